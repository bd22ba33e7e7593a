/*
 * Extracts only the top-level state string from a JSON response, returning "error" if the text is
 * not a JSON object or lacks a state field.
 */
package com.ixvarex.ad.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态解析器
 * 
 * 
 */
public final class StateParser {

	// return state or "error"
	public static Object parseState(String response) {
		String state = null;
		try {
			JSONObject jsonObjectAll = new JSONObject(response);
			state = jsonObjectAll.getString("state"); // state string
		} catch (JSONException e) {
			e.printStackTrace();
			return "error";
		}
		return (state != null) ? state : "error";
	}

}
