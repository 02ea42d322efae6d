/*
 * Reads the servlet request body line by line into one string and parses it as a JSONObject,
 * passing read and parse errors to the caller.
 */
package org.norterix.ui;

import javax.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.IOException;

import org.norterix.json.JSONException;
import org.norterix.json.JSONObject;

class JSONParser {

	static JSONObject parse(HttpServletRequest req) throws IOException, JSONException {

		BufferedReader r = req.getReader();
		StringBuilder sb = new StringBuilder();

		String s = null;

		while ( (s = r.readLine()) != null) {
			// strip the "JSON" prefix the client may put before the payload
			if (s.startsWith("JSON")) {
				// Removes the first four characters, so "JSON{...}" becomes "{...}". This is
				// checked on every line, not only the first.
				s = s.substring(4);
			}

			// readLine drops line terminators, so a newline is added back to keep lines apart.
			sb.append(s + "\n");
		}

		return new JSONObject(sb.toString());

	}


}
