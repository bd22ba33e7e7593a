package com.pelmero;

/*!
 *  This enum defines the different possible network types.
 */
public enum NetworkType {
	/**
	 * The three values have ordinals 0, 1 and 2, in declared order.
	 */
	Mobile, WIFI, NOWAY;
}
