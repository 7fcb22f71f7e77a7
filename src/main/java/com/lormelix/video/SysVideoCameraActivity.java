/*
 * Lets the user either record a video through the system camera app or pick one from
 * LocalVideoActivity. The output and thumbnail paths come from VideoUtils.initFilesInfo when the
 * activity is created. After recording, onActivityResult saves a thumbnail for the new file and
 * opens SendVideoActivity with both paths.
 */
package com.lormelix.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.lormelix.R;
import com.lormelix.util.AppFileTools;

import hk.taldazo.common.log.Log;

/**
 * 系统拍摄视频
 */
public class SysVideoCameraActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG ="SysVideoCameraActivity";
	private Button btn_StartVideoCamera,btn_browser;
	private String filePath = "";//视频文件路径
	private String thumPath = "";//缩略图路径
	private Button bt_play;
	String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,MediaStore.Video.Thumbnails.VIDEO_ID };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysvideocamera);
		initFilesInfo();//初始化文件路径
		 btn_StartVideoCamera=(Button)findViewById(R.id.bt_share);
		 btn_StartVideoCamera.setOnClickListener(this);
	}
	

	/**初始化录制文件和缩略图的路径*/
	public void initFilesInfo() {
		// Index 0 holds the video file path and index 1 the thumbnail path; LocalVideoActivity
		// reads its thumbnail path from index 1 of the same call.
		String result[] = VideoUtils.initFilesInfo(this);
		filePath = result[0];
		thumPath = result[1];
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("InActivityRESULT");
     	Log.i(TAG, "resultCode"+resultCode+"  filePath"+filePath);
		// Any result with RESULT_OK is accepted, whatever its request code, but only when a file
		// exists at filePath; a cancelled or failed recording opens nothing.
		if (resultCode == RESULT_OK && AppFileTools.exist(filePath)) {
			Bitmap b = VideoUtils.getVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
			// 存储缩略图文件到指定路径
			BitmapUtils.saveBitmap(thumPath, b);
			// 开启SendVideoActivity发送视频
			Intent i = new Intent(this, SendVideoActivity.class);
			i.putExtra("file_path", filePath);
			i.putExtra("thum_path", thumPath);
			startActivity(i);
		}
	
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "kILL");
	}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.bt_share){
					// The dialog items are indexed in order, so position 0 is record and position
					// 1 is choose from storage.
					new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.record),getString(R.string.choose_from_sd)},new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int pos) {
									if(pos==0){
										// Recording is only started when the SD card check passes;
										// otherwise the click does nothing further.
										boolean sdCardExist=AppFileTools.isSdCardExist(SysVideoCameraActivity.this,true);
										if(sdCardExist){
											VideoUtils.videoRecordBySystemApp(SysVideoCameraActivity.this,filePath);
										}
									}else if(pos==1){
										// Choosing from storage does not go through
										// onActivityResult; LocalVideoActivity opens
										// SendVideoActivity itself when an item is tapped.
										startActivity(new Intent(SysVideoCameraActivity.this,LocalVideoActivity.class));
									}
								}
							}).show();
		}
		
	}

}
