/*
 * Checks a Base64-encoded JSON version list before MainActivity loads anything. If the installed
 * versionName appears in AndroidOutdatedVersions, a dialog offers the store page
 * (UpdateClickListener) or nothing (CancelClickListener), and the progress bar is hidden.
 * Otherwise pagesLoaded is reset and loadConfig continues startup. Decoding and JSON errors end in
 * the connection_error toast.
 */
package com.solrinix.ntvsporexpress;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class VersionCheckResponseListener
    implements Response.Listener<String>
{

    final MainActivity activity;

    VersionCheckResponseListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onResponse(String response)
    {
        handleVersionResponse(response);
    }

    public void handleVersionResponse(String response)
    {
        boolean updateRequired;
        boolean installedVersionListed;
        try
        {
            String json = new String(Base64.decode(response.getBytes(), Base64.DEFAULT));
            JSONObject jsonObject = (JSONObject)(new JSONTokener(json)).nextValue();
            // getJSONArray throws JSONException if the key is missing or is not an array, which
            // reaches the catch at the end.
            JSONArray outdatedVersions = jsonObject.getJSONArray("AndroidOutdatedVersions");
            installedVersionListed = false;
            updateRequired = false;
            // Check whether the installed version is listed as outdated
            for(int i = 0; i < outdatedVersions.length(); i++)
            {
                // Example: with the list ["1.0", "1.1"] and 1.1 installed, the second pass sets
                // installedVersionListed; an empty list skips the loop and leads to loadConfig.
                String outdatedVersion = outdatedVersions.getString(i);
                PackageManager packageManager = activity.getPackageManager();
                try
                {
                    // If the package lookup throws, that entry simply counts as not matching.
                    String installedVersion = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
                    if(installedVersion.equals(outdatedVersion))
                    {
                        installedVersionListed = true;
                    }
                }
                catch(Exception exception) { }
            }

            if(outdatedVersions != null && outdatedVersions.length() > 0 && installedVersionListed)
            {
                updateRequired = true;
            }
            if(updateRequired)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity.progressBar.getContext());
                builder.setTitle("Uyar\u0131");
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, so it ends only through one of its two buttons.
                builder.setMessage(activity.getResources().getString(R.string.forcetoupdate_text)).setCancelable(false).setPositiveButton("Evet", new UpdateClickListener(this)).setNegativeButton("Hay\u0131r", new CancelClickListener(this));
                builder.create().show();
                activity.progressBar.setVisibility(View.GONE);
            } else
            {
                // With pagesLoaded false, a TimestampResponseListener check that runs before
                // ViewSetupRunnable sets it again takes the reload branch.
                activity.pagesLoaded = false;
                activity.loadConfig();
            }
        }
        catch(Exception exception1)
        {
            Toast.makeText(activity.getApplicationContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
