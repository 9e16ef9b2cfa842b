/*
 * The states ResponsiveScrollView derives from its offset: fully open, in between, or at zero.
 */
package com.solrinix.ntvsporexpress.custom;

public enum ScrollState {
    OPEN,
    MOVING,
    CLOSED
}
