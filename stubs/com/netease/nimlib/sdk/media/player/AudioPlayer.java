// Stand-in for the NetEase NIM SDK: plays an audio file through android.media.MediaPlayer, reporting
// the position to onPlaying every half second.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class AudioPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnPlayListener listener;
    private String path;
    private MediaPlayer player;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    listener.onPlaying(player.getCurrentPosition());
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.path = path;
        this.listener = listener;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void start(int audioStreamType) {
        release(false);
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(audioStreamType);
            mp.setDataSource(path);
            mp.setOnPreparedListener(p -> {
                if (player != p) {
                    return;
                }
                if (listener != null) {
                    listener.onPrepared();
                }
                p.start();
                handler.post(progress);
            });
            mp.setOnCompletionListener(p -> {
                if (player != p) {
                    return;
                }
                release(false);
                if (listener != null) {
                    listener.onCompletion();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                if (player == p) {
                    release(false);
                    if (listener != null) {
                        listener.onError("MediaPlayer error " + what + "/" + extra);
                    }
                }
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            release(false);
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void stop() {
        release(true);
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    private void release(boolean interrupted) {
        handler.removeCallbacks(progress);
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
            if (interrupted && listener != null) {
                listener.onInterrupt();
            }
        }
    }
}
