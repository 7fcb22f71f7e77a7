/*
 * Previews a chosen video file and lets the user play it, cancel, or send it to ChatActivity. The
 * file path and thumbnail path come in as intent extras, and both are passed on unchanged when the
 * video is sent.
 */
package com.lormelix.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.lormelix.R;
import com.lormelix.util.AppFileTools;
import com.lormelix.xmpp.ChatActivity;

import java.io.File;

public class SendVideoActivity extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener {

	Handler handler;
	VideoView vv;
	private Button bt_play;
	private Button bt_cancel;
	private Button bt_send;
	private String filePath;// 视频文件路径
	private String thumPath;// 缩略图路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filePath = getIntent().getStringExtra("file_path");
		thumPath = getIntent().getStringExtra("thum_path");
		setContentView(R.layout.activity_send_video);
		bt_play = (Button) findViewById(R.id.bt_play);
		bt_play.setOnClickListener(this);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		vv = (VideoView) findViewById(R.id.vv);
		initVideoView();
	}

	private void initVideoView() {
		// filePath must be present in the intent; a missing extra makes new File throw.
		vv.setVideoPath(new File(filePath).getAbsolutePath());
		vv.setOnCompletionListener(this);
		// Moves the player to 1 ms before any playback starts.
		vv.seekTo(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_play:
			bt_play.setVisibility(View.INVISIBLE);
			vv.start();
			break;
		case R.id.bt_cancel:
			// Cancel deletes only the thumbnail file; the video file stays where it is.
			AppFileTools.delFile(thumPath);
			finish();
			break;
		case R.id.bt_send:
			Intent in = new Intent(SendVideoActivity.this, ChatActivity.class);
			// The duration is sent in whole seconds, for example 12500 ms becomes 12.
			in.putExtra("VIDEO_DURATION", vv.getDuration()/1000);
			in.putExtra("VIDEO_RESULTOK", "VIDEO_RESULTOK");
			in.putExtra("file_path", filePath);
			in.putExtra("thum_path", thumPath);
			startActivity(in);
			finish();
		default:
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Brings back the play button that was hidden when playback started, so the video can be
		// played again.
		bt_play.setVisibility(View.VISIBLE);
	}
}
