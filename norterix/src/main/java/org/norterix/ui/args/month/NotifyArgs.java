package org.norterix.ui.args.month;

import java.util.ArrayList;
import java.util.List;

import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;

/**
 * A batch of queued client actions (Command, EventMove, EventResize), each a typed args object in
 * the queue, in array order.
 */
public class NotifyArgs {
    private List<NorteRixArgs> queue = new ArrayList<NorteRixArgs>();

    public List<NorteRixArgs> getQueue() {
        return queue;
    }

    /**
     * A missing "actions" key gives an empty queue; an unknown action name throws.
     */
    public static NotifyArgs fromJSON(JSONObject result, JSONObject data) {
        NotifyArgs args = new NotifyArgs();
        JSONArray commands = result.optJSONArray("actions");
        for (int i = 0; commands != null && i < commands.length(); i++) {
            JSONObject command = commands.getJSONObject(i);
            String name = command.getString("name");
            JSONObject params = command.getJSONObject("params");
            if ("Command".equals(name)) {
                args.queue.add(CommandArgs.fromJSON(params, command.optJSONObject("data")));
            }
            else if ("EventMove".equals(name)) {
                args.queue.add(EventMoveArgs.fromJSON(params, command.optJSONObject("data")));
            }
            else if ("EventResize".equals(name)) {
                args.queue.add(EventResizeArgs.fromJSON(params, command.optJSONObject("data")));
            }
            else {
                throw new RuntimeException("Unrecognized command");
            }
        }
        return args;
    }
}
