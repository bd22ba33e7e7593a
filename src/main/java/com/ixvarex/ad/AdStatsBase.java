/*
 * Shared base that holds the page size used by grid ad reporting.
 */
package com.ixvarex.ad;

abstract class AdStatsBase {
	// 每页广告数量
	protected static final int PAGE_CAPACITY = 9;

	public AdStatsBase() {
		
	}
}
