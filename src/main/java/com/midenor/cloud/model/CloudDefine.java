package com.midenor.cloud.model;

/**
 * Where the cloud service is. The system property "welvirix.cloud" (host:port), when set, points the
 * app at another machine (e.g. the stand-in in stubs/cloud) whatever setHost was given.
 */
public class CloudDefine {
	private static String sHost = "api.cloud.example";

	public static String getHost() {
		String host = System.getProperty("welvirix.cloud");
		return host != null && host.length() > 0 ? host : sHost;
	}

	public static void setHost(String host) {
		sHost = host;
	}

	/** The service's web pages (terms of use, OAuth) are on the same host. */
	public static String getWebSiteHost() {
		return getHost();
	}
}
