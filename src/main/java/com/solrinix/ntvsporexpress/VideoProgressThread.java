package com.solrinix.ntvsporexpress;

/**
 * Posts a CountdownUpdater to the UI thread about once per second. An interrupt ends the loop,
 * even during the sleep.
 */
class VideoProgressThread extends Thread
{

    final VideoActivity activity;

    VideoProgressThread(VideoActivity videoactivity)
    {
        activity = videoactivity;
    }

    public void run()
    {
        try
        {
            do
            {
                if(isInterrupted())
                {
                    break;
                }
                Thread.sleep(1000L);
                activity.runOnUiThread(new CountdownUpdater(VideoProgressThread.this));
            } while(true);
        }
        catch(InterruptedException interruptedexception) { }
    }
}
