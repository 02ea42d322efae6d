package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;
import org.norterix.ui.args.common.EventInfo;

public class EventRemoveArgs extends NorteRixArgs {
	
	EventInfo event;
	
	private EventRemoveArgs() {
		
	}
	
	/**
	 * Unlike the EventActionArgs subclasses, this parses the "e" key into EventInfo. Data is
	 * assigned first.
	 */
	public static EventRemoveArgs fromJSON(JSONObject data, JSONObject jsonData) {
		
		EventRemoveArgs args = new EventRemoveArgs();
		
		args.data = jsonData;
		
		args.event = EventInfo.fromJSON(data.getJSONObject("e"));
		
		return args;
	}

	public EventInfo getEvent() {
		return event;
	}
	
}
