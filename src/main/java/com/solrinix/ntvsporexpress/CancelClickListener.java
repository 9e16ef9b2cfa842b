/*
 * Handles the negative button of the update-required dialog built in VersionCheckResponseListener;
 * onClick does nothing, so the button only closes the dialog.
 */
package com.solrinix.ntvsporexpress;

import android.content.DialogInterface;

class CancelClickListener
    implements DialogInterface.OnClickListener
{

    final VersionCheckResponseListener listener;

    CancelClickListener(VersionCheckResponseListener listener)
    {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}
