package com.lormelix.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lormelix.R;

import java.util.List;

public class LocalVideoActivity extends Activity implements AdapterView.OnItemClickListener {
	private final String TAG = "LocalVideoActivity";
	private ListView mJieVideoListView;
	private List<VideoInfo> listVideos;
	private LocalVideoAdapter mJieVideoListViewAdapter;
	private int videoSize;
	private String thumPath;
	public LocalVideoActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		instance = this;
		VideoProvider vp = new VideoProvider(instance);
		listVideos = vp.getList();
		videoSize = listVideos.size();
		mJieVideoListViewAdapter = new LocalVideoAdapter(this, listVideos);
		mJieVideoListView = (ListView) findViewById(R.id.lv);
		mJieVideoListView.setAdapter(mJieVideoListViewAdapter);
		mJieVideoListView.setOnItemClickListener(this);
		// Index 1 of initFilesInfo is the thumbnail path; index 0 is the video file path.
		thumPath = VideoUtils.initFilesInfo(this)[1];
		loadImages();
	}

	/***************************************************************
	 * Load video thumbnails, either from retained data or from SD Card.
	 * Loading from SD Card is done using a background thread
	 ***************************************************************/
	private void loadImages() {
		// If they have been retained across a configuration change
		Object data = getLastNonConfigurationInstance();

		// Null means no thumbnails were retained, so they are built in the background. An empty
		// retained array also triggers a reload.
		if (data == null) {
			new LoadImagesFromSDCard().execute();
		} else {
			// We had images stored, just load them.
			final Bitmap[] photos = (Bitmap[]) data;
			if (photos.length == 0) {
				new LoadImagesFromSDCard().execute();
			}

			for (Bitmap photo : photos) {
				addImage(photo);
			}
		}
	}

	/**************************************************************
	 * Add one more image to the List
	 **************************************************************/
	private void addImage(Bitmap... value) {

		// The adapter is notified after each bitmap so rows fill in as thumbnails arrive.
		for (Bitmap image : value) {
			mJieVideoListViewAdapter.addPhoto(image);
			mJieVideoListViewAdapter.notifyDataSetChanged();
		}
	}

	/***************************************************************
	 * Called by the framework when the Activity is destroyed to save data
	 ***************************************************************/
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Every loaded thumbnail is retained from the adapter, not only the rows on screen.
		final int count = mJieVideoListViewAdapter.photos.size();
		final Bitmap[] list = new Bitmap[count];

		for (int i = 0; i < count; i++) {
			list[i] = mJieVideoListViewAdapter.photos.get(i);
		}
		return list;
	}

	/***************************************************************
	 * ASYNC Task that does not block the UI thread. Loads video thumbnails
	 **************************************************************/
	class LoadImagesFromSDCard extends AsyncTask<Object, Bitmap, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Thumbnails are published in list order, null ones included. onItemClick pairs
			// photos.get(pos) with listVideos.get(pos), so the indices stay lined up.
			for (int i = 0; i < videoSize; i++) {
				Bitmap bitmap = getVideoThumbnail(listVideos.get(i).getPath(),
						320, 480,
						MediaStore.Video.Thumbnails.MINI_KIND);
				publishProgress(bitmap);
			}
			return null;

		}

		@Override
		public void onProgressUpdate(Bitmap... value) {
			addImage(value);
		}

	}

	@SuppressLint("NewApi")
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// 按照指定的宽度和高度，创建缩略图
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// 开启SendVideoActivity 预览视频

		BitmapUtils.saveBitmap(thumPath, mJieVideoListViewAdapter.photos.get(pos));
		Intent i = new Intent(this, SendVideoActivity.class);
		i.putExtra("file_path", listVideos.get(pos).getPath());
		i.putExtra("thum_path", thumPath);
		startActivity(i);
		// Finishing here means Back from the preview does not return to this list.
		finish();
	}

}
