// Stand-in for the NetEase NIM SDK: records from the microphone through android.media.MediaRecorder
// into the app's cache directory; reports onRecordReachedMaxTime after maxDuration seconds. Where a
// run has no microphone, System property "taldazo.audio.input" names an audio file that stands for
// what the microphone hears: a recording then holds that file's bytes.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    public static final String INPUT_PROPERTY = "taldazo.audio.input";

    private final Runnable maxReached = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                callback.onRecordReachedMaxTime(maxDuration);
            }
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        callback.onRecordReady();
        File dir = new File(context.getCacheDir(), "nim_audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
        MediaRecorder r = new MediaRecorder();
        try {
            if (System.getProperty(INPUT_PROPERTY) != null) {
                java.nio.file.Files.copy(new File(System.getProperty(INPUT_PROPERTY)).toPath(), file.toPath());
            } else {
                r.setAudioSource(MediaRecorder.AudioSource.MIC);
                r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                r.setOutputFile(file.getAbsolutePath());
                r.prepare();
                r.start();
            }
        } catch (Exception e) {
            r.release();
            callback.onRecordFail();
            return;
        }
        recorder = r;
        startedAt = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
        handler.postDelayed(maxReached, maxDuration * 1000L);
    }

    /** Ends the recording: cancel drops the file, otherwise it is reported as a success. */
    public void completeRecord(boolean cancel) {
        if (!stop()) {
            return;
        }
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(file, SystemClock.elapsedRealtime() - startedAt, recordType);
        }
    }

    /** Ends the recording after the maximum time; a success reports duration seconds. */
    public void handleEndRecord(boolean isSuccess, int duration) {
        if (!stop()) {
            return;
        }
        if (isSuccess) {
            callback.onRecordSuccess(file, duration * 1000L, recordType);
        } else {
            file.delete();
            callback.onRecordFail();
        }
    }

    private boolean stop() {
        handler.removeCallbacks(maxReached);
        MediaRecorder r = recorder;
        recorder = null;
        if (r == null) {
            return false;
        }
        try {
            r.stop();
        } catch (RuntimeException ignored) {
            // stop right after start throws; the file is then simply short
        }
        r.release();
        return true;
    }
}
