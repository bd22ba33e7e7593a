/*
 * Sends one activation report for a grid ad using the connection parameters held by
 * GridInstallChecker. On a non-null response it stores the time under the package name.
 */
package com.gardara;

final class GridActivationReporter implements Runnable
{
	private final String packageName;
	private final String trackId;
	private final int adId;
	final GridInstallChecker grid;

	GridActivationReporter(GridInstallChecker grid, int adId,
			String trackId, String packageName)
	{
		this.grid = grid;
		this.adId = adId;
		this.trackId = trackId;
		this.packageName = packageName;
	}

	public final void run()
	{
		final String connectParams = grid.displayAdURLParams;
		String url = "http://apt.adoffers.example/api/sdk/cloud/stat/actived?";
		String params = connectParams + "&ad_id=" + adId + "&track_id=" + trackId
				+ "&from=grid&";
		String returnContent = null;
		returnContent = NetworkClient.request(url, params);
		if (returnContent != null)
		{
			// remember when the activation was reported
			PrefsStore actLog = new PrefsStore(grid.ctx, "qumigridactan");
			// GridActivationChecker reads this same file and key pattern to keep reports at least
			// ten seconds apart.
			actLog.putLong("acts" + packageName + "acttime",
					System.currentTimeMillis());
		}
	}
}
