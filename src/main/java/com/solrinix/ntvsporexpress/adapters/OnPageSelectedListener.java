/*
 * Receives the zero-based position of a thumbnail the user picked.
 */
package com.solrinix.ntvsporexpress.adapters;

public interface OnPageSelectedListener
{
    public void onPageSelected(int position);
}
