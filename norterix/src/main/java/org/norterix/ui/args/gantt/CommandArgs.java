package org.norterix.ui.args.gantt;

import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;

public class CommandArgs extends NorteRixArgs {

    String command;

    public String getCommand() {
        return command;
    }

    /**
     * The command name is read with optString. The data object is passed in separately and stored
     * in the field inherited from NorteRixArgs.
     */
    public static CommandArgs fromJSON(JSONObject json, JSONObject data) {
        CommandArgs args = new CommandArgs();
        args.command = json.optString("command");
        args.data = data;
        return args;
    }
}
