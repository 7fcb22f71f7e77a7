/*
 * Plays a Speex file on a new decoder thread for each startPlay call, stopping the previous thread
 * first. The threads share the volatile playing flag and the player's monitor. A thread claims
 * playing once it is free, decodes its file, then clears it. The decoder gets its AudioTrack
 * through speexDecodeCallBack.
 */
package com.lormelix.speex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import hk.taldazo.common.log.Log;
import hk.taldazo.speex.SpeexDecodeCallBack;
import hk.taldazo.speex.SpeexDecoder;

import java.io.File;

/**
 * 语音播放
 *
 */
public class SpeexPlayer {
	private static final String TAG = "SpeexPlayer";
	
	private volatile boolean playing = false;
	private RecordPlayThread mPlayThread;
	private final AudioHandler handler;
	private final SpeexPlayerCallback speexPlayerCallback;	

	private String fileName;

	/**
	 * Each player starts its own looper thread for AudioHandler; close quits it.
	 */
	public SpeexPlayer(SpeexPlayerCallback speexPlayerCallback) {
		this.speexPlayerCallback = speexPlayerCallback;
		
		HandlerThread thread = new HandlerThread("speex_player");
		thread.start();
		this.handler = new AudioHandler(thread.getLooper());
	}

	public boolean isPlaying() {
		return playing;
	}
	
	public String getPlaying() {
		return this.fileName;
	}
	
	/**
	 * If the old decode is still running, the new thread waits in its polling loop until the old
	 * one clears playing.
	 */
	public void startPlay(String fileName) {
		this.stop();
	
		this.fileName = fileName;
		try {			
			this.mPlayThread = new RecordPlayThread(fileName);
			mPlayThread.start();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
	}

	public void stop() {
		if(this.mPlayThread != null) {
			// The interrupt wakes a thread sleeping in its wait loop, which then returns without
			// decoding. stopPlay covers a thread already decoding.
			this.mPlayThread.interrupt();
			this.mPlayThread.stopPlay();
			this.mPlayThread = null;
		}		
		this.fileName = null;
	}
	
	public void close() {
		handler.getLooper().quit();
	}
	
	/**
	 * Uses the same monitor as the play threads' claim loop. getMinBufferSize signals errors with
	 * negative values, which give null. Otherwise it builds a mono 16-bit streaming track with
	 * exactly the minimum buffer.
	 */
	private synchronized AudioTrack initializeAndroidAudio(int sampleRate) {
		int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Log.v(TAG, "sampleRate=" + sampleRate + ";minBufferSize=" + minSize);
		if (minSize < 0) {
			return null;
		}
		AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
		return mAudioTrack;
	}
	
	/**
	 * Given to each SpeexDecoder to obtain its AudioTrack; the track can be null for an
	 * unsupported rate.
	 */
	private SpeexDecodeCallBack speexDecodeCallBack = new SpeexDecodeCallBack() {		
		@Override
		public void onStopAudioDecode() {
			
		}
		
		@Override
		public void onAudioDataDecoded(short[] data, int length) {
		}
		
		@Override
		public AudioTrack onCreateAudioTrack(int sampleRateInHz) {
			return initializeAndroidAudio(sampleRateInHz);
		}
	};	
	
	class RecordPlayThread extends Thread {
		private final SpeexDecoder speexdec;
		private final String fileName;
		private volatile boolean stopped = false;

		public RecordPlayThread(String fileName) {
			this.fileName = fileName;
			this.speexdec = new SpeexDecoder(new File(this.fileName), speexDecodeCallBack);
		}

		/**
		 * Locks the player's monitor so this cannot interleave with the claim in run. The decoder
		 * is stopped only while some thread holds playing.
		 */
		public void stopPlay() {
			synchronized (SpeexPlayer.this) {
				stopped = true;
				if (playing) {
					speexdec.stop();
				}
			}

		}

		public synchronized void run() {

			// 等待播放结束
			try {
				// Polls every 100 ms: it returns if stopped, otherwise it claims playing as soon
				// as it is free. An interrupt during the sleep also returns.
				while (true) {
					synchronized (SpeexPlayer.this) {
						if (stopped) {
							return;
						}
						if (!playing) {
							playing = true;
							break;
						}
					}
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			playing = true;
			
			
			try {
				this.speexdec.open();
				// A stop arriving between the claim and open leaves the file opened and closed
				// without decoding.
				if (!stopped) this.speexdec.decode();
			} catch (Throwable t) {
				t.printStackTrace();
			}finally{
				this.speexdec.close();
			}

			playing = false;
		}

	}
	
	/**
	 * 异步Handler 负责方法AudioTrack write操作，防止阻塞UI线程
	 *
	 */
	private class AudioHandler extends Handler 
	{
		/**
		 * For INIT, arg1 carries the sample rate; for DATA, arg1 is the sample count and obj the
		 * short array.
		 */
		public static final int MESSAGE_TYPE_INIT  = 0;
		public static final int MESSAGE_TYPE_DATA  = 1;
		public static final int MESSAGE_TYPE_END   = 2;
		public static final int MESSAGE_TYPE_PLAYING = 3;
		
		private AudioTrack mAudioTrack;
		public AudioHandler(Looper looper) {
			super(looper);
		}

		public void stop(){
			if(mAudioTrack != null) {
				mAudioTrack.stop();
				mAudioTrack = null;
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == MESSAGE_TYPE_INIT) {
				int sampleRate = msg.arg1;
				// For an unsupported rate the track is null, so flush throws; this is printed and
				// mAudioTrack stays null.
				try {
					mAudioTrack = initializeAndroidAudio(sampleRate);
					mAudioTrack.flush();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			} else if (msg.what == MESSAGE_TYPE_DATA) {
				short[] data = (short[]) msg.obj;
				if(mAudioTrack != null) {
					mAudioTrack.write(data, 0, msg.arg1);
					mAudioTrack.setStereoVolume(0.7f, 0.7f);
					mAudioTrack.play();
				}
			} else if (msg.what == MESSAGE_TYPE_END) {
				
			}
		}
	};
	
}
