// Stand-in for gif-drawable (its decoder is native): a Drawable showing the GIF's first frame,
// decoded with BitmapFactory; no further frames are drawn, but start() plays the animation's
// length (the sum of its frame delays) once and then tells the listeners it completed.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.MediaController;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable, MediaController.MediaPlayerControl {
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean running = true;
    private int position;
    /** One loop of the animation, in ms. */
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completed = new Runnable() {
        @Override
        public void run() {
            for (AnimationListener l : listeners) {
                l.onAnimationCompleted();
            }
        }
    };

    /** Throws IOException when the resource is not a GIF. */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        byte[] gif;
        try (InputStream in = res.openRawResource(id)) {
            gif = in.readAllBytes();
        }
        if (gif.length < 4 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F' || gif[3] != '8') {
            throw new IOException("not a GIF: resource " + id);
        }
        duration = loopMillis(gif);
        frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("cannot decode resource " + id);
        }
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** The sum of the frame delays (graphic control extensions, 1/100 s; under 2 counts as 10). */
    private static int loopMillis(byte[] gif) {
        int total = 0;
        for (int i = 0; i + 5 < gif.length; i++) {
            if (gif[i] == 0x21 && (gif[i + 1] & 0xff) == 0xf9 && gif[i + 2] == 4) {
                int delay = (gif[i + 4] & 0xff) | (gif[i + 5] & 0xff) << 8;
                total += delay < 2 ? 10 : delay;
            }
        }
        return total * 10;
    }

    /** Plays the animation from its start: the listeners hear of it one loop later. */
    public void reset() {
        position = 0;
        if (running) {
            play();
        }
    }

    private void play() {
        handler.removeCallbacks(completed);
        handler.postDelayed(completed, duration);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        play();
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void pause() {
        running = false;
        handler.removeCallbacks(completed);
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        // Does not advance while playing and returns only what seekTo or reset last set, whereas
        // gif-drawable reports the time played in the current loop.
        return position;
    }

    @Override
    public void seekTo(int pos) {
        // Only records the value, leaving the drawn frame and the pending completion as they are,
        // whereas gif-drawable jumps to the frame at that time.
        position = pos;
    }

    @Override
    public boolean isPlaying() {
        return running;
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
