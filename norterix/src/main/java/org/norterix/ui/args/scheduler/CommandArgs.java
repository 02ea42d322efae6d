/*
 * Wraps a named command. fromJSON reads "command" from the params object with optString rather
 * than getString, and stores the separate data object as it is given.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;

public class CommandArgs extends NorteRixArgs {

	String command;

	public String getCommand() {
		return command;
	}

	public static CommandArgs fromJSON(JSONObject data, JSONObject jsonData) {
		CommandArgs args = new CommandArgs();
		
		args.command = data.optString("command");
		args.data = jsonData;
		
		return args;
	}
}
