package com.gardara;

/**
 * First load of the wall page; the wall then counts as on its index page.
 */
final class FetchContentTask implements Runnable {
	final QuMiActivity activity;

	FetchContentTask(QuMiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.state = 1;
		new LoadPageTask(true).run();
	}
}
