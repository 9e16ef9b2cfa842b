package com.solrinix.ntvsporexpress;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solrinix.ntvsporexpress.config.ServerUrls;

/**
 * Opens ServerUrls.playStoreAppUrl with ACTION_VIEW. startActivity throws
 * ActivityNotFoundException if no app handles the URI.
 */
class UpdateClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final VersionCheckResponseListener activity;

    UpdateClickListener(VersionCheckResponseListener versioncheckresponselistener)
    {
        activity = versioncheckresponselistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ServerUrls.playStoreAppUrl));
        activity.activity.startActivity(intent);
    }
}
