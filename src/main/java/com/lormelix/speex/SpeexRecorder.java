/*
 * Records microphone audio into a timestamped .spx file, with capture and encoding on separate
 * threads. startRecord starts a thread running run, sets isRecording and wakes that thread through
 * mutex. run posts INIT with the file path, waits for isRecording, then posts a copy of each
 * 160-sample read as DATA. After stopRecord clears the flag and thread reference, run releases the
 * recorder and posts END. AyncHandler creates, feeds and stops the SpeexEncoder on its own looper
 * thread, so the encoder sees messages in posting order.
 */
package com.lormelix.speex;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lormelix.R;

import hk.taldazo.common.util.FileTools;
import hk.taldazo.speex.SpeexEncoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeexRecorder implements Runnable {
	private final static String TAG = "SpeexRecorder";

	// 外部存储根路径
	private String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Searched by findAudioRecord from the lowest rate up. For example, 8000 mono is tried, then
	 * 8000 stereo, then 11025 mono.
	 */
	private static final int[] mSampleRates = new int[] { 8000, 11025, 22050,
			44100};

	private static final short[] mAudioFormats = new short[] {
			AudioFormat.ENCODING_PCM_16BIT };

	private static final short[] mAudioChannels = new short[] {
			AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.CHANNEL_IN_STEREO };

	/**
	 * Set by startRecord and cleared by stopRecord, or by run's finally when that thread is still
	 * current. The capture loop runs only while it is true.
	 */
	private volatile boolean isRecording; // 是否录制中

	/**
	 * Lets run wait for startRecord's notify. The flag is tested in a loop, so a notify sent
	 * before the wait is not lost.
	 */
	private final Object mutex = new Object();
	/**
	 * Samples per AudioRecord read, and so the largest DATA chunk.
	 */
	private static final int packagesize = 160;

	private Thread mCurrentThread = null;

	private String mAudioFilePath;
	private final Handler handler;
	private Context context;

	public String getFilePath() {
		return this.mAudioFilePath;
	}

	/**
	 * Creates the audio folder, on external storage when present, otherwise under the app's files
	 * directory. It starts the encoder's looper thread.
	 */
	public SpeexRecorder(Context context) {
		this.context = context;
		if (FileTools.isSdCardExist(context, false)) {
			String sdcardPath = context.getString(R.id.default_application_sdpath);
			String audioPath = PATH + "/" + sdcardPath + "/audio/";
			File path = new File(audioPath);
			if (!path.exists()) {
				path.mkdirs();
			}
		} else {
			String audioPath = context.getFilesDir() + "/audio/";
			File path = new File(audioPath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}
		HandlerThread thread = new HandlerThread("speex_recoder");
		thread.start();
		this.handler = new AyncHandler(thread.getLooper());
	}

	@Override
	public synchronized void run() {
		if (FileTools.isSdCardExist(context, false)) {
			String sdcardPath = context.getString(R.id.default_application_sdpath);
			String audioPath = PATH + "/" + sdcardPath + "/audio/";
			File path = new File(audioPath);
			if (!path.exists()) {
				path.mkdirs();
			}
			// The second-resolution timestamp becomes the file name under the same folder the
			// constructor prepared.
			this.mAudioFilePath = audioPath + this.getTime() + ".spx";
		} else {
			this.mAudioFilePath = context.getFilesDir() + "/audio/"
					+ this.getTime() + ".spx";
		}

		AudioRecord mAudioRecord = null;
		try {
			Message msg;
			// 创建编码器
			msg = this.handler.obtainMessage(AyncHandler.MESSAGE_TYPE_INIT);
			msg.obj = this.mAudioFilePath;
			handler.sendMessage(msg);

			// 等待录音启动
			synchronized (mutex) {
				while (!this.isRecording) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
						throw new IllegalStateException("Wait() interrupted!",
								e);
					}
				}
			}

			// Raises this capture thread's priority for audio before the read loop.
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			short[] buffer = new short[packagesize];
			// 创建AudioRecord对象
			mAudioRecord = this.findAudioRecord();
			// 没有可用的录音设备时抛出异常，仍会发送结束消息
			if (mAudioRecord == null)
				throw new IllegalStateException("No AudioRecord available");
			mAudioRecord.startRecording();
			// The loop exits when stopRecord clears the flag or the thread reference, or when this
			// thread is interrupted.
			while (this.isRecording && this.mCurrentThread != null && !this.mCurrentThread.isInterrupted()) {
				int bufferReadResult = mAudioRecord
						.read(buffer, 0, packagesize);
				if (bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_INVALID_OPERATION");
				} else if (bufferReadResult == AudioRecord.ERROR_BAD_VALUE) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_BAD_VALUE");
				} else if (bufferReadResult == 	AudioRecord.ERROR_INVALID_OPERATION) {
			
				} else if (bufferReadResult > 0) {
					// Each DATA message needs its own array. buffer is overwritten by the next
					// read while the handler thread may still be encoding. The copy also trims to
					// the samples read, so encode can use data.length.
					short[] tempBuffer = new short[bufferReadResult];
					System.arraycopy(buffer, 0, tempBuffer, 0, bufferReadResult);
					msg = this.handler.obtainMessage(AyncHandler.MESSAGE_TYPE_DATA);
					msg.obj = tempBuffer;
					handler.sendMessage(msg);
				}
			}
			// 停止录音
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Resets state only if no newer startRecord has replaced this thread, so a later
			// recording keeps its flag.
			if (this.mCurrentThread == Thread.currentThread()) {
				this.mCurrentThread = null;
				this.isRecording = false;
			}
			if (mAudioRecord != null) {
				try {
					mAudioRecord.stop();
					mAudioRecord.release();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		// Also reached after the catch, so error paths still make the handler stop and drop the
		// encoder.
		handler.sendEmptyMessage(AyncHandler.MESSAGE_TYPE_END);

	}

	/**
	 * Tries rates in ascending order with 16-bit samples, then mono before stereo. Returns
	 * the first recorder that initializes, or null if none does.
	 */
	public AudioRecord findAudioRecord() {
		for (int rate : mSampleRates) {
			for (short audioFormat : mAudioFormats) {
				for (short channelConfig : mAudioChannels) {
					try {
						// The minimum size is in bytes and becomes the recorder's buffer size.
						int bufferSize = AudioRecord.getMinBufferSize(rate,
								channelConfig, audioFormat);
						if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
							// 创建AudioRecord对象
							AudioRecord recorder = new AudioRecord(
									MediaRecorder.AudioSource.DEFAULT, rate,
									channelConfig, audioFormat, bufferSize);
							if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
								return recorder;
							// An uninitialized recorder is released before the next combination is
							// tried.
							recorder.release();
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	private String getTime() {
		// Gives a name made only of digits, dashes and an underscore.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		return formater.format(new Date());
	}

	/**
	 * 异步Handler
	 */
	private class AyncHandler extends Handler {
		public static final int MESSAGE_TYPE_INIT = 0;
		public static final int MESSAGE_TYPE_DATA = 1;
		public static final int MESSAGE_TYPE_END = 2;

		private SpeexEncoder speexEncoder;

		public AyncHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == MESSAGE_TYPE_INIT) { // 创建编码器
				String fullPath = (String) msg.obj;
				// Cleared first so a failed construction leaves it null, and later DATA messages
				// are then skipped.
				this.speexEncoder = null;
				try {
					this.speexEncoder = new SpeexEncoder(fullPath);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			} else if (msg.what == MESSAGE_TYPE_DATA) { // 处理数据
				if (this.speexEncoder != null) {
					short[] data = (short[]) msg.obj;
					try {
						this.speexEncoder.encode(data, data.length);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} else if (msg.what == MESSAGE_TYPE_END) { // 记录结束
				if (this.speexEncoder != null) {
					try {
						this.speexEncoder.stop();
					} catch (Throwable t) {
						t.printStackTrace();
					}
					this.speexEncoder = null;
				}
			}
		}
	}

	/**
	 * The thread starts before the flag is set. run tests the flag under mutex, so the notify
	 * after it releases run's wait either way.
	 */
	public void startRecord() {
		this.mCurrentThread = new Thread(this);
		this.mCurrentThread.start();
		this.isRecording = true;

		// 通知线程开始
		synchronized (this.mutex) {
			this.mutex.notify();
		}
	}

	/**
	 * Interrupting also ends a wait in run with an exception, which is caught before END is
	 * posted.
	 */
	public void stopRecord() {
		if (this.mCurrentThread != null) {
			try {
				this.mCurrentThread.interrupt();
				this.mCurrentThread = null;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		this.isRecording = false;
	}

	public boolean isRecording() {
		// Reads the volatile flag under mutex, the same monitor run waits on.
		synchronized (this.mutex) {
			return this.isRecording;
		}
	}
}
