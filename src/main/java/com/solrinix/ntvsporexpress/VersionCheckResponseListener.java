package com.solrinix.ntvsporexpress;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The body is Base64 JSON with an "AndroidOutdatedVersions" array. A match with the installed
 * versionName blocks loading behind an update dialog.
 */
class VersionCheckResponseListener
    implements com.android.volley.Response.Listener
{

    final MainActivity activity;

    VersionCheckResponseListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onResponse(Object obj)
    {
        handleVersionResponse((String)obj);
    }

    public void handleVersionResponse(String s)
    {
        boolean flag;
        int i;
        try
        {
            byte abyte0[] = s.getBytes();
            String s1 = new String(Base64.decode(abyte0, 0));
            JSONObject obj = (JSONObject)(new JSONTokener(s1)).nextValue();
            JSONArray jsonarray = obj.getJSONArray("AndroidOutdatedVersions");
            i = 0;
            flag = false;
            // Check whether the installed version is listed as outdated
            for(int j = 0; j < jsonarray.length(); j++)
            {
                String s2 = jsonarray.getString(j);
                PackageManager packagemanager = activity.getPackageManager();
                try
                {
                    // If getPackageInfo fails for an entry, that entry counts as no match.
                    String s3 = packagemanager.getPackageInfo(activity.getPackageName(), 0).versionName;
                    // This is an exact string compare, so "1.2" does not match "1.2.0".
                    if(s3.equals(s2))
                    {
                        i = 1;
                    }
                }
                catch(Exception exception) { }
            }

            if(jsonarray != null && jsonarray.length() > 0 && i != 0)
            {
                flag = true;
            }
            if(flag)
            {
                AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity.progressBar.getContext());
                builder.setTitle("Uyar\u0131");
                // Because of setCancelable(false), Back cannot dismiss the dialog; only the two
                // buttons close it.
                builder.setMessage(activity.getResources().getString(R.string.forcetoupdate_text)).setCancelable(false).setPositiveButton("Evet", new UpdateClickListener(VersionCheckResponseListener.this)).setNegativeButton("Hay\u0131r", new CancelClickListener(VersionCheckResponseListener.this));
                builder.create().show();
                // loadConfig is not called in this branch, so loading stops here.
                activity.progressBar.setVisibility(8);
            } else
            {
                // Clearing the flag makes the next timestamp response reload pages even when the
                // timestamp is unchanged.
                activity.pagesLoaded = false;
                activity.loadConfig();
            }
        }
        catch(Exception exception1)
        {
            // Invalid Base64, JSON that is not an object, or a missing array key all end here.
            Toast.makeText(activity.getApplicationContext(), R.string.connection_error, 0).show();
            activity.progressBar.setVisibility(8);
        }
    }
}
