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
    public static NotifyArgs fromJSON(JSONObject json, JSONObject data) {
        NotifyArgs args = new NotifyArgs();
        JSONArray actions = json.optJSONArray("actions");
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            String name = action.getString("name");
            JSONObject params = action.getJSONObject("params");
            if ("Command".equals(name)) {
                args.queue.add(CommandArgs.fromJSON(params, action.optJSONObject("data")));
            }
            else if ("EventMove".equals(name)) {
                args.queue.add(EventMoveArgs.fromJSON(params, action.optJSONObject("data")));
            }
            else if ("EventResize".equals(name)) {
                args.queue.add(EventResizeArgs.fromJSON(params, action.optJSONObject("data")));
            }
            else {
                throw new RuntimeException("Unrecognized command");
            }
        }
        return args;
    }
}
