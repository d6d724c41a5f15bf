// Stand-in for android-gif-drawable's AnimationListener: the library is served, but its native
// decoder cannot load under Robolectric, so the build leaves it out.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
