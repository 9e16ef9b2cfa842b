/*
 * Shares a promotional text with the store link from the info popup. onClick builds an ACTION_SEND
 * text intent whose body ends with ServerUrls.playStoreAppUrl, and adds a subject carrying the app
 * version when the package lookup succeeds. It then opens a chooser titled with the share_text
 * string.
 */
package com.solrinix.ntvsporexpress.info;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.config.ServerUrls;

class ShareClickListener
implements View.OnClickListener {
    final InfoPopupClickListener infoPopupListener;

    ShareClickListener(InfoPopupClickListener infoPopupListener) {
        this.infoPopupListener = infoPopupListener;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The body is a fixed message followed by a newline, a space and the store URL.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Spor Haber uygulamas\u0131 Play Store'da! Hemen indirin.\n " + ServerUrls.playStoreAppUrl);
        PackageManager appPackageManager = this.infoPopupListener.fragment.activity.getPackageManager();
        try {
            // If the lookup throws, no subject is added and the chooser still opens. For example,
            // share_subject "S" with versionName "2.1" gives "S (v2.1)".
            PackageInfo pInfo = appPackageManager.getPackageInfo(this.infoPopupListener.fragment.activity.getPackageName(), 0);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.infoPopupListener.fragment.getString(R.string.share_subject) + " (v" + pInfo.versionName + ")");
        }
        catch (Exception e) {
        }
        this.infoPopupListener.fragment.startActivity(Intent.createChooser(shareIntent, this.infoPopupListener.fragment.getString(R.string.share_text)));
    }
}
