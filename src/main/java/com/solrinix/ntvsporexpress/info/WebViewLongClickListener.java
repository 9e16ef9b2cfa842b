package com.solrinix.ntvsporexpress.info;

import android.view.View;

/**
 * A new instance is made on each popup open; it consumes every long press on the info web view.
 */
class WebViewLongClickListener
implements View.OnLongClickListener {
    final InfoPopupClickListener infoPopupListener;

    WebViewLongClickListener(InfoPopupClickListener infoPopupListener) {
        this.infoPopupListener = infoPopupListener;
    }

    // Consumes the long click so the web view shows no selection menu.
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
