/*
 * Menu-click arguments load the event from "e", attach the data object, and keep the chosen menu
 * "command" string.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;

public class EventMenuClickArgs extends EventActionArgs {

	private String command;

	public static EventMenuClickArgs fromJSON(JSONObject data, JSONObject jsonData) {
		EventMenuClickArgs args = new EventMenuClickArgs();

		args.loadEvent(data.getJSONObject("e"));
		args.setData(jsonData);
		args.command = data.getString("command");

		return args;
	}

	public String getCommand() {
		return command;
	}

	/**
	 * Returns false whenever command is null, even when value is also null; otherwise
	 * String.equals decides.
	 */
	public boolean commandEquals(String value) {
		if (command == null) {
			return false;
		}
		return this.command.equals(value);
	}

}
