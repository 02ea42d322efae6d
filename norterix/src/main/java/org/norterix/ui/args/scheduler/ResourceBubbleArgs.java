/*
 * Resource bubble arguments: fromJSON takes the id string from the "object" child of jsonData and
 * keeps data unchanged. bubbleHTML starts null until a handler sets it.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.json.JSONObject;

public class ResourceBubbleArgs {
	private String bubbleHTML;
	private String id;
	JSONObject data;

	public static ResourceBubbleArgs fromJSON(JSONObject jsonData, JSONObject data) {
		ResourceBubbleArgs args = new ResourceBubbleArgs();
		
		args.id = jsonData.getJSONObject("object").getString("id");
		args.data = data;

		return args;
	}

	public String getBubbleHTML() {
		return bubbleHTML;
	}

	public void setBubbleHTML(String bubbleHTML) {
		this.bubbleHTML = bubbleHTML;
	}

	public String getId() {
		return id;
	}

	public JSONObject getData() {
		return data;
	}
	
	
}
