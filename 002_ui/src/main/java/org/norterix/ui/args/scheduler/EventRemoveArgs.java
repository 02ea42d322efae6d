package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;
import org.norterix.ui.args.common.EventData;

public class EventRemoveArgs extends NorteRixArgs {
	
	EventData event;
	
	private EventRemoveArgs() {
		
	}
	
	/**
	 * Unlike the EventActionArgs subclasses, this parses the "e" key into EventData. Data is
	 * assigned first.
	 */
	public static EventRemoveArgs fromJSON(JSONObject data, JSONObject jsonData) {
		
		EventRemoveArgs args = new EventRemoveArgs();
		
		args.data = jsonData;
		
		args.event = EventData.fromJSON(data.getJSONObject("e"));
		
		return args;
	}

	public EventData getEvent() {
		return event;
	}
	
}
