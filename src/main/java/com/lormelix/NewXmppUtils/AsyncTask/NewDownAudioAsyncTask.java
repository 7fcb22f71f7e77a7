/*
 * Downloads an audio file for a chat message into a given local path on a background thread. On an
 * HTTP 200 reply it sets the message's media path, marks the message played, and records the path
 * in the stored message by server id on a separate thread. When the task is cancelled or the
 * download fails, it deletes the file so no partial audio remains.
 */
package com.lormelix.NewXmppUtils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.util.HttpClientUtils;
import com.lormelix.xmpp.XMPPMessage;

import java.io.File;
import java.io.IOException;

public class NewDownAudioAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private final XMPPMessage xmppMessage;
    private final String mAudioFilePath;
    private final String url;
    private boolean isGroupChat;
    private Context context;


    public NewDownAudioAsyncTask(Context context , XMPPMessage xmppMessage, String url, String audioFilePath, boolean isGroupChat) {
        this.xmppMessage = xmppMessage;
        this.url = url;
        this.context=context;
        mAudioFilePath   =audioFilePath;
        this.isGroupChat = isGroupChat;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The empty file is created before downloading. An IOException here is only printed, and
        // the download is still attempted.
        File file= new File(mAudioFilePath);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getFile returns the HTTP status code, and only 200 counts as success.
        int response = HttpClientUtils.getFile(url, mAudioFilePath);
        // Cancellation is checked after the download returns, so a cancelled task still discards a
        // complete file.
        if (isCancelled()) {
            deleteExistFile(mAudioFilePath);
            return false;
        } else if (response == 200) {
            xmppMessage.setMediaFilePath(mAudioFilePath);
            xmppMessage.setAudioPlayed(true);
            // The database update runs on its own thread, so it may finish after doInBackground
            // has returned true.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    XMPPMessageDataManager.updateMessageFilePathByServerId(context, mAudioFilePath, xmppMessage.getServerMessageId(), true, isGroupChat);
                }
            }).start();
            return true;
        } else {
            deleteExistFile(mAudioFilePath);
            return false;
        }
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

    }

    private void deleteExistFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
}
