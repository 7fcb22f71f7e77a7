/*
 * Plays voice messages in a chat list through a SpeexPlayer, keeping at most one message as the
 * current one in an atomic reference. play first stops whatever is current. It then plays an
 * outgoing message from its file path, or an incoming one from its cached local file. Otherwise it
 * downloads an http file path to a timestamped .spx file on a background FileAsyncTask and plays
 * it afterwards. Playing marks the message as played and writes that flag, or the downloaded path,
 * to the message store on a new thread. The player's completion callback and a failed download
 * both route back into stop, which clears the current message, cancels a pending download and
 * stops the player.
 */
package com.lormelix.xmpp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.speex.SpeexPlayer;
import com.lormelix.speex.SpeexPlayerCallback;
import com.lormelix.util.FileUtils;
import com.lormelix.util.HttpClientUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.FileTools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class AudioAdapterHelper implements SpeexPlayerCallback {

	private static final String TAG = "AudioAdapterHelper";

	/**
	 * Holds the message whose audio is playing or downloading, and null when idle; onPlayCompleted
	 * compares its two paths against the finished file name.
	 */
	private final AtomicReference<XMPPMessage> mMessagePlayingReference = new AtomicReference<XMPPMessage>();

	private final Context mContext;
	private final MessageAdapter mMessageAdapter;

	private final SpeexPlayer mSpeexPlayer;

	/**
	 * The pending download, if any. stop cancels it, and the task clears this field itself on
	 * finish or cancel, but only while the field still points at that task.
	 */
	private FileAsyncTask mFileAsyncTask;

	/**
	 * Decides which message-store update the download task performs, and is passed through to
	 * updateMessageAudioPlayed.
	 */
	private boolean isGroupChat;


	public AudioAdapterHelper(Context context, MessageAdapter messageAdapter,boolean isGroupChat) {
		this.mContext = context;
		this.mMessageAdapter = messageAdapter;
		this.isGroupChat=isGroupChat;

		// PATH is a final field, so it has to be assigned here; downloads go under this SD card
		// root when external storage exists.
		PATH = FileUtils.getSDCARDRoot();

		mSpeexPlayer = new SpeexPlayer(this);
	}

	private final String PATH;

	public XMPPMessage getPlaying() {
		return this.mMessagePlayingReference.get();
	}

	/**
	 * Always returns true, even when playback only starts after a download finishes. It is
	 * synchronized so two calls cannot interleave while replacing the current message.
	 */
	public synchronized boolean play(XMPPMessage xmppMessage, ImageView animationImageView) {

		final XMPPMessage xmppPlaying = this.mMessagePlayingReference.get();
		if (xmppPlaying != null) {
			// Stopping first cancels any pending download and halts the player before the new
			// message becomes current.
			this.stop();
		}

		this.mMessagePlayingReference.set(xmppMessage);
		if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {

			this.playVoice(xmppMessage.getFilePath());
			updateMessagePlayed(xmppMessage);
		} else {
//收到的语音消息
			boolean isPlay = false;

			String localPath = xmppMessage.getMediaFilePath();

			// An incoming message is replayed from its cached copy only when the local path is set
			// and the file still exists; otherwise it falls through to its file path.
			if (!TextUtils.isEmpty(localPath)) {

				File audioFile = new File(localPath);
				if (audioFile.exists()) {

					this.playVoice(localPath);
					updateMessagePlayed(xmppMessage);
					isPlay = true;
				}
			}

			if (!isPlay) {
				String filePath =xmppMessage.getFilePath();
			
				// Only file paths starting with http are downloaded; any other path is handed
				// straight to the player as a local file.
				if (filePath.startsWith("http")) {

					String mAudioFilePath = "";
					if(FileTools.isSdCardExist(mContext,false)){
						// 优先保存到SD卡中
						String defaultPath = mContext.getString(R.id.default_application_sdpath);
						mAudioFilePath = PATH + "/" +defaultPath + "/audio/";

					}else{
						// SD卡不可用时保存到应用内部目录
						mAudioFilePath = mContext.getFilesDir() + "/audio/";
					}


					File audioFolder = new File(mAudioFilePath);
					if (!audioFolder.exists()) {
						audioFolder.mkdirs();
					}

					// The name is the current time in yyyyMMddHHmmss plus .spx, so a file already
					// written within the same second is played directly instead of being
					// downloaded again.
					String timeStamp = getTime() + ".spx";
					mAudioFilePath = mAudioFilePath + timeStamp;
					File file = new File(mAudioFilePath);
					if (file.exists()) {
						// 如果SPX音频文件已存在

						// 调用播放函数
						this.playVoice(mAudioFilePath);
						// Storing the local path lets the next play of this message take the
						// cached-file branch.
						xmppMessage.setMediaFilePath(mAudioFilePath);
						this.updateMessagePlayed(xmppMessage);
					} else {
						// 文件不存在

						// 开启下载文件线程异步处理
						mFileAsyncTask = new FileAsyncTask(xmppMessage, filePath,mAudioFilePath,isGroupChat);
						// Playback and the played flag wait until the task gets a 200 response.
						mFileAsyncTask.execute();
					}
				} else {
					this.playVoice(filePath);
					this.updateMessagePlayed(xmppMessage);
				}
			}
		}

		return true;
	}

	private String getTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
		return df.format(new Date());
	}

	private void deleteExistFile(String path)
	{
		File existFile = new File(path);
		if (existFile.exists())
		{
			existFile.delete();
		}
	}

	/**
	 * Exceptions from the player are printed and swallowed, so callers still go on to mark the
	 * message played.
	 */
	private void playVoice(String path) {
		try {
			this.mSpeexPlayer.startPlay(path);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no message is current, so a second stop, for example from the completion
	 * callback after an explicit stop, has no effect.
	 */
	public void stop() {
		final XMPPMessage xmppPlaying = this.mMessagePlayingReference.get();
		if (xmppPlaying != null) {
			this.mMessagePlayingReference.set(null);

			if (mFileAsyncTask != null) {
				// cancel(true) may interrupt the download thread; doInBackground checks
				// isCancelled after the HTTP call and returns false without playing.
				mFileAsyncTask.cancel(true);

				mFileAsyncTask = null;
			}

			mSpeexPlayer.stop();
		}
	}

	/**
	 * Sets the flag in memory at once and persists it on a separate thread so the caller is not
	 * blocked; messages already marked played skip the write.
	 */
	private void updateMessagePlayed(final XMPPMessage xmppMessage) {
		if (!xmppMessage.isAudioPlayed()) {

			xmppMessage.setAudioPlayed(true);

			new Thread(new Runnable() {
				@Override
				public void run() {
					XMPPMessageDataManager.updateMessageAudioPlayed(mContext, String.valueOf(xmppMessage.getId()),isGroupChat);
				}
			}).start();
		}
	}

	@Override
	public void onPlayCompleted(String fileName) {
		Log.v(TAG, "onPlayCompleted#fileName=" + fileName);
		XMPPMessage xmppPlaying = this.mMessagePlayingReference.get();
		// Stops only when the finished file matches the remote or the local path of the current
		// message, so a late completion from an earlier message does not clear a newer one.
		if (xmppPlaying != null
				&& (fileName.equals(xmppPlaying.getFilePath()) || fileName
						.equals(xmppPlaying.getMediaFilePath()))) {
			this.stop();
		}
	}

	private class FileAsyncTask extends AsyncTask<Void, Void, Boolean> {

		private final String url;
		private final String mAudioFilePath;
		private final XMPPMessage xmppMessage;
		private boolean isGroupChat;

		public FileAsyncTask(XMPPMessage xmppMessage, String url,String mAudioFilePath,boolean isGroupChat) {
			this.xmppMessage = xmppMessage;
			this.url = url;
			this.mAudioFilePath=mAudioFilePath;
			this.isGroupChat=isGroupChat;

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			File file = new File(mAudioFilePath);
			try {
               // A failure to create the file is only printed; the download is still attempted.
               file.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The return value is treated as an HTTP status, and only 200 counts as success.
			int result = HttpClientUtils.getFile(url,mAudioFilePath);
			if (this.isCancelled()) {
				return false;
			} else if (result == 200) {

				// Playback starts here on the background thread, before the local path is stored
				// on the message.
				AudioAdapterHelper.this.playVoice(mAudioFilePath);
				this.xmppMessage.setMediaFilePath(mAudioFilePath);
				this.xmppMessage.setAudioPlayed(true);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(isGroupChat) {
							XMPPMessageDataManager.updateGroupMessageFilePath(
									mContext, mAudioFilePath,
									String.valueOf(xmppMessage.getId()), true);
						}else{
							XMPPMessageDataManager.updateMessageFilePath(
									mContext, mAudioFilePath,
									String.valueOf(xmppMessage.getId()), true);
						}
					}
				}).start();

				return true;
			} else {
				// A failed download deletes the partially written file.
				deleteExistFile(mAudioFilePath);

				return false;
			}
		}

		@Override
		protected void onCancelled(Boolean result) {
			// Clears the shared field only if it still refers to this task, since play may already
			// have started a newer one.
			if (mFileAsyncTask == this) {
				mFileAsyncTask = null;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mFileAsyncTask == this) {
				mFileAsyncTask = null;
			}

			// A failed download calls stop, which clears the current message and stops the player.
			if (!result) {
				AudioAdapterHelper.this.stop();
			}
		}

	}

}
