package com.solrinix.ntvsporexpress;

/**
 * Runs on the UI thread on every tick.
 */
class CountdownUpdater
    implements Runnable
{

    final VideoProgressThread thread;

    CountdownUpdater(VideoProgressThread videoprogressthread)
    {
        thread = videoprogressthread;
    }

    public void run()
    {
        // %.0f rounds the remaining seconds to a whole number.
        String s = String.format("Videonun ba\u015flamas\u0131na %.0f %s kald\u0131.", new Object[] {
            Double.valueOf(thread.activity.getRemainingSeconds()), "saniye"
        });
        thread.activity.messageView.setText(s);
        long l = thread.activity.videoView.getCurrentPosition();
        // The close button appears once 7 seconds have played
        if(Math.ceil(Math.abs(l / 1000L)) >= 7D)
        {
            thread.activity.closeButton.setVisibility(0);
            return;
        } else
        {
            // This is re-checked every tick, so the button hides again if the position drops below
            // 7 s.
            thread.activity.closeButton.setVisibility(8);
            return;
        }
    }
}
