/*
 * Names the kinds of ad placement, from NullType to ArticleBanner.
 */
package com.solrinix.ntvsporexpress.display;

public enum AdType {
	
		NullType, 
		FullScreen,
		BottomBanner,
		SideBanner,
		ArticleBanner;
}
