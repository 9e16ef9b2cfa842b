/*
 * Callbacks through which ResponsiveScrollView reports each scroll offset and its open state.
 */
package com.solrinix.ntvsporexpress.custom;

public interface ScrollListener {
    public void onScrollPositionChanged(int scrollY);
    public void onScrollStateChanged(ScrollState scrollState);
}
