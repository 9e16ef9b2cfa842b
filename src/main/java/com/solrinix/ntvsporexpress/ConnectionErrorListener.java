/*
 * Handles a failed Volley request by showing the connection-error toast and hiding MainActivity's
 * progress bar, so the loading spinner does not stay up after the failure.
 */
package com.solrinix.ntvsporexpress;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ConnectionErrorListener implements Response.ErrorListener {

	final MainActivity activity;
	
	ConnectionErrorListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(activity.getApplicationContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
		activity.progressBar.setVisibility(View.GONE);
	}
}
