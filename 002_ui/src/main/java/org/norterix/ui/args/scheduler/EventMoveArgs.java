package org.norterix.ui.args.scheduler;

import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;

public class EventMoveArgs extends EventActionArgs {
	private DateTime newStart;
	private DateTime newEnd;
	private String newResource;
	private int position;

	public DateTime getNewStart() {
		return newStart;
	}
	
	public DateTime getNewEnd() {
		return newEnd;
	}
	
	public String getNewResource() {
		return newResource;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * NewStart and newEnd are required, while newResource and position are optional. The original
	 * start, end and resource stay available through the inherited getters.
	 */
	public static EventMoveArgs fromJSON(JSONObject data, JSONObject jsonData) {
		EventMoveArgs args = new EventMoveArgs();

		args.loadEvent(data.getJSONObject("e"));
		args.setData(jsonData);
		args.newStart = data.getDateTime("newStart");
		args.newEnd = data.getDateTime("newEnd");
		args.newResource = data.optString("newResource");
		args.position = data.optInt("position");

		return args;
	}

}
