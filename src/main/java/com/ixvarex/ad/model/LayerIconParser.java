/*
 * Reads the state string and the data.configure.layericons object from a JSON response. Each entry
 * goes into LayerIconManager as a LayerIcon, and the method returns the state, or "error" on any
 * JSON failure.
 */
package com.ixvarex.ad.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class LayerIconParser {

	public static Object parseLayerIcons(String response) {
		String state = null;
		try {
			JSONObject jsonObjectAll = new JSONObject(response);
			state = jsonObjectAll.getString("state"); // state string

			// Each level is read as a string and parsed again, so it must hold JSON object text.
			JSONObject jsonObjectData = new JSONObject(jsonObjectAll
					.getString("data")); // data
			JSONObject jsonObjectConfigure = new JSONObject(jsonObjectData
					.getString("configure")); // configure

			JSONObject jsonObjectLayerIcons = new JSONObject(jsonObjectConfigure
					.getString("layericons"));
			// Clearing waits until all three levels have parsed, so an earlier failure keeps the
			// previous icons.
			LayerIconManager.getInstance().clear();
			Iterator keysToCopyIterator = jsonObjectLayerIcons.keys();
			int id = 0;
			while (keysToCopyIterator.hasNext()) {
				String key = (String) keysToCopyIterator.next();

				LayerIcon layerIcon = new LayerIcon();
				layerIcon.id = id;
				layerIcon.key = (key == null ? "" : key);
				layerIcon.value = (jsonObjectLayerIcons.has(key) ? jsonObjectLayerIcons
						.getString(key)
						: "");
				LayerIconManager.getInstance().addLayerIcon(key, layerIcon);
				id++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "error";
		}
		return (state != null) ? state : "error";
	}

}
