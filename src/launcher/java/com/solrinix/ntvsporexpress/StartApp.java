/*
 * Runs one Robolectric test method as a standalone program: main hands the class to JUnit, and
 * start boots the two stub servers, points ServerUrls.adServerUrl at the ad stub, launches
 * MainActivity through TestSupport, then reads the activity's fields and views for its report. The
 * ad URL is set before the activity is started. Both servers are stopped in the finally block,
 * whether the run ends normally or throws.
 */
package com.solrinix.ntvsporexpress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.info.PageContentFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AdServer;
import stubserver.NewspaperServer;


/**
 * Starts the app the way its host does here: the stub servers on 127.0.0.1, then MainActivity
 * under Robolectric on a landscape tablet screen. It prints what the screen shows, writes
 * target/start.png and stops. This is a launcher, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi", sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore runs the class under its RobolectricTestRunner, so the @Config qualifiers and
        // the native graphics mode apply just as in a normal test run.
        Result result = JUnitCore.runClasses(StartApp.class);
        // runClasses adds no listener of its own, so failure traces are printed here or they would
        // not be seen.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code is 0 only when the start method passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        NewspaperServer newspaper = TestSupport.startNewspaper();
        AdServer ads = AdServer.start(0, new File("stubs/ads"));
        // Set before startMain so that the activity launched below already finds the stub ad
        // server's address.
        ServerUrls.adServerUrl = ads.baseUrl();
        try {
            // The main looper runs until the first page's image is shown.
            MainActivity activity = TestSupport.startMain();
            // Covers and thumbnails come through Picasso, whose dispatcher batches its results.
            TestSupport.idle(1000);
            PageContentFragment page = TestSupport.currentPage(activity);
            // findFragmentByTag gives null when the hint dialog was never added, which the report
            // on the hint line allows for.
            DialogFragment hint = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("thumbnailHintDialogFragment");
            System.out.println("Servers: " + newspaper.baseUrl() + " (newspaper), " + ads.baseUrl() + " (ads)");
            // pages is null until the page list has arrived, and that case is reported as 0.
            System.out.println("Pages loaded: " + activity.pagesLoaded + ", page count: " + (activity.pages == null ? 0 : activity.pages.size()));
            System.out.println("Page index: " + activity.innerPageIndexTextView.getText());
            // There may be no current page fragment, or its view may not be created yet, so the
            // page header lines are skipped in that case.
            if (page != null && page.getView() != null) {
                System.out.println("Page header: " + ((android.widget.TextView) page.getView().findViewById(R.id.pageIndexTextView)).getText());
                System.out.println("Update time: " + ((android.widget.TextView) page.getView().findViewById(R.id.updateTimeTextView)).getText());
            }
            System.out.println("Thumbnails: " + (activity.thumbnailAdapter == null ? 0 : activity.thumbnailAdapter.getItemCount()));
            System.out.println("Hint dialog shown: " + (hint != null && hint.getDialog() != null && hint.getDialog().isShowing()));
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; at xhdpi (2 px per dp) the
            // 1024dp-wide screen is 2048 px wide.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The NATIVE graphics mode set on the class makes this draw produce real pixels.
            root.draw(new Canvas(shot));
            // If the target directory does not exist, FileOutputStream throws, the test fails and
            // the finally block still stops the servers.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getPath());
        } finally {
            newspaper.stop();
            ads.stop();
        }
    }
}
