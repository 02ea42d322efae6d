/*
 * Double-click arguments are built the same way as click ones: the event comes from params "e" and
 * the data object is attached through setData.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;

public class EventDoubleClickArgs extends EventActionArgs {

	public static EventDoubleClickArgs fromJSON(JSONObject data, JSONObject jsonData) {
		EventDoubleClickArgs args = new EventDoubleClickArgs();

		args.loadEvent(data.getJSONObject("e"));
		args.setData(jsonData);

		return args;
	}

}
