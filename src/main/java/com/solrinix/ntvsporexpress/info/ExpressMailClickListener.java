/*
 * Opens an email composer from the info popup's support button. onClick builds a SENDTO intent to
 * a fixed mailto address and adds a subject with the app's version name when the package lookup
 * succeeds. It then launches the intent through a chooser, and shows a short toast when no app can
 * handle it.
 */
package com.solrinix.ntvsporexpress.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.solrinix.ntvsporexpress.R;

class ExpressMailClickListener
implements View.OnClickListener {
    final InfoPopupClickListener infoPopupListener;

    ExpressMailClickListener(InfoPopupClickListener infoPopupListener) {
        this.infoPopupListener = infoPopupListener;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        PackageManager appPackageManager = this.infoPopupListener.fragment.activity.getPackageManager();
        try {
            // Flag 0 asks for no extra package details, since only versionName is read. If the
            // lookup throws, no subject is set and the email still opens. For example,
            // share_subject "S" with versionName "2.1" gives the subject "S (v2.1)".
            PackageInfo pInfo = appPackageManager.getPackageInfo(this.infoPopupListener.fragment.activity.getPackageName(), 0);
            intent.putExtra(Intent.EXTRA_SUBJECT, this.infoPopupListener.fragment.getResources().getString(R.string.share_subject) + " (v" + pInfo.versionName + ")");
        }
        catch (Exception e) {
        }
        intent.setData(Uri.parse("mailto:support@mail.example"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ActivityNotFoundException from the chooser launch is caught, so that case ends in a
        // toast on the fragment's activity rather than an exception.
        try {
            this.infoPopupListener.fragment.startActivity(Intent.createChooser(intent, "Send email using..."));
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(this.infoPopupListener.fragment.activity, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
