package com.lormelix.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lormelix.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Video helpers: where a new video and its thumbnail go, recording and playing through the
 * system apps, and thumbnails.
 */
public class VideoUtils {
	public static final int REQUEST_VIDEO_RECORD = 1001;

	/**
	 * A new video file path and its thumbnail path, { video, thumbnail }, in the app's video folder
	 * on external storage (the app's files folder when there is none). The folder is created.
	 */
	public static String[] initFilesInfo(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(),
					context.getString(R.id.default_application_sdpath) + "/video");
		} else {
			dir = new File(context.getFilesDir(), "video");
		}
		dir.mkdirs();
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		return new String[] { new File(dir, name + ".mp4").getAbsolutePath(),
				new File(dir, name + ".jpg").getAbsolutePath() };
	}

	/** Opens the video in the system player. */
	public static void palyMp4BySystemApp(Context context, String videoPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/mp4");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Records a video with the system camera into filePath; the result comes to onActivityResult. */
	public static void videoRecordBySystemApp(Activity activity, String filePath) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		activity.startActivityForResult(intent, REQUEST_VIDEO_RECORD);
	}

	/** The video's thumbnail of the given MediaStore.Video.Thumbnails kind, or null. */
	public static Bitmap getVideoThumbnail(String videoPath, int kind) {
		return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
	}
}
