package org.norterix.ui.args.scheduler;

import org.norterix.data.TagCollection;
import org.norterix.date.DateTime;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.common.NorteRixArgs;

/**
 * Base for per-event action arguments. Subclasses call loadEvent on their event JSON and then
 * setData.
 */
public class EventActionArgs extends NorteRixArgs {

	private String id;
	private String text;
	private DateTime start;
	private DateTime end;
	private String resource;
	
	private TagCollection tags;
	
	protected EventActionArgs() {
	}
	
	/**
	 * Requires id, text, start, end and a "tag" object. Only resource is optional. Afterwards
	 * getValue and getId return the same id.
	 */
	public void loadEvent(JSONObject e) {
		id = e.getString("id");
		text = e.getString("text");
		start = e.getDateTime("start");
		end = e.getDateTime("end");
		resource = e.optString("resource");
		
		tags = TagCollection.fromJSON(e.getJSONObject("tag"));
	}
	
	public String getValue() {
		return id;
	}
	
	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public DateTime getStart() {
		return start;
	}

	public DateTime getEnd() {
		return end;
	}

	public String getResource() {
		return resource;
	}

	public TagCollection getTags() {
		return tags;
	}

}
