/*
 * Builds and shows the app's info popup on click. onClick sizes the fragment's infoPopup and
 * anchors it under infoButton. It then walks the views under rootView, giving each a size, margin
 * or font taken from dimension resources passed through AdLayout.scaleDimension. It fills in the
 * app name with its version and loads the info page into a transparent WebView. It also wires the
 * share, support and company buttons to ShareClickListener, ExpressMailClickListener and
 * CompanyMarketClickListener, which reach the fragment back through this listener's fragment
 * field.
 */
package com.solrinix.ntvsporexpress.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.custom.DINTextLTProButton;
import com.solrinix.ntvsporexpress.custom.DINTextLTProTextView;
import com.solrinix.ntvsporexpress.display.AdLayout;

/**
 * The child listeners it creates hold this instance and read its fragment field to start
 * activities and read resources.
 */
class InfoPopupClickListener
implements View.OnClickListener {
    /**
     * Supplies the popup window, the anchor button, the resources and the hosting activity used
     * throughout onClick.
     */
    final PageContentFragment fragment;
    /**
     * Every findViewById call in onClick searches this view. Each looked-up id must exist in it,
     * or the getLayoutParams call that follows throws a NullPointerException.
     */
    final View rootView;

    InfoPopupClickListener(PageContentFragment fragment, View view) {
        this.fragment = fragment;
        this.rootView = view;
    }

    /**
     * Runs the whole setup on every click with nothing cached, so resources are read again and the
     * info page reloads each time.
     */
    @Override
    public void onClick(View view) {
        AdLayout.trackScreen(this.fragment.activity, "Hakkinda");
        // Size is set before showAsDropDown so the window opens at its final width and height.
        // Each value is a pixel dimension (float) passed through AdLayout.scaleDimension, which
        // yields the int these setters take.
        this.fragment.infoPopup.setHeight(AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_view_height)));
        this.fragment.infoPopup.setWidth(AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_view_width)));
        this.fragment.infoPopup.setBackgroundDrawable(this.fragment.getResources().getDrawable(R.drawable.transparent_image_popup_window));
        // Places the popup below infoButton, shifted right and down by the scaled info_view_left
        // and info_view_top offsets in pixels.
        this.fragment.infoPopup.showAsDropDown(this.fragment.infoButton, AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_view_left)), AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_view_top)));
        // These two flags are set after the window is already showing, so they only reach it
        // through the update() call below. Removing or moving update() leaves the shown window in
        // its earlier state.
        this.fragment.infoPopup.setOutsideTouchable(true);
        this.fragment.infoPopup.setFocusable(true);
        this.fragment.infoPopup.update();
        // Each layout-params cast must match the type of the view's parent: RelativeLayout here,
        // LinearLayout for several views below. A mismatch throws ClassCastException, so a change
        // to the layout's nesting needs matching casts.
        LinearLayout infoLinearLayout = (LinearLayout)this.rootView.findViewById(R.id.infoLinearLayout);
        RelativeLayout.LayoutParams infoLinearLayoutParams = (RelativeLayout.LayoutParams)infoLinearLayout.getLayoutParams();
        infoLinearLayoutParams.topMargin = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_linear_layout_top));
        infoLinearLayoutParams.leftMargin = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_linear_layout_left));
        // Params are edited in place and then set back, which makes the view request a new layout
        // with the new margins.
        infoLinearLayout.setLayoutParams(infoLinearLayoutParams);
        RelativeLayout appNameRelativeLayout = (RelativeLayout)this.rootView.findViewById(R.id.appNameRelativeLayout);
        LinearLayout.LayoutParams appNameLayoutParams = (LinearLayout.LayoutParams)appNameRelativeLayout.getLayoutParams();
        appNameLayoutParams.width = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.appname_relative_layout_width));
        appNameLayoutParams.height = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.appname_relative_layout_height));
        appNameRelativeLayout.setLayoutParams(appNameLayoutParams);
        DINTextLTProTextView applicationNameTextView = (DINTextLTProTextView)this.rootView.findViewById(R.id.applicationNameTextView);
        // The font argument is 2 here, while the mail and developed-by texts below get 1.
        applicationNameTextView.applyFont(this.fragment.activity, 2);
        // Raw pixels, so the scaled value is used as-is and not rescaled as sp.
        applicationNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.application_name_text_view_font_size)));
        // If the version lookup throws, the title keeps whatever text the layout gave it. For
        // example, info_view_application_name "App" with versionName "3.0" becomes "App v3.0".
        PackageManager appPackageManager = this.fragment.activity.getPackageManager();
        try {
            PackageInfo pInfo = appPackageManager.getPackageInfo(this.fragment.activity.getPackageName(), 0);
            applicationNameTextView.setText(this.fragment.getResources().getString(R.string.info_view_application_name) + " v" + pInfo.versionName);
        }
        catch (Exception e) {
        }
        // Both red separators, here and below, take the same width and height resources.
        ImageView infoRedSeperator = (ImageView)this.rootView.findViewById(R.id.infoViewRedSeperator);
        LinearLayout.LayoutParams infoRedSeperatorLayoutParams = (LinearLayout.LayoutParams)infoRedSeperator.getLayoutParams();
        infoRedSeperatorLayoutParams.width = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_view_seperator_width));
        infoRedSeperatorLayoutParams.height = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_view_seperator_height));
        infoRedSeperator.setLayoutParams(infoRedSeperatorLayoutParams);
        WebView infoWebView = (WebView)this.rootView.findViewById(R.id.infoWebView);
        // setTextZoom takes a percentage, so the scaled dimension is used as a zoom percent, where
        // 100 is normal size.
        infoWebView.getSettings().setTextZoom(AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_web_view_font_size)));
        infoWebView.loadUrl(ServerUrls.infoPageUrl);
        // Alpha 0 makes the WebView background fully transparent, so the popup's background
        // drawable shows behind the page.
        infoWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebViewLongClickListener webViewLongClickListener = new WebViewLongClickListener(this);
        infoWebView.setOnLongClickListener(webViewLongClickListener);
        // setOnLongClickListener marks the view long-clickable, so this call must come after it to
        // take effect. The listener consumes any long click that still arrives.
        infoWebView.setLongClickable(false);
        RelativeLayout webViewRelativeLayout = (RelativeLayout)this.rootView.findViewById(R.id.webViewRelativeLayout);
        LinearLayout.LayoutParams webViewRelativeLayoutParams = (LinearLayout.LayoutParams)webViewRelativeLayout.getLayoutParams();
        webViewRelativeLayoutParams.width = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_web_view_width));
        webViewRelativeLayoutParams.height = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_web_view_height));
        webViewRelativeLayout.setLayoutParams(webViewRelativeLayoutParams);
        // Share and support use the same width and height resources. Share sits in a LinearLayout
        // and support in a RelativeLayout, hence the different params casts.
        ImageButton shareButton = (ImageButton)this.rootView.findViewById(R.id.shareButton);
        LinearLayout.LayoutParams shareButtonLayoutParams = (LinearLayout.LayoutParams)shareButton.getLayoutParams();
        shareButtonLayoutParams.width = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_inner_button_width));
        shareButtonLayoutParams.height = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_inner_button_height));
        shareButton.setLayoutParams(shareButtonLayoutParams);
        // A new listener is set on every click and replaces the previous one, so listeners never
        // stack.
        shareButton.setOnClickListener(new ShareClickListener(this));
        ImageButton supportButton = (ImageButton)this.rootView.findViewById(R.id.supportButton);
        RelativeLayout.LayoutParams supportButtonLayoutParams = (RelativeLayout.LayoutParams)supportButton.getLayoutParams();
        supportButtonLayoutParams.width = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_inner_button_width));
        supportButtonLayoutParams.height = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_inner_button_height));
        supportButton.setLayoutParams(supportButtonLayoutParams);
        supportButton.setOnClickListener(new ExpressMailClickListener(this));
        // Uses the same font-size resource as the title, with font argument 1 and a scaled left
        // margin.
        DINTextLTProTextView expressMailTextView = (DINTextLTProTextView)this.rootView.findViewById(R.id.expressMailTextView);
        expressMailTextView.applyFont(this.fragment.activity, 1);
        expressMailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.application_name_text_view_font_size)));
        RelativeLayout.LayoutParams expressMailTextViewLayoutParams = (RelativeLayout.LayoutParams)expressMailTextView.getLayoutParams();
        expressMailTextViewLayoutParams.leftMargin = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_support_mail_text_view_left));
        expressMailTextView.setLayoutParams(expressMailTextViewLayoutParams);
        // Second separator, sized exactly like the first.
        ImageView infoRedSeperator2 = (ImageView)this.rootView.findViewById(R.id.infoViewRedSeperator2);
        LinearLayout.LayoutParams infoRedSeperator2LayoutParams = (LinearLayout.LayoutParams)infoRedSeperator2.getLayoutParams();
        infoRedSeperator2LayoutParams.width = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_view_seperator_width));
        infoRedSeperator2LayoutParams.height = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_view_seperator_height));
        infoRedSeperator2.setLayoutParams(infoRedSeperator2LayoutParams);
        RelativeLayout companyLogoRelativeLayout = (RelativeLayout)this.rootView.findViewById(R.id.companyLogoRelativeLayout);
        LinearLayout.LayoutParams companyLogoLayoutParams = (LinearLayout.LayoutParams)companyLogoRelativeLayout.getLayoutParams();
        companyLogoLayoutParams.width = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.company_logo_relative_layout_width));
        companyLogoLayoutParams.height = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.company_logo_relative_layout_height));
        companyLogoRelativeLayout.setLayoutParams(companyLogoLayoutParams);
        // Same font-size resource again, with a scaled top margin instead of a left one.
        DINTextLTProTextView developedByTextView = (DINTextLTProTextView)this.rootView.findViewById(R.id.developedByTextView);
        developedByTextView.applyFont(this.fragment.activity, 1);
        developedByTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.application_name_text_view_font_size)));
        RelativeLayout.LayoutParams developedByTextViewLayoutParams = (RelativeLayout.LayoutParams)developedByTextView.getLayoutParams();
        developedByTextViewLayoutParams.topMargin = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.developedby_text_view_top));
        developedByTextView.setLayoutParams(developedByTextViewLayoutParams);
        // Receives a scaled width, height and top margin, then opens the publisher listing through
        // CompanyMarketClickListener.
        DINTextLTProButton companyButton = (DINTextLTProButton)this.rootView.findViewById(R.id.imcCompanyButton);
        RelativeLayout.LayoutParams companyButtonLayoutParams = (RelativeLayout.LayoutParams)companyButton.getLayoutParams();
        companyButtonLayoutParams.width = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_imc_company_button_width));
        companyButtonLayoutParams.height = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_imc_company_button_height));
        companyButtonLayoutParams.topMargin = AdLayout.scaleDimension(this.fragment.getResources().getDimension(R.dimen.info_imc_company_button_top));
        companyButton.setLayoutParams(companyButtonLayoutParams);
        companyButton.setOnClickListener(new CompanyMarketClickListener(this));
    }
}
