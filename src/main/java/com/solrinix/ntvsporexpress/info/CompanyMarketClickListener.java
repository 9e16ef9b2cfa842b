/*
 * Opens the publisher's listing in the store when the company button in the info popup is clicked.
 * It first tries a market URI and, if no app handles it, opens ServerUrls.publisherStoreUrl
 * instead.
 */
package com.solrinix.ntvsporexpress.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solrinix.ntvsporexpress.config.ServerUrls;

class CompanyMarketClickListener
implements View.OnClickListener {
    final InfoPopupClickListener infoPopupListener;

    CompanyMarketClickListener(InfoPopupClickListener infoPopupListener) {
        this.infoPopupListener = infoPopupListener;
    }

    @Override
    public void onClick(View view) {
        // A market URI needs an installed app that handles it. Without one, startActivity throws
        // ActivityNotFoundException and the catch opens the web link.
        try {
            this.infoPopupListener.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper")));
        }
        catch (ActivityNotFoundException e) {
            this.infoPopupListener.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls.publisherStoreUrl)));
        }
    }
}
