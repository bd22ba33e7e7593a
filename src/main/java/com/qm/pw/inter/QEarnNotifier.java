package com.qm.pw.inter;

import com.gardara.AdEventListener;

/**
 * The points callbacks of the points wall (com.raltetia.points.Conn).
 */
public interface QEarnNotifier extends AdEventListener {
	void getPoints(float pointsSum);

	void getPointsFailed(String desc);

	void earnedPoints(float pointsEarned, float pointsSum);
}
