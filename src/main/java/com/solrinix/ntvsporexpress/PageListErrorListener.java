/*
 * Handles a failed Volley request for MainActivity by showing the connection_error toast and
 * hiding the progress bar; pages is left unchanged and nothing is retried.
 */
package com.solrinix.ntvsporexpress;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PageListErrorListener
    implements Response.ErrorListener
{

    final MainActivity activity;

    PageListErrorListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error)
    {
        Toast.makeText(activity.getApplicationContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
        activity.progressBar.setVisibility(View.GONE);
    }
}
