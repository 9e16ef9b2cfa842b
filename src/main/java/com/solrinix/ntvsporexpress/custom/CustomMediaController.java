/*
 * Media controller whose show(int) discards each caller's requested timeout, so the controls
 * remain on screen until they are hidden.
 */
package com.solrinix.ntvsporexpress.custom;

import android.content.Context;

import io.vov.vitamio.widget.MediaController;

public class CustomMediaController extends MediaController{


    public CustomMediaController(Context context) {
        super(context);
    }

    @Override
    public void show(int timeout) {
        // A timeout of 0 keeps the controller visible
        super.show(0);
    }
}
