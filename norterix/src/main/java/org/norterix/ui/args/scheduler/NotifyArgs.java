/*
 * Turns a batch notification into an ordered queue of typed argument objects. fromJSON walks the
 * "actions" array in index order and hands each entry to the private fromJson dispatcher. The
 * dispatcher picks a factory by the entry's "name" and passes it that entry's "params" and "data"
 * objects.
 */
package org.norterix.ui.args.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;

public class NotifyArgs {
	private List<NorteRixArgs> queue = new ArrayList<NorteRixArgs>();

	public List<NorteRixArgs> getQueue() {
		return queue;
	}
	
	public static NotifyArgs fromJSON(JSONObject json, JSONObject data) {
	
		NotifyArgs args = new NotifyArgs();
		
		// When the "actions" array is absent, the result is returned with an empty queue rather
		// than null.
		JSONArray commands = json.optJSONArray("actions");
		if (commands == null) {
			return args;
		}
		
		for (int i = 0; i < commands.length(); i++) {
			JSONObject description = commands.getJSONObject(i);
			args.getQueue().add(fromJson(description));
		}
		
		return args;
	}
	
	/**
	 * Names are matched exactly and case-sensitively against six strings. "params" is read with
	 * getJSONObject, while "data" uses optJSONObject.
	 */
	private static NorteRixArgs fromJson(JSONObject jsonCommand) {
		String name = jsonCommand.getString("name");
		
		if ("Command".equals(name)) {
			return CommandArgs.fromJSON(jsonCommand.getJSONObject("params"), jsonCommand.optJSONObject("data"));
		}
		else if ("EventMove".equals(name)) {
			return EventMoveArgs.fromJSON(jsonCommand.getJSONObject("params"), jsonCommand.optJSONObject("data"));
		}
		else if ("EventResize".equals(name)) {
			return EventResizeArgs.fromJSON(jsonCommand.getJSONObject("params"), jsonCommand.optJSONObject("data"));
		}
		else if ("EventAdd".equals(name)) {
			return EventAddArgs.fromJSON(jsonCommand.getJSONObject("params"), jsonCommand.optJSONObject("data"));
		}
		else if ("EventUpdate".equals(name)) {
			return EventUpdateArgs.fromJSON(jsonCommand.getJSONObject("params"), jsonCommand.optJSONObject("data"));
		}
		else if ("EventRemove".equals(name)) {
			return EventRemoveArgs.fromJSON(jsonCommand.getJSONObject("params"), jsonCommand.optJSONObject("data"));
		}
		else {
			// Any other name, such as "EventClick", throws out of fromJSON, so the whole batch is
			// lost, including entries already parsed.
			throw new RuntimeException("Unrecognized command");
		}		
	}
}
