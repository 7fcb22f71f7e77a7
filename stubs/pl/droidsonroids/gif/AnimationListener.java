// Stand-in for gif-drawable: told when a GIF animation ends.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted();
}
