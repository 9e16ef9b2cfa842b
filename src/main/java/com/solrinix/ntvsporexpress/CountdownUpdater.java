/*
 * Posted to the UI thread once a second by VideoProgressThread, it refreshes VideoActivity's
 * countdown message and shows or hides the close button based on the video's playback position.
 */
package com.solrinix.ntvsporexpress;

import android.view.View;

class CountdownUpdater
    implements Runnable
{

    final VideoProgressThread thread;

    CountdownUpdater(VideoProgressThread thread)
    {
        this.thread = thread;
    }

    public void run()
    {
        // %.0f rounds the remaining seconds, so 4.6 is shown as 5.
        String message = String.format("Videonun ba\u015flamas\u0131na %.0f %s kald\u0131.",
            thread.activity.getRemainingSeconds(), "saniye");
        thread.activity.messageView.setText(message);
        // position / 1000L is long division, so 6999 ms gives 6 and keeps the button hidden, while
        // 7000 ms gives 7 and shows it; ceil and abs do not change that value.
        long position = thread.activity.videoView.getCurrentPosition();
        // The close button appears once 7 seconds have played
        if(Math.ceil(Math.abs(position / 1000L)) >= 7D)
        {
            thread.activity.closeButton.setVisibility(View.VISIBLE);
        } else
        {
            thread.activity.closeButton.setVisibility(View.GONE);
        }
    }
}
