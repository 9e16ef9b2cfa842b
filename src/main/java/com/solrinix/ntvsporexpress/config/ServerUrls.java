/*
 * Holds server addresses and path fragments as public static, mutable strings, so any class can
 * read them and AdLayout.initLayout can rewrite one.
 */
package com.solrinix.ntvsporexpress.config;

public class ServerUrls
{
	public static String baseUrl = "http://pages.sportsdaily.example";
	public static String adServerUrl = "http://adserver.example";
	/**
	 * Starts on the retina folder; AdLayout.initLayout replaces it with baseUrl plus the retina or
	 * non-retina path.
	 */
	public static String retinaPagesUrl = baseUrl
			+ "/AndroidPagesJPEG-Retina/";
	public static String retinaPagesPath = "/AndroidPagesJPEG-Retina/";
	public static String nonRetinaPagesPath = "/AndroidPagesJPEG-NonRetina/";
	public static String thumbnailsPath = "/ThumbnailImages/";
	public static String infoPageUrl = "http://www.sportsdaily.example/static/about";
	public static String playStoreAppUrl = "https://play.google.com/store/apps/details?id=com.solrinix.ntvsporexpress";
	public static String publisherStoreUrl = "https://play.google.com/store/search?q=pub:iMobileCode";
}
