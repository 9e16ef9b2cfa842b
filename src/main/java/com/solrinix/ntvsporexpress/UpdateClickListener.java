/*
 * Handles the positive button of the update-required dialog by opening ServerUrls.playStoreAppUrl
 * with an ACTION_VIEW intent started from MainActivity; the dialog closes after the click.
 */
package com.solrinix.ntvsporexpress;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solrinix.ntvsporexpress.config.ServerUrls;

class UpdateClickListener
    implements DialogInterface.OnClickListener
{

    final VersionCheckResponseListener listener;

    UpdateClickListener(VersionCheckResponseListener listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls.playStoreAppUrl));
        listener.activity.startActivity(intent);
    }
}
