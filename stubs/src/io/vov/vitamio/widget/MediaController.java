// Plain stand-in for the Vitamio media controller: a FrameLayout that shows itself, hiding again after a timeout.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
    private final Runnable hide = () -> setVisibility(GONE);
    private VideoView player;

    public MediaController(Context context) {
        super(context);
    }

    public void setMediaPlayer(VideoView player) {
        this.player = player;
    }

    public void show() {
        show(3000);
    }

    /** Makes the controller visible; a timeout above 0 ms hides it again after that long. */
    public void show(int timeout) {
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        if (timeout > 0) postDelayed(hide, timeout);
    }
}
