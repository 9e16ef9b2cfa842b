/*
 * Finishes the VideoActivity it was built with whenever a broadcast it is registered for arrives;
 * the intent's action and extras are never read.
 */
package com.solrinix.ntvsporexpress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver
{

    final VideoActivity activity;

    FinishReceiver(VideoActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        activity.finish();
    }
}
