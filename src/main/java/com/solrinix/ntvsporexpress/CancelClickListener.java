package com.solrinix.ntvsporexpress;

import android.content.DialogInterface;

/**
 * The negative button runs no code. The dialog closes and loading stays stopped.
 */
class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final VersionCheckResponseListener activity;

    CancelClickListener(VersionCheckResponseListener versioncheckresponselistener)
    {
        activity = versioncheckresponselistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
