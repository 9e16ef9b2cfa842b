package com.solrinix.ntvsporexpress;

import android.view.View;

import com.solrinix.ntvsporexpress.custom.AdPlaybackController;

/**
 * Any click on the attached view calls startContentPlayback on the controller passed in.
 */
class VideoControlClickListener
    implements android.view.View.OnClickListener
{

    final VideoActivity activity;
    final AdPlaybackController controls;

    VideoControlClickListener(VideoActivity videoactivity, AdPlaybackController adplaybackcontroller)
    {
        activity = videoactivity;
        controls = adplaybackcontroller;
    }

    public void onClick(View view)
    {
        controls.startContentPlayback();
    }
}
