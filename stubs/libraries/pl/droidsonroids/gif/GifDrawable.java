// Stand-in for android-gif-drawable's GifDrawable: the library is served, but its native decoder
// cannot load under Robolectric, so the build leaves it out. Shows the GIF's first frame only.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single still frame: it never plays, so no loop ever completes and the listeners are kept
 * without being called.
 */
public class GifDrawable extends BitmapDrawable {

    private final CopyOnWriteArrayList<AnimationListener> listeners = new CopyOnWriteArrayList<>();

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decodeFirstFrame(res, id));
    }

    private static Bitmap decodeFirstFrame(Resources res, int id) throws IOException {
        Bitmap frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("Cannot decode resource " + id);
        }
        return frame;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Goes back to the first frame, which is the only one.
     */
    public void reset() {
        invalidateSelf();
    }
}
