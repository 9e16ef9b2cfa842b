/*
 * Loops in the background, sleeping one second and then posting a CountdownUpdater to
 * VideoActivity's UI thread, until interrupted.
 */
package com.solrinix.ntvsporexpress;

class VideoProgressThread extends Thread
{

    final VideoActivity activity;

    VideoProgressThread(VideoActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        try
        {
            while(!isInterrupted())
            {
                // An interrupt during sleep throws and leaves the loop through the catch, so the
                // owner must call interrupt() to stop the updates.
                Thread.sleep(1000L);
                activity.runOnUiThread(new CountdownUpdater(this));
            }
        }
        catch(InterruptedException e) { }
    }
}
