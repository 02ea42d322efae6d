package org.norterix.ui.args.common;

import org.norterix.json.JSONObject;

/**
 * Base of the handler args: the "data" object that the client sent with the callback.
 */
public class NorteRixArgs {

    protected JSONObject data;

    protected void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
