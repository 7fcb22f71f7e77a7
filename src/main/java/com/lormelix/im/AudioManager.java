/*
 * Plays voice-message audio through one shared AudioPlayer and first resolves each message to a
 * file it can play. A caller passes a message to prepareMessage. That method picks the cached
 * media path or a local file path, or downloads an http path, sets the result as the player's data
 * source, and reports onReady or onFailed. The caller then calls start, and stop or seekTo as
 * needed. The player's callbacks and start/stop keep the isPlaying flag, which isMessagePlaying
 * combines with the last prepared message to tell whether a given message is playing.
 */
package com.lormelix.im;

import android.content.Context;
import android.text.TextUtils;

import com.lormelix.TaldaZoApplication;
import com.lormelix.R;
import com.lormelix.im.callback.OnAudioMessageStateListener;
import com.lormelix.util.FileUtils;
import com.lormelix.xmpp.XMPPMessage;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.network.DefaultDownloadCallback;
import com.network.NetworkManager;

import hk.taldazo.common.util.FileTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 音频管理器
 */
public class AudioManager implements OnPlayListener {

    /**
     * Returns the one shared instance, built when the holder class first loads, so every caller
     * drives the same player and the same playing state.
     */
    public static AudioManager getInstance() {
        return AudioManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AudioManager INSTANCE = new AudioManager();
    }

    /**
     * Created with this object as its play listener, so the on* callbacks below receive its state
     * changes.
     */
    private AudioPlayer audioPlayer;
    private Context context;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Set true by start and onPlaying, and false by stop, completion, interrupt and error; only
     * isMessagePlaying reads it.
     */
    private boolean isPlaying;
    /**
     * Read only when start is called, so a value given to setStreamType takes effect from the next
     * start onward.
     */
    private int streamType = android.media.AudioManager.STREAM_MUSIC;
    /**
     * The last message passed to prepareMessage; a download that finishes for any other message
     * does not touch the player.
     */
    private XMPPMessage currentPrepareMessage;
    private AudioManager() {
        audioPlayer = new AudioPlayer(TaldaZoApplication.getContext(), null, this);
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        this.context = TaldaZoApplication.getContext();
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {
        isPlaying = false;
    }

    @Override
    public void onInterrupt() {
        isPlaying = false;
    }

    @Override
    public void onError(String s) {
        isPlaying = false;
    }

    @Override
    public void onPlaying(long l) {
        isPlaying = true;
    }

    /**
     * 设置声音类型,耳机或扬声器
     *
     * @param streamType
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * 停止播放
     */
    public void stop() {
        isPlaying = false;
        audioPlayer.stop();
    }

    /**
     * 跳转进度
     *
     * @param position
     */
    public void seekTo(int position) {
        audioPlayer.seekTo(position);
    }

    /**
     * 开始播放
     */
    public void start() {
        isPlaying = true;
        // The flag is raised before the player reports onPlaying, so isMessagePlaying turns true
        // as soon as playback is requested.
        audioPlayer.start(streamType);
    }

    public void setDataSource(String s) {
        audioPlayer.setDataSource(s);
    }

    /**
     * 消息是否在播放
     *
     * @param xmppMessage
     * @return
     */
    public boolean isMessagePlaying(XMPPMessage xmppMessage) {
        // True only for the message whose id matches the last prepared one while the flag is set;
        // a message that is prepared but not yet started gives false.
        return currentPrepareMessage != null && xmppMessage.getId() == currentPrepareMessage.getId() && isPlaying;
    }

    /**
     * 准备播放
     *
     * @param xmppMessage
     */
    public void prepareMessage(final XMPPMessage xmppMessage, final OnAudioMessageStateListener onAudioMessageStateListener) {
        if (onAudioMessageStateListener != null) {
            // Recorded before any file lookup so that a later call for another message supersedes
            // a download still running for this one.
            currentPrepareMessage = xmppMessage;
            String filePath = xmppMessage.getMediaFilePath();
            // The media path holds a file already fetched, so a message downloaded once plays
            // again without a second download.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                // 本地文件存在
                setDataSource(filePath);
                onAudioMessageStateListener.onReady(xmppMessage);
            } else {
                // 本地文件不存在
                filePath = xmppMessage.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    onAudioMessageStateListener.onFailed(context.getString(R.string.networkconnectionerror), xmppMessage);
                    return;
                }
                // Paths that start with http are fetched into the file named by
                // createAudioFileName; anything else is treated as a local path.
                if (filePath.startsWith("http")) {
                    // 需要下载
                    NetworkManager.download(filePath, createAudioFileName(xmppMessage.getServerMessageId()), new DefaultDownloadCallback() {
                        @Override
                        public void onComplete(String url, File file) {
                            // Saved on the message even when it is no longer current, so preparing
                            // it again later finds the file through the first branch.
                            xmppMessage.setMediaFilePath(file.getAbsolutePath());
                            // Keeps a late download from replacing the data source of a message
                            // prepared after this one.
                            if (currentPrepareMessage == null || currentPrepareMessage.getId() != xmppMessage.getId()) {
                                return;
                            }
                            setDataSource(file.getAbsolutePath());
                            onAudioMessageStateListener.onReady(xmppMessage);
                        }

                        @Override
                        public void onFailed(String url, String errorMsg) {
                            onAudioMessageStateListener.onFailed(context.getString(R.string.networkconnectionerror), xmppMessage);
                        }
                    });
                } else {
                    // 本地文件
                    if (new File(filePath).exists()) {
                        setDataSource(filePath);
                        onAudioMessageStateListener.onReady(xmppMessage);
                    } else {
                        onAudioMessageStateListener.onFailed(context.getString(R.string.networkconnectionerror), xmppMessage);
                    }
                }
            }
        }
    }

    /**
     * Targets the SD card audio folder when a card is reported present, otherwise the app's files
     * directory. The name is the current time as fourteen digits, an underscore, the server
     * message id and the .spx extension.
     */
    private String createAudioFileName(String serverMessageId) {
        String path = "";
        if (FileTools.isSdCardExist(context, false)) {
            //获取SD卡路径
            path = FileUtils.getSDCARDRoot() + "/EzyCloud/audio/";
        } else {//使用内部存储卡
            path = context.getFilesDir() + "/audio/";
        }
        String filePath = path + simpleDateFormat.format(new Date()) + "_" + serverMessageId + ".spx";
        return filePath;
    }

}
