/*
 * One key/value pair from the layericons configuration, numbered by parse order.
 */
package com.ixvarex.ad.model;

public final class LayerIcon {
	int		id;

	String	key;

	String	value;

	public final String getValue() {
		return this.value;
	}
}
