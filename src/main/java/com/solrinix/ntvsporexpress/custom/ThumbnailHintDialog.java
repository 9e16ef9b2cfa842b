/*
 * Dialog fragment with no frame that shows a thumbnail hint and one OK button, which dismisses it.
 * The view is inflated from a layout. The background's size and the button's size and margins are
 * then replaced with dimensions scaled by AdLayout.scaleDimension.
 */
package com.solrinix.ntvsporexpress.custom;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.display.AdLayout;

public class ThumbnailHintDialog extends android.support.v4.app.DialogFragment {

    RelativeLayout backgroundLayout;
    Button okButton;
    View rootView;

    /**
     * Uses the plain constructor with no arguments bundle, so there is no state to restore.
     */
    public static ThumbnailHintDialog newInstance() {
        return new ThumbnailHintDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the fragment builds its dialog, for the frame setting
        // to apply.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root gets no layout params from a container.
        rootView = inflater.inflate(R.layout.fragment_thumbnail_hint_dialog, null);

        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.thumbnaiHintBackground);
        okButton = (Button)rootView.findViewById(R.id.diaglogFragmentOkButton);

        // These casts require the background and the button to sit directly inside a
        // RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams backgroundLayoutParams = (RelativeLayout.LayoutParams)backgroundLayout.getLayoutParams();
        backgroundLayoutParams.width = AdLayout.scaleDimension(getResources().getDimension(R.dimen.info_gesture_view_width));
        backgroundLayoutParams.height = AdLayout.scaleDimension(getResources().getDimension(R.dimen.info_gesture_view_height));
        backgroundLayout.setLayoutParams(backgroundLayoutParams);

        RelativeLayout.LayoutParams okButtonLayoutParams = (RelativeLayout.LayoutParams)okButton.getLayoutParams();
        okButtonLayoutParams.width = AdLayout.scaleDimension(getResources().getDimension(R.dimen.info_gesture_ok_button_width));
        okButtonLayoutParams.height = AdLayout.scaleDimension(getResources().getDimension(R.dimen.info_gesture_ok_button_height));
        okButtonLayoutParams.topMargin = AdLayout.scaleDimension(getResources().getDimension(R.dimen.info_gesture_ok_button_Y));
        okButtonLayoutParams.leftMargin = AdLayout.scaleDimension(getResources().getDimension(R.dimen.info_gesture_ok_button_X));
        okButton.setLayoutParams(okButtonLayoutParams);

        okButton.setOnClickListener(new OkClickListener(this));


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
