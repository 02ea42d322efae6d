/*
 * Resolves a clicked resource header. fromJSON reads the integer "index" from jsonData's
 * "resource" child, then looks up the matching Resource in the supplied collection.
 */
package org.norterix.ui.args.scheduler;

import org.norterix.data.Resource;
import org.norterix.data.ResourceCollection;
import org.norterix.json.JSONObject;

public class ResourceHeaderClickArgs {
	private int index;
	private Resource resource;
	private JSONObject data;

	public int getIndex() {
		return index;
	}
	
	public Resource getResource() {
		return resource;
	}
	
	private ResourceHeaderClickArgs() {
	}
	
	public static ResourceHeaderClickArgs fromJSON(ResourceCollection resources, JSONObject jsonData, JSONObject data) {
		ResourceHeaderClickArgs args = new ResourceHeaderClickArgs();
		
		args.index = jsonData.getJSONObject("resource").getInt("index");
		args.data = data;
		
		// This lookup must follow the index assignment because it reads args.index. What comes
		// back for an unmatched index is up to findByIndex.
		args.resource = resources.findByIndex(args.index);
		
		return args;
	}

	public JSONObject getData() {
		return data;
	}
}
