/*
 * Edit arguments load the event from "e" like the other event actions. They also keep the
 * "newText" string read with getString, which only a getter exposes.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;

public class EventEditArgs extends EventActionArgs {

	private String newText;

	public static EventEditArgs fromJSON(JSONObject data, JSONObject jsonData) {
		EventEditArgs args = new EventEditArgs();

		args.loadEvent(data.getJSONObject("e"));
		args.setData(jsonData);
		args.newText = data.getString("newText");

		return args;
	}

	public String getNewText() {
		return newText;
	}
}
