package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;

public class EventRightClickArgs extends EventActionArgs {

	public static EventRightClickArgs fromJSON(JSONObject data, JSONObject jsonData) {
		EventRightClickArgs args = new EventRightClickArgs();

		args.loadEvent(data.getJSONObject("e"));
		args.setData(jsonData);

		return args;
	}

}
