/*
 * Shared store of LayerIcon entries, kept by configuration key, plus the keys in the order they
 * were added; LayerIconParser clears and refills it.
 */
package com.ixvarex.ad.model;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class LayerIconManager {
	public static LayerIconManager	instance;

	private ArrayList				keys		= new ArrayList();

	private ConcurrentHashMap		icons		= new ConcurrentHashMap();

	private LayerIconManager() {

	}

	public static synchronized LayerIconManager getInstance() {
		if (instance == null) {
			instance = new LayerIconManager();
		}
		return instance;
	}

	public final LayerIcon getLayerIcon(String key) {
		return (LayerIcon) icons.get(key);
	}

	public final void addLayerIcon(String key, LayerIcon value) {
		icons.put(key, value);
		// A repeated key replaces the map entry but appears twice in keys.
		keys.add(key);
	}

	public final ArrayList getKeys() {
		return keys;
	}

	public final int getKeyCount() {
		return keys.size();
	}

	public final void clear() {
		icons.clear();
		keys.clear();
	}
}
