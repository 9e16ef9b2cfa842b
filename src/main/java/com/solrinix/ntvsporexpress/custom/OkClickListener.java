/*
 * Click handler that dismisses the hint dialog it was built with.
 */
package com.solrinix.ntvsporexpress.custom;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final ThumbnailHintDialog dialog;

    OkClickListener(ThumbnailHintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
