package com.solrinix.ntvsporexpress;

import android.widget.Toast;

import com.android.volley.VolleyError;

/**
 * On any Volley failure, shows a short connection-error toast and hides the progress bar. Nothing
 * is retried here.
 */
class PageListErrorListener
    implements com.android.volley.Response.ErrorListener
{

    final MainActivity activity;

    PageListErrorListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onErrorResponse(VolleyError volleyerror)
    {
        Toast.makeText(activity.getApplicationContext(), R.string.connection_error, 0).show();
        activity.progressBar.setVisibility(8);
    }
}
