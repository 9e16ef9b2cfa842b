/*
 * Opens the photo gallery from the gallery button on page 2 of the stub edition and checks the
 * gallery activity. The checks cover "n / 3" numbering, captions, analytics screen hits, controls
 * that slide out and back on photo taps, and loading of pictures from URLs built on
 * ServerUrls.baseUrl. The before step keeps the started intent and its photoList extra. Each test
 * builds a fresh gallery activity from that intent, so extras added to the intent carry into later
 * builds.
 */
package com.solrinix.ntvsporexpress;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.entities.Image;
import com.solrinix.ntvsporexpress.util.ImageUrlBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubserver.NewspaperServer;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {
    /**
     * A screen hit with this name is logged once for each photo shown.
     */
    private static final String PHOTO_SCREEN = "Galeri Detayı Fotoğraf Görüntülenmesi";
    private NewspaperServer server;
    private Intent intent;
    private List<Image> photos;

    /** Page 2's gallery button, clicked once the page shows it; the started intent is kept. */
    @Before
    public void clickGalleryButtonOnPage2() {
        server = TestSupport.startNewspaper();
        MainActivity main = TestSupport.startMain();
        main.viewPager.setCurrentItem(1);
        // The second overlay view of page 2 is the gallery button in the stub edition.
        View button = TestSupport.currentPage(main).overlayViews.get(1);
        // Waits up to 10 s for the button to become visible before clicking it.
        assertTrue(TestSupport.waitFor(() -> button.getVisibility() == VISIBLE, 10000));
        button.performClick();
        intent = shadowOf(main).getNextStartedActivity();
        // photoList travels as a serializable extra, hence the cast back to a list.
        photos = (List<Image>) intent.getSerializableExtra("photoList");
    }

    @After
    public void stopServer() {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void galleryShowsPageNumbersCaptionsAndTracksEachPhoto() {
        assertEquals(IMCPhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        IMCPhotoGalleryActivity g = gallery();
        assertShown(g, "1 / 3", photos.get(0).PictureDescription, VISIBLE);
        // The first photo gives one photo hit and one gallery-detail hit; moving to the second
        // raises the photo hits to two.
        assertEquals(1, screens(PHOTO_SCREEN));
        assertEquals(1, screens("NTVSpor Express Galeri Detayı"));
        g.viewPager.setCurrentItem(1);
        assertShown(g, "2 / 3", photos.get(1).PictureDescription, VISIBLE);
        assertEquals(2, screens(PHOTO_SCREEN));
        g.viewPager.setCurrentItem(2);
        // The third photo has an empty caption, so its container is gone.
        assertShown(g, "3 / 3", "", GONE);
    }

    @Test
    public void photoTapSlidesTheControlsOutAndIn() {
        IMCPhotoGalleryActivity g = gallery();
        tap(g);
        // The first tap hides both controls, and paging does not bring them back.
        assertControls(g, GONE, GONE);
        g.viewPager.setCurrentItem(1, false);
        assertControls(g, GONE, GONE);
        tap(g);
        // A second tap brings both controls back.
        assertControls(g, VISIBLE, VISIBLE);
        tap(g);
        g.viewPager.setCurrentItem(2, false);
        tap(g);
        // On the third photo the tap shows the page number, but the caption stays gone because it
        // is empty.
        assertControls(g, VISIBLE, GONE);
    }

    @Test
    public void picturesLoadFromBuiltUrlsAndOnlyAFailureHidesTheSpinner() {
        // The expected URL carries the path's non-ASCII letter as UTF-8 percent escapes and its
        // space as %20.
        assertEquals(server.baseUrl() + "/Galeri/ma%C3%A7%202.jpg", ImageUrlBuilder.build(photos.get(1).PictureURL));
        // INDEX makes the gallery open at the second photo.
        intent.putExtra("INDEX", 1);
        IMCPhotoGalleryActivity g = gallery();
        assertShown(g, "2 / 3", photos.get(1).PictureDescription, VISIBLE);
        View loaded = shownPage(g);
        assertTrue(TestSupport.waitFor(() -> photo(loaded).getDrawable() != null, 10000));
        // A loaded photo leaves its spinner visible.
        assertEquals(VISIBLE, loaded.findViewById(R.id.photoProgressBar).getVisibility());

        // With the base moved under /missing, the picture request fails, which hides the spinner
        // and leaves the photo empty.
        ServerUrls.baseUrl = server.baseUrl() + "/missing";
        View failed = shownPage(gallery());
        assertTrue(TestSupport.waitFor(() -> failed.findViewById(R.id.photoProgressBar).getVisibility() == GONE, 10000));
        assertNull(photo(failed).getDrawable());
    }

    private IMCPhotoGalleryActivity gallery() {
        return Robolectric.buildActivity(IMCPhotoGalleryActivity.class, intent).setup().get();
    }

    private static PhotoView photo(View page) {
        return (PhotoView) page.findViewById(R.id.photo);
    }

    /** The pager's page lying at its scroll position, once laid out. */
    private static View shownPage(IMCPhotoGalleryActivity g) {
        View[] shown = new View[1];
        // The result of waitFor is not checked, so null comes back if no page lines up within 5 s.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < g.viewPager.getChildCount(); i++)
                if (g.viewPager.getChildAt(i).getLeft() == g.viewPager.getScrollX()) shown[0] = g.viewPager.getChildAt(i);
            return shown[0] != null;
        }, 5000);
        return shown[0];
    }

    /** A tap on the shown photo, through the listener the adapter gave it, and the slide's 300 ms. */
    private static void tap(IMCPhotoGalleryActivity g) {
        PhotoView photo = photo(shownPage(g));
        // The listener is called directly with the photo's centre.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        // 400 ms of looper time covers the 300 ms slide.
        TestSupport.idle(400);
    }

    private static void assertShown(IMCPhotoGalleryActivity g, String number, String caption, int captionVisibility) {
        assertEquals(number, g.pageNumberView.getText().toString());
        assertEquals(caption, g.descriptionView.getText().toString());
        assertEquals(captionVisibility, g.descriptionContainer.getVisibility());
    }

    private static void assertControls(IMCPhotoGalleryActivity g, int pageNumber, int caption) {
        assertEquals(pageNumber, g.pageNumberContainer.getVisibility());
        assertEquals(caption, g.descriptionContainer.getVisibility());
    }

    private static long screens(String name) {
        // Only a log message of exactly this form counts as one screen view.
        String hit = "screen=" + name + " hit={&t=screenview}";
        return ShadowLog.getLogsForTag("GAv4").stream().filter(log -> log.msg.equals(hit)).count();
    }
}
