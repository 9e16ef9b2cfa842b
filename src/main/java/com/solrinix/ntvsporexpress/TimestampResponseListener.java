package com.solrinix.ntvsporexpress;

import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

import com.solrinix.ntvsporexpress.info.PageContentFragment;
import com.solrinix.ntvsporexpress.util.DateFormatter;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The body is Base64 JSON with a "timestamp" field. A new value is stored, then the newspaper is
 * reloaded.
 */
class TimestampResponseListener
    implements com.android.volley.Response.Listener
{

    final MainActivity activity;

    TimestampResponseListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onResponse(Object obj)
    {
        handleTimestampResponse((String)obj);
    }

    public void handleTimestampResponse(String s)
    {
        try
        {
            byte abyte0[] = s.getBytes();
            String s1 = new String(Base64.decode(abyte0, 0));
            // A missing "timestamp" key throws JSONException and leads to the toast path.
            JSONObject jsonobject = (JSONObject)(new JSONTokener(s1)).nextValue();
            SharedPreferences sharedpreferences = activity.getApplicationContext().getSharedPreferences("NTVSporExpress", 0);
            android.content.SharedPreferences.Editor editor;
            // Same timestamp as stored and pages already shown: only refresh the update time
            if(jsonobject.getString("timestamp").equals(sharedpreferences.getString("timestamp", null)) && activity.pagesLoaded)
            {
                s = DateFormatter.getFormattedDate();
                editor = sharedpreferences.edit();
                editor.putString("updateTimeText", s);
                editor.commit();
            } else
            {
                // The value is stored before loadNewspaper, so a repeat response with the same
                // value takes the first branch once pagesLoaded is true.
                s = jsonobject.getString("timestamp");
                editor = sharedpreferences.edit();
                editor.putString("timestamp", s);
                editor.commit();
                activity.loadNewspaper();
            }
        }
        catch(Exception exception)
        {
            Toast.makeText(activity.getApplicationContext(), R.string.connection_error, 0).show();
            activity.progressBar.setVisibility(8);
            return;
        }
        // This runs after either branch. Any exception is ignored, so a missing or different
        // current fragment shows no toast.
        try
        {
            ((PageContentFragment)activity.pagerAdapter.getItem(activity.viewPager.getCurrentItem())).setUpdateTimeText();
            return;
        }
        catch(Exception exception1) { }
    }
}
