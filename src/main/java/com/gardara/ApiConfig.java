package com.gardara;

/**
 * Path, under http://apt.adserver.example/api/sdk, to which a banner ad is reported once the app
 * it offered is installed.
 */
final class ApiConfig {
	static final String bannerInstalledPath = "/stat/installed?";
}
