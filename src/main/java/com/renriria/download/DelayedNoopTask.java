/*
 * A timer task that holds a balance and a reward point for its PointDelayTask, but does nothing
 * when it runs.
 */
package com.renriria.download;

import java.util.TimerTask;

final class DelayedNoopTask extends TimerTask {
	final PointDelayTask parent;
	private final int balancePoint;
	private final int point;

	DelayedNoopTask(PointDelayTask parent, int balancePoint, int point) {
		this.parent = parent;
		this.balancePoint = balancePoint;
		this.point = point;
	}

	@Override
	public final void run() {

	}
}
