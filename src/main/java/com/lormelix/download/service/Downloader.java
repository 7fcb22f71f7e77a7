package com.lormelix.download.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormelix.download.entity.LoadInfo;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.XMPPMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a local file with several threads (when the server takes byte ranges), each fetching its own byte range.
 * pause() stops the threads; a later download() goes on from where each thread stopped. Progress
 * is written to the message (file size and progress) and posted to the handler as
 * ChatActivity.UPDATE_PROGRESSBARS with the message as obj.
 */
public class Downloader {
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;

	private final String urlstr;
	private final String localfile;
	private final int threadcount;
	private final Handler mHandler;
	private final XMPPMessage xmppMessage;

	private volatile int state = INIT;
	/** Raised by each download(); threads of an older round stop and count no more progress. */
	private int generation;
	private int fileSize = -1;
	/** Per thread: start of its range, end of its range (inclusive) and bytes done. */
	private long[] starts;
	private long[] ends;
	private long[] done;

	public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler handler,
			XMPPMessage xmppMessage) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = Math.max(1, threadcount);
		this.mHandler = handler;
		this.xmppMessage = xmppMessage;
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * Size and progress of the download. The first call asks the server for the size and creates
	 * the local file; it returns null when the size cannot be had.
	 */
	public synchronized LoadInfo getDownloaderInfors() {
		if (fileSize < 0) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(urlstr).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				int length = connection.getContentLength();
				// A server that takes no byte ranges gets one thread reading the whole file.
				int n = "bytes".equals(connection.getHeaderField("Accept-Ranges")) ? threadcount : 1;
				connection.disconnect();
				if (length <= 0) {
					return null;
				}
				File file = new File(localfile);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				raf.setLength(length);
				raf.close();
				starts = new long[n];
				ends = new long[n];
				done = new long[n];
				long range = length / n;
				for (int i = 0; i < n; i++) {
					starts[i] = i * range;
					ends[i] = i == n - 1 ? length - 1 : (i + 1) * range - 1;
				}
				fileSize = length;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		LoadInfo loadInfo = new LoadInfo();
		loadInfo.setFileSize(fileSize);
		loadInfo.setComplete((int) completed());
		return loadInfo;
	}

	private synchronized long completed() {
		long sum = 0;
		if (done != null) {
			for (long d : done) {
				sum += d;
			}
		}
		return sum;
	}

	public void download() {
		if (starts == null || state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		synchronized (this) {
			generation++;
			for (int i = 0; i < starts.length; i++) {
				if (starts[i] + done[i] <= ends[i]) {
					new RangeThread(i).start();
				}
			}
		}
	}

	public void pause() {
		state = PAUSE;
	}

	/** Forgets the progress kept for this url, so a new download starts from the beginning. */
	public synchronized void delete(String url) {
		if (urlstr.equals(url)) {
			starts = null;
			ends = null;
			done = null;
			fileSize = -1;
		}
	}

	public void reset() {
		state = INIT;
	}

	private void onProgress(int index, int count) {
		long total;
		synchronized (this) {
			done[index] += count;
			total = completed();
		}
		xmppMessage.setFileSize(fileSize);
		xmppMessage.setFileProgress(total);
		if (total == fileSize) {
			state = INIT;
		}
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(ChatActivity.UPDATE_PROGRESSBARS, xmppMessage);
			mHandler.sendMessage(msg);
		}
	}

	private class RangeThread extends Thread {
		private final int index;
		private final int gen = generation;

		RangeThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			RandomAccessFile raf = null;
			InputStream in = null;
			try {
				long from;
				synchronized (Downloader.this) {
					from = starts[index] + done[index];
				}
				connection = (HttpURLConnection) new URL(urlstr).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				connection.setRequestProperty("Range", "bytes=" + from + "-" + ends[index]);
				in = connection.getInputStream();
				if (from > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// The server ignored the range and sends the file from its first byte.
					synchronized (Downloader.this) {
						if (gen != generation) {
							return;
						}
						done[index] = 0;
					}
					from = 0;
				}
				raf = new RandomAccessFile(localfile, "rw");
				raf.seek(from);
				byte[] buffer = new byte[8192];
				int count;
				while (state == DOWNLOADING && (count = in.read(buffer)) != -1) {
					raf.write(buffer, 0, count);
					synchronized (Downloader.this) {
						if (gen != generation) {
							break;
						}
						onProgress(index, count);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				state = PAUSE;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (raf != null) {
						raf.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
}
