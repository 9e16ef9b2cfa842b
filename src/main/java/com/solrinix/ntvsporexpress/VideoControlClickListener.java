/*
 * Forwards every click on the views it is attached to into
 * AdPlaybackController.startContentPlayback; the clicked view is not inspected.
 */
package com.solrinix.ntvsporexpress;

import android.view.View;

import com.solrinix.ntvsporexpress.custom.AdPlaybackController;

class VideoControlClickListener
    implements View.OnClickListener
{

    final VideoActivity activity;
    final AdPlaybackController controls;

    VideoControlClickListener(VideoActivity activity, AdPlaybackController controls)
    {
        this.activity = activity;
        this.controls = controls;
    }

    public void onClick(View view)
    {
        controls.startContentPlayback();
    }
}
