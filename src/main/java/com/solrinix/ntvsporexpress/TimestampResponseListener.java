/*
 * Decides from a Base64-encoded JSON timestamp whether the newspaper must be loaded again. The
 * value is compared with the one saved in the NTVSporExpress preferences. If it matches and pages
 * are already shown, only updateTimeText is refreshed; otherwise the new timestamp is saved and
 * loadNewspaper runs. After a successful check, the current pager fragment is asked to redraw its
 * update time.
 */
package com.solrinix.ntvsporexpress;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.solrinix.ntvsporexpress.info.PageContentFragment;
import com.solrinix.ntvsporexpress.util.DateFormatter;

import org.json.JSONObject;
import org.json.JSONTokener;

class TimestampResponseListener
    implements Response.Listener<String>
{

    final MainActivity activity;

    TimestampResponseListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onResponse(String response)
    {
        handleTimestampResponse(response);
    }

    public void handleTimestampResponse(String response)
    {
        try
        {
            String json = new String(Base64.decode(response.getBytes(), Base64.DEFAULT));
            JSONObject jsonObject = (JSONObject)(new JSONTokener(json)).nextValue();
            // On first run no timestamp is stored, so getString returns null, equals(null) is
            // false and the reload branch runs; a missing "timestamp" key throws JSONException
            // instead.
            SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("NTVSporExpress", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor;
            // Same timestamp as stored and pages already shown: only refresh the update time
            if(jsonObject.getString("timestamp").equals(sharedPreferences.getString("timestamp", null)) && activity.pagesLoaded)
            {
                String updateTime = DateFormatter.getFormattedDate();
                editor = sharedPreferences.edit();
                editor.putString("updateTimeText", updateTime);
                editor.commit();
            } else
            {
                String timestamp = jsonObject.getString("timestamp");
                editor = sharedPreferences.edit();
                editor.putString("timestamp", timestamp);
                editor.commit();
                activity.loadNewspaper();
            }
        }
        catch(Exception exception)
        {
            Toast.makeText(activity.getApplicationContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
            activity.progressBar.setVisibility(View.GONE);
            // Returning here skips the fragment update below, so a failed check leaves the shown
            // update time as it was.
            return;
        }
        // Any failure here, such as the current item not being a PageContentFragment, is ignored;
        // the preference writes above are already committed.
        try
        {
            ((PageContentFragment)activity.pagerAdapter.getItem(activity.viewPager.getCurrentItem())).setUpdateTimeText();
        }
        catch(Exception exception1) { }
    }
}
