/*
 * Shows one page of the pager's content: a page image loaded by name from the server, a header bar
 * with info and refresh controls, an update-time label and a page counter, and video and gallery
 * covers placed over the image at the page item's coordinates. newInstance packs the page into the
 * arguments, onAttach stores the activity and onCreateView reads the arguments back, lays out
 * every view from the sizes held statically by AdLayout, then builds the overlays and the info
 * popup. Cover, button and listener objects call back into playVideo, openPhotoGallery and
 * captureSnapshot. captureSnapshot renders the page and its overlays into one bitmap shown by a
 * separate zoomable view. Visibility changes record the shown page in AdLayout.shownPageIndex,
 * which captureSnapshot and onPause read to decide what the hidden neighbour pages do.
 */
package com.solrinix.ntvsporexpress.info;

import static com.solrinix.ntvsporexpress.display.AdLayout.shownPageIndex;
import static com.solrinix.ntvsporexpress.display.AdLayout.articleBottomOffset;
import static com.solrinix.ntvsporexpress.display.AdLayout.articleTopOffset;
import static com.solrinix.ntvsporexpress.display.AdLayout.bannerHeight;
import static com.solrinix.ntvsporexpress.display.AdLayout.bannerWidth;
import static com.solrinix.ntvsporexpress.display.AdLayout.categoryName;
import static com.solrinix.ntvsporexpress.display.AdLayout.mainActivity;
import static com.solrinix.ntvsporexpress.display.AdLayout.scaleDimension;
import static com.solrinix.ntvsporexpress.display.AdLayout.scaledWidth;
import static com.solrinix.ntvsporexpress.display.AdLayout.trackEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.cache.SimpleImageLoader;
import com.squareup.picasso.Picasso;
import com.solrinix.ntvsporexpress.IMCPhotoGalleryActivity;
import com.solrinix.ntvsporexpress.MainActivity;
import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.VideoActivity;
import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.custom.CustomTypefaceSpan;
import com.solrinix.ntvsporexpress.custom.DINTextLTProTextView;
import com.solrinix.ntvsporexpress.custom.HackyViewPager;
import com.solrinix.ntvsporexpress.display.AdLayout;
import com.solrinix.ntvsporexpress.entities.Content;
import com.solrinix.ntvsporexpress.entities.PageDataItem;
import com.solrinix.ntvsporexpress.entities.PageItem;
import com.solrinix.ntvsporexpress.util.DateFormatter;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Needs to be created through newInstance, since onCreateView reads its page, index and page count
 * only from the argument bundle, and onAttach must have run first because onCreateView uses the
 * stored activity to build views.
 */
public class PageContentFragment extends Fragment {

    /**
     * Read back from the arguments in onCreateView, so it is null until the view has been created.
     */
    public PageItem pageItem;
    /**
     * Zero-based position in the pager; the counter and tracked events show it plus one.
     */
    private Integer pageIndex;
    public HackyViewPager pager;

    View rootView;
    PhotoView photoView;
    ImageView headerImageView;
    ImageView infoButton;
    RelativeLayout infoButtonLayout;
    ImageView refreshButton;
    RelativeLayout refreshButtonLayout;

    DINTextLTProTextView updateTextView;
    TextView updateTimeTextView;
    DINTextLTProTextView pageIndexTextView;
    public PopupWindow infoPopup;

    Activity activity;
    ProgressBar progressBar;
    RelativeLayout contentLayout;
    ArrayList<ContentType> contentTypes;
    PhotoView zoomPhotoView;
    /**
     * Holds the views added by addVideoContent and addGalleryContent in pairs, each cover followed
     * by its button, in page-data order; captureSnapshot shows them all and tells the buttons
     * apart by their tag.
     */
    public ArrayList<View> overlayViews;
    /**
     * Collects advertisement items from the page data; no views are created for them here.
     */
    private ArrayList<PageDataItem> advertItems;
    /**
     * captureSnapshot only renders while this equals 1.0f exactly, so at its starting value of 0 a
     * call just sets pendingCapture.
     */
    float zoomScale = 0;
    float roundedScale = 0;
    /**
     * Set when a capture was asked for while zoomScale was not 1.0f, so the capture is still owed;
     * it is only ever set to true here.
     */
    boolean pendingCapture;
    /**
     * Owned by this fragment; the previous bitmap is recycled before a new one is made, and again
     * in onDestroy.
     */
    Bitmap snapshotBitmap;
    int totalPages;

    private SimpleImageLoader imageLoader;
    /**
     * Only ever cleared in this class, by onPause when this page is not the one being shown.
     */
    public boolean needsRefresh;

    /**
     * Stores the three values under the keys "position", "pageItem" and "totalPage"; onCreateView
     * reads them back with the same keys, so both sides must change together.
     */
    public static PageContentFragment newInstance(PageItem pageItem, int pageIndex, int totalPages) {
        PageContentFragment pageContentFragment = new PageContentFragment();
        Bundle args = new Bundle();
        args.putInt("position", pageIndex);
        args.putSerializable("pageItem", pageItem);
        args.putInt("totalPage", totalPages);
        pageContentFragment.setArguments(args);
        return pageContentFragment;
    }

    public PageContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the views are sized below with explicit RelativeLayout
        // params rather than from the layout file.
        rootView = inflater.inflate(R.layout.fragment_page_content, null);

        pageIndex = getArguments().getInt("position");
        pageItem = (PageItem) getArguments().getSerializable("pageItem");
        totalPages = getArguments().getInt("totalPage");

        // Taken from the activity held statically by AdLayout, not from this fragment's own
        // activity field.
        pager = mainActivity.viewPager;

        photoView = (PhotoView) rootView.findViewById(R.id.contextImageView);
        headerImageView = (ImageView) rootView.findViewById(R.id.headerImageView);
        infoButton = (ImageView) rootView.findViewById(R.id.infoButton);
        infoButtonLayout = (RelativeLayout) rootView.findViewById(R.id.infoButtonLayout);
        refreshButton = (ImageView) rootView.findViewById(R.id.refreshButton);
        refreshButtonLayout = (RelativeLayout) rootView.findViewById(R.id.refreshButtonLayout);

        updateTextView = (DINTextLTProTextView) rootView.findViewById(R.id.updateTextView);
        updateTimeTextView = (TextView) rootView.findViewById(R.id.updateTimeTextView);
        pageIndexTextView = (DINTextLTProTextView) rootView.findViewById(R.id.pageIndexTextView);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.contentRelativeLayout);
        advertItems = new ArrayList<PageDataItem>();
        zoomPhotoView = new PhotoView(activity);
        overlayViews = new ArrayList<View>();

        contentTypes = new ArrayList<ContentType>();
        photoView.setOnMatrixChangeListener(new PhotoMatrixListener(this));
        zoomPhotoView.setOnMatrixChangeListener(new ZoomScaleListener(this));

        // Headline pages size the header with bannerHeight and the page image with
        // articleTopOffset. Other pages use bannerWidth as the header height and
        // articleBottomOffset as the image height, and each branch uses its own top margins for
        // the labels.
        if ("headline".equals(pageItem.PageType)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaledWidth, bannerHeight);
            headerImageView.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.info_button_width)), scaleDimension(getResources().getDimension(R.dimen.info_button_height)));
            // Centres the info button vertically in the header; for a header 100 px high and a
            // button 40 px high it gives 50 - 20 = 30.
            params.topMargin = bannerHeight / 2 - scaleDimension(getResources().getDimension(R.dimen.info_button_height)) / 2;
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.info_button_left));
            infoButton.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.info_layout_width)), bannerHeight);
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.info_layout_left));
            infoButtonLayout.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.refresh_button_width)), scaleDimension(getResources().getDimension(R.dimen.refresh_button_height)));
            params.topMargin = bannerHeight / 2 - scaleDimension(getResources().getDimension(R.dimen.refresh_button_height)) / 2;
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.refresh_button_left));
            refreshButton.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.refresh_layout_width)), bannerHeight);
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.refresh_layout_left));
            refreshButtonLayout.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.update_textview_width)), scaleDimension(getResources().getDimension(R.dimen.update_textview_height)));
            params.topMargin = scaleDimension(getResources().getDimension(R.dimen.update_textview_top_headline));
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.update_textview_left));
            updateTextView.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.update_time_textview_width)), scaleDimension(getResources().getDimension(R.dimen.update_time_textview_height)));
            params.topMargin = scaleDimension(getResources().getDimension(R.dimen.update_time_textview_top_headline));
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.update_time_textview_left_headline));
            updateTimeTextView.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.page_index_textview_width)), scaleDimension(getResources().getDimension(R.dimen.page_index_textview_height)));
            params.topMargin = scaleDimension(getResources().getDimension(R.dimen.page_index_textview_top_headline));
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.page_index_textview_left));
            pageIndexTextView.setLayoutParams(params);

            // The page image spans the full scaled width; its height differs between the two page
            // types.
            params = new RelativeLayout.LayoutParams(scaledWidth, articleTopOffset);
            photoView.setLayoutParams(params);

            headerImageView.setImageDrawable(getResources().getDrawable(R.drawable.top_bar_background));
        } else {
            // bannerWidth is used here as the header's height, matching the vertical centring and
            // the layout heights below.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaledWidth, bannerWidth);
            headerImageView.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.info_button_width)), scaleDimension(getResources().getDimension(R.dimen.info_button_height)));
            params.topMargin = bannerWidth / 2 - scaleDimension(getResources().getDimension(R.dimen.info_button_height)) / 2;
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.info_button_left));
            infoButton.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.info_layout_width)), bannerWidth);
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.info_layout_left));
            infoButtonLayout.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.refresh_button_width)), scaleDimension(getResources().getDimension(R.dimen.refresh_button_height)));
            params.topMargin = bannerWidth / 2 - scaleDimension(getResources().getDimension(R.dimen.refresh_button_height)) / 2;
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.refresh_button_left));
            refreshButton.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.refresh_layout_width)), bannerWidth);
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.refresh_layout_left));
            refreshButtonLayout.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.update_textview_width)), scaleDimension(getResources().getDimension(R.dimen.update_textview_height)));
            params.topMargin = scaleDimension(getResources().getDimension(R.dimen.update_textview_top_content));
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.update_textview_left));
            updateTextView.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.update_time_textview_width)), scaleDimension(getResources().getDimension(R.dimen.update_time_textview_height)));
            params.topMargin = scaleDimension(getResources().getDimension(R.dimen.update_time_textview_top_content));
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.update_time_textview_left_content));
            updateTimeTextView.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.page_index_textview_width)), scaleDimension(getResources().getDimension(R.dimen.page_index_textview_height)));
            params.topMargin = scaleDimension(getResources().getDimension(R.dimen.page_index_textview_top_content));
            params.leftMargin = scaleDimension(getResources().getDimension(R.dimen.page_index_textview_left));
            pageIndexTextView.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(scaledWidth, articleBottomOffset);
            photoView.setLayoutParams(params);

            headerImageView.setImageDrawable(getResources().getDrawable(R.drawable.top_bar_background2));
        }

        refreshButtonLayout.setOnClickListener(new RefreshClickListener(this));

        updateTextView.applyFont(activity, 0);
        pageIndexTextView.applyFont(activity, 1);

        // Sizes are given in pixels because scaleDimension already gives the final on-screen size,
        // so the text view does not scale them again by density.
        updateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(getResources().getDimension(R.dimen.update_textview_font_size)));
        updateTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(getResources().getDimension(R.dimen.update_time_textview_font_size)));
        pageIndexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(getResources().getDimension(R.dimen.page_index_textview_font_size)));

        setUpdateTimeText();
        // Shows the one-based position over the page count, so index 2 of 12 pages reads "Sayfa
        // 3/12".
        pageIndexTextView.setText("Sayfa " + (pageIndex + 1) + "/" + totalPages);

        // Drops the last four characters of FileName, so a 10-character name is passed as its
        // first 6; FileName needs at least four characters, or substring throws before any page
        // content is added.
        loadImage(pageItem.FileName.substring(0, pageItem.FileName.length() - 4));

        // Runs after the layout branch above so the overlays can subtract the header height that
        // matches the page type.
        addPageContent(pageItem.PageType.equals("headline"));

        LayoutInflater layoutInflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.info_popup_window, null);
        // The popup view is inflated once per created view and handed to the click listener, which
        // shows it when the info area is tapped.
        infoPopup = new PopupWindow(activity);
        infoPopup.setContentView(popupView);
        infoButtonLayout.setOnClickListener(new InfoPopupClickListener(this, popupView));

        return rootView;
    }

    /**
     * Each item's ContentType number is used as an index into the enum's declared order, so
     * reordering ContentType changes how stored data is read. An index out of range, or any
     * failure while building an item, is caught and that item is skipped while the rest still
     * load. Enum values other than the three handled cases add nothing, not even an entry in
     * contentTypes.
     */
    private void addPageContent(Boolean isHeadline) {
        for (PageDataItem item : pageItem.PageData) {
            try {
                ContentType contentType = ContentType.values()[item.ContentType];
                switch (contentType) {
                    case GoogleAdvertisementContentType:
                        contentTypes.add(ContentType.GoogleAdvertisementContentType);
                        advertItems.add(item);
                        break;

                    case VideoContentType:
                        contentTypes.add(ContentType.VideoContentType);
                        addVideoContent(item, isHeadline);
                        break;
                    case ImageGalleryContentType:
                        contentTypes.add(ContentType.ImageGalleryContentType);
                        addGalleryContent(item, isHeadline);
                        break;
                }
            } catch (Exception exception) {
            }
        }
    }

    private void addVideoContent(PageDataItem item, Boolean isHeadline) {
        ImageView imageView = new ImageView(activity);

        // Item coordinates and sizes are doubled before scaling, and the same doubling is applied
        // to X, Y, Width and Height so the cover keeps its place relative to the page image.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(scaleDimension(item.Width * 2.0f), scaleDimension(item.Height * 2.0f));

        // Shifts the cover up by the header height used for this page type. If
        // scaleDimension(item.Y * 2) gives 500 and bannerHeight is 80, the cover's top margin is
        // 420.
        if (isHeadline)
            relativeLayoutParams.topMargin = scaleDimension(item.Y * 2.0f) - bannerHeight;
        else
            relativeLayoutParams.topMargin = scaleDimension(item.Y * 2.0f) - bannerWidth;

        relativeLayoutParams.leftMargin = scaleDimension(item.X * 2.0f);
        imageView.setLayoutParams(relativeLayoutParams);
        contentLayout.addView(imageView);
        // Cover and button start hidden; captureSnapshot is where they are made visible.
        imageView.setVisibility(View.GONE);

        Button pageButton = new Button(activity);
        pageButton.setBackgroundResource(R.drawable.video_play_button_states);
        // The tag "1" marks a video button; captureSnapshot reads it to choose the video drawables
        // instead of the gallery ones.
        pageButton.setTag("1");
        pageButton.setOnClickListener(new VideoButtonClickListener(this, item));

        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.button_width)), scaleDimension(getResources().getDimension(R.dimen.button_height)));

        // Puts the button inside the cover's bottom-left corner: it sits button_bottom_inside
        // above the cover's bottom edge and button_left in from its left edge.
        buttonLayoutParams.topMargin = relativeLayoutParams.topMargin + scaleDimension(item.Height * 2.0f) - scaleDimension(getResources().getDimension(R.dimen.button_bottom_inside));
        buttonLayoutParams.leftMargin = relativeLayoutParams.leftMargin + scaleDimension(getResources().getDimension(R.dimen.button_left));

        pageButton.setLayoutParams(buttonLayoutParams);
        contentLayout.addView(pageButton);
        pageButton.setVisibility(View.GONE);
        loadCoverImage(imageView, item);

        imageView.setOnClickListener(new VideoCoverClickListener(this, item));
        // The cover is added before its button, so overlayViews keeps cover and button pairs in
        // order.
        overlayViews.add(imageView);
        overlayViews.add(pageButton);
    }

    /**
     * The event carries the page's category and one-based page number; the video is opened as
     * recorded content, never as live TV.
     */
    final void playVideo(PageDataItem item) {
        trackEvent(activity, "NTVSpor Express Video \u0130zleme", AdLayout.categoryName(pageItem), String.format("%d", pageIndex + 1));

        Content content = item.Content;
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("streamURL", content.VideoURL);
        intent.putExtra("isLiveTv", false);
        intent.putExtra("pageCategoryId", pageItem.PageCategoryId);
        activity.startActivity(intent);
    }

    /**
     * Built the same way as addVideoContent, with the gallery drawable, the tag "2" and gallery
     * listeners.
     */
    private void addGalleryContent(PageDataItem item, Boolean isHeadline) {
        ImageView imageView = new ImageView(activity);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(scaleDimension(item.Width * 2.0f), scaleDimension(item.Height * 2.0f));

        if (isHeadline)
            relativeLayoutParams.topMargin = scaleDimension(item.Y * 2.0f) - bannerHeight;
        else
            relativeLayoutParams.topMargin = scaleDimension(item.Y * 2.0f) - bannerWidth;

        relativeLayoutParams.leftMargin = scaleDimension(item.X * 2.0f);
        imageView.setLayoutParams(relativeLayoutParams);
        contentLayout.addView(imageView);
        imageView.setVisibility(View.GONE);

        Button pageButton = new Button(activity);
        pageButton.setBackgroundResource(R.drawable.photo_gallery_button_states);
        pageButton.setTag("2");
        pageButton.setOnClickListener(new GalleryButtonClickListener(this, item));

        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(scaleDimension(getResources().getDimension(R.dimen.button_width)), scaleDimension(getResources().getDimension(R.dimen.button_height)));
        buttonLayoutParams.topMargin = relativeLayoutParams.topMargin + scaleDimension(item.Height * 2.0f) - scaleDimension(getResources().getDimension(R.dimen.button_bottom_inside));
        buttonLayoutParams.leftMargin = relativeLayoutParams.leftMargin + scaleDimension(getResources().getDimension(R.dimen.button_left));

        pageButton.setLayoutParams(buttonLayoutParams);
        contentLayout.addView(pageButton);
        pageButton.setVisibility(View.GONE);
        loadCoverImage(imageView, item);

        imageView.setOnClickListener(new GalleryCoverClickListener(this, item));
        overlayViews.add(imageView);
        overlayViews.add(pageButton);
    }

    /**
     * Hands the item's image list to the gallery screen under the key "photoList".
     */
    final void openPhotoGallery(PageDataItem item) {
        Content content = item.Content;
        Intent intent = new Intent(activity, IMCPhotoGalleryActivity.class);
        intent.putExtra("photoList", content.imageList);
        activity.startActivity(intent);
    }

    /**
     * The cover is cropped to fill the view's scaled size. A failure while starting the load, such
     * as an item without Content, is caught and the cover is left empty.
     */
    private void loadCoverImage(ImageView imageView, PageDataItem item) {
        try {
            Content content = item.Content;
            Picasso.with(activity.getApplicationContext()).load(content.CoverImageURL).fit().centerCrop().noFade().into(imageView, new SimpleCallback(this));
        } catch (Exception e) {
        }
    }

    /**
     * The first call stores the formatted current date under "updateTimeText" in the private
     * "NTVSporExpress" preferences. Later calls, on this page or any other, show that stored text
     * until something else changes or removes it.
     */
    public void setUpdateTimeText() {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("NTVSporExpress", Context.MODE_PRIVATE);
        String dateTimeText;

        if (sharedPreferences.getString("updateTimeText", null) != null)
            dateTimeText = sharedPreferences.getString("updateTimeText", null);
        else {
            dateTimeText = DateFormatter.getFormattedDate();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("updateTimeText", dateTimeText);
            editor.apply();
        }

        Typeface lightFont = Typeface.createFromAsset(activity.getAssets(), "fonts/DINNextLTPro-LightCondensed.otf");
        Typeface mediumFont = Typeface.createFromAsset(activity.getAssets(), "fonts/DINNextLTPro-MediumCond.otf");

        // The last five characters (the time) use the medium font
        Spannable spannable = new SpannableString(dateTimeText);
        // The text must be at least five characters long or the span indices go negative. For a
        // 16-character text, characters 0 to 11 use the light font and 11 to 16 use the medium
        // font.
        spannable.setSpan(new CustomTypefaceSpan("", lightFont), 0, dateTimeText.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan("", mediumFont), dateTimeText.length() - 5, dateTimeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        updateTimeTextView.setText(spannable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView and the helpers, which use it to build views, read resources and
        // start activities.
        this.activity = activity;
    }

    /**
     * Shows the progress bar before requesting the image; hiding it after a result is left to
     * ImageLoadListener. The URL is retinaPagesUrl, then the URL-encoded name, then ".jpg". If
     * getting the loader or starting the request throws, for example when the activity is not a
     * MainActivity, a connection-error toast is shown and the bar is hidden.
     */
    public void loadImage(String imageName) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        try {
            imageLoader = ((MainActivity) getActivity()).getImageLoader();
            imageLoader.setFadeInImage(false);
            imageLoader.get(ServerUrls.retinaPagesUrl + Uri.encode(imageName) + ".jpg", new ImageLoadListener(this));
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    // Renders the page together with its overlay buttons into a bitmap shown by the zoomable view
    final void captureSnapshot() {
        // True for the page the pager currently marks as visible to the user.
        boolean captureCurrentPage = getUserVisibleHint();
        // shownPageIndex holds the index of the page that was last shown, set in setUserVisibleHint
        // and onResume. The neighbours on either side are captured too even while hidden, so
        // shownPageIndex 5 lets pages 4 and 6 build their snapshot.
        boolean isNeighbourPage = shownPageIndex - 1 == pageIndex || shownPageIndex + 1 == pageIndex;

        if (!captureCurrentPage && !isNeighbourPage)
            return;

        if (zoomScale == 1.0f) {

            // Frees the previous snapshot before a new one is made, so repeated captures do not
            // pile up bitmaps.
            if (snapshotBitmap != null) {
                snapshotBitmap.recycle();
                snapshotBitmap = null;
            }

            if (zoomPhotoView.getDrawable() != null)
                zoomPhotoView.setImageDrawable(null);

            // The page image and every overlay must be visible, or they would be missing from the
            // rendered bitmap.
            photoView.setVisibility(View.VISIBLE);

            for (View overlayView : overlayViews)
                overlayView.setVisibility(View.VISIBLE);

            // Buttons are switched to their disabled drawables only for the capture, so the
            // snapshot shows them in the disabled look; the loop after the capture puts the state
            // drawables back.
            for (View overlayView : overlayViews)
                if (overlayView instanceof Button) {
                    Button button = (Button) overlayView;

                    if (button.getTag().equals("1"))
                        button.setBackgroundResource(R.drawable.video_play_button_disabled);
                    else
                        button.setBackgroundResource(R.drawable.photo_gallery_button_disabled);
                }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
            // The zoomable view shares the page image's params object, so it covers exactly the
            // same area.
            zoomPhotoView.setLayoutParams(layoutParams);

            contentLayout.setDrawingCacheEnabled(true);
            // Measures and lays out the content area by hand with its own params as sizes, so the
            // drawing cache can be built even while the page is off screen.
            contentLayout.measure(View.MeasureSpec.makeMeasureSpec(contentLayout.getLayoutParams().width, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(contentLayout.getLayoutParams().height, View.MeasureSpec.UNSPECIFIED));
            contentLayout.layout(0, contentLayout.getTop(), contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight() + contentLayout.getTop());
            contentLayout.buildDrawingCache(true);

            if (contentLayout.getDrawingCache() != null) {
                // Copies the cache before disabling it, because disabling the drawing cache
                // discards the cached bitmap.
                snapshotBitmap = Bitmap.createBitmap(contentLayout.getDrawingCache());
                contentLayout.setDrawingCacheEnabled(false);
                zoomPhotoView.setImageDrawable(new BitmapDrawable(activity.getResources(), snapshotBitmap));
            } else
                zoomPhotoView.setImageDrawable(photoView.getDrawable());

            // The zoomable view is added only once; added last, it draws over the page image and
            // the overlays, which stay visible underneath.
            if (zoomPhotoView.getParent() == null)
                contentLayout.addView(zoomPhotoView);

            for (View overlayView : overlayViews)
                if (overlayView instanceof Button) {
                    Button button = (Button) overlayView;

                    if (button.getTag().equals("1"))
                        button.setBackgroundResource(R.drawable.video_play_button_states);
                    else
                        button.setBackgroundResource(R.drawable.photo_gallery_button_states);
                }
        } else {
            // Remembers that a capture was skipped because zoomScale was not exactly 1.0f.
            pendingCapture = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);

        // Tracks the page and records it as shown only when the fragment is already resumed; a
        // page that gets the hint earlier is handled in onResume, and the two paths together cover
        // both orders of events.
        if (isFragmentVisible && isResumed()) {
            trackEvent(mainActivity, "Gazete Sayfalar", "Sayfa", String.format("%d", pageIndex + 1));
            trackEvent(mainActivity, "Gazete Sayfa Kategorisi", categoryName(pageItem), String.format("%d", pageIndex + 1));

            // Shared through AdLayout, so the neighbouring pages' captureSnapshot and onPause
            // compare against it.
            shownPageIndex = pageIndex;
        }
    }

    @Override
    public void onResume() {
        // Same tracking and shownPageIndex update as setUserVisibleHint, for a page that is
        // already marked visible when it resumes.
        if (getUserVisibleHint()) {
            trackEvent(mainActivity, "Gazete Sayfalar", "Sayfa", String.format("%d", pageIndex + 1));
            trackEvent(mainActivity, "Gazete Sayfa Kategorisi", categoryName(pageItem), String.format("%d", pageIndex + 1));

            shownPageIndex = pageIndex;
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Views are checked for null because onDestroy can run for a fragment whose view was never
        // created.
        super.onDestroy();

        if (photoView != null)
            photoView.setImageDrawable(null);

        if (zoomPhotoView != null)
            zoomPhotoView.setImageDrawable(null);

        // Recycled here because the bitmap belongs to this fragment and nothing else frees it.
        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();
            snapshotBitmap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A page left while it is not the shown one drops any pending refresh request; the shown
        // page keeps its flag.
        if (shownPageIndex != pageIndex)
            needsRefresh = false;
    }
}
