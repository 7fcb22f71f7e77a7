/*
 * Lets the user pick device photos from a grid up to a limit, with a done button showing the count
 * and a preview screen. onCreate finds the views, then reads the intent extras (the limit under
 * MAX_NUM, default 9, and the selector type), then loads the photos into an AlbumSelectorAdapter.
 * That adapter asks this activity whether a check may go ahead and reports the new count after
 * each change. The preview screen returns the updated selection, and its confirm result triggers
 * the done button. Only a type other than only-select returns the selected paths; only-select just
 * closes.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.adapter.AlbumSelectorAdapter;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.PhotoAlbumUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册照片选择页面，可进入预览界面
 * 
 */
public class AlbumPhotoSelectorActiviy extends ActivityBase implements
		View.OnClickListener,AlbumSelectorAdapter.OnAlbumSelectListener {
	// 发送照片的最大尺寸
	public static final int MAX_PICTURE_WIDTH = 725;
	public static final int MAX_PICTURE_HEIGHT = 825;

	public static final String EXTRA_NEED_UPDATE = "need_update";
	public static final String EXTRA_SELECT_PHOTO_LIST = "select_photo_list";
	public static final String EXTRA_DESCRIPTION = "descrpiton";

	public static final String MAX_NUM = "max_num";
	public static final String IMAG_LIST = "imag_list";
	// 进入预览界面
	public static final int REQUEST_PREVIEW = 1;
	// 添加描述界面
	public static final int REQUEST_ADD_DES = 2;

	public static final String SELECTOR_TYPE = "selector_type";
	// 选中一定数量后，点击“完成按钮”，退回到调用前的页面
	public static final int SELECTOR_TYPE_ONLY_SELECT = 0;
	// 选中一定数量后，点击“完成按钮”，返回选中的照片列表
	public static final int SELECTOR_TYPE_PUBLISH = 1;

	private GridView mGridView;
	private Button mBtDone;
	private Button mBtPreview;
	// 选择照片最大数目，默认9张图
	private int PHOTO_SELECTED_LIMITED = 9;
	/**
	 * SELECTOR_TYPE_ONLY_SELECT closes on done without a result; any other value returns the
	 * selection under IMAG_LIST.
	 */
	private int select_type = SELECTOR_TYPE_ONLY_SELECT;
	private ImageView mBtBack;

	private AlbumSelectorAdapter mAdapter;
	private List<PhotoAlbumUtils.AlbumPhoto> mAlbumPhotos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_album_selector);
		initView();
		initData();
		bindData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra(MAX_NUM)) {
			PHOTO_SELECTED_LIMITED = intent.getIntExtra(MAX_NUM,
					PHOTO_SELECTED_LIMITED);
		}
		if (intent.hasExtra(SELECTOR_TYPE)) {
			select_type = intent.getIntExtra(SELECTOR_TYPE,
					SELECTOR_TYPE_ONLY_SELECT);
		}
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gv);
		mBtDone = (Button) findViewById(R.id.btn_done);
		// The label starts at "(0)" until afterSelect reports a count.
		mBtDone.setText(getString(R.string.done)+"(0)");
		mBtPreview = (Button) findViewById(R.id.bt_preview);
		mBtPreview.setOnClickListener(this);
		mBtBack = (ImageView) findViewById(R.id.btn_back);
		mBtBack.setOnClickListener(this);
		mBtDone.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PREVIEW) {
			if (data != null && data.getExtras() != null) {
				ArrayList<String> selectedPhotos = data
						.getStringArrayListExtra(EXTRA_SELECT_PHOTO_LIST);
				// The preview's selection replaces the adapter's; a RESULT_OK from preview
				// finishes here as if done were tapped, otherwise the grid redraws to show the
				// changed checks.
				if (selectedPhotos != null) {// 从预览界面对已选中照片做了更新
					mAdapter.setSelectedData(selectedPhotos);
					if (resultCode == RESULT_OK) {// 点击图片预览的完成按钮
						mBtDone.performClick();
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == REQUEST_ADD_DES) {
			// The description screen's image paths and text are passed straight back under this
			// screen's own keys; with no data the list is null and the description empty.
			if (resultCode == RESULT_OK) {
				String des = "";
				ArrayList<String> images = null;
				if (data != null) {
					des = data.getStringExtra("des");
					images = data
							.getStringArrayListExtra("image_path_list");
				}
				Intent i = new Intent();
				i.putStringArrayListExtra(EXTRA_SELECT_PHOTO_LIST, images);
				i.putExtra(EXTRA_DESCRIPTION, des);
				setResult(RESULT_OK, i);
				this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void bindData() {
		mAlbumPhotos = PhotoAlbumUtils.getOriginalsPhotos(this);
		// No adapter is attached when the device returns no photos.
		if (mAlbumPhotos != null && mAlbumPhotos.size() > 0) {
			mAdapter = new AlbumSelectorAdapter(this, mAlbumPhotos);
			mAdapter.setAlbumSelectListener(this);
			mGridView.setAdapter(mAdapter);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_done) {
			if (select_type != SELECTOR_TYPE_ONLY_SELECT) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra(IMAG_LIST, mAdapter.getSelectedData());
				setResult(RESULT_OK, intent);
			}
			this.finish();
		} else if (id == R.id.btn_back) {
			this.finish();
		} else if (id == R.id.bt_preview) {
			Intent i = new Intent(this, AlbumPhotoSelectorPreviewActivity.class);
			i.putStringArrayListExtra("preview_photo_list",
					mAdapter.getSelectedData());
			startActivityForResult(i, REQUEST_PREVIEW);
		}
	}

	@Override
	public boolean isInterceptSelect(int countBeforeSelected,
			boolean isCheck) {
		boolean result = false;
		// Unchecking is always allowed; checking is refused only once the limit is reached, e.g.
		// with limit 9 and 9 already selected the tenth check shows a toast and returns false.
		if (isCheck && countBeforeSelected >= PHOTO_SELECTED_LIMITED) {// 超出数目后，选中当前条目失败
			AppContextUtils.showToast(this,
					getString(R.string.photo_select_max, PHOTO_SELECTED_LIMITED));
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void afterSelect(int countAfterSelected, boolean isCheck) {
		// Both buttons are enabled only while at least one photo is selected, and the done label
		// appends the count in brackets, e.g. "(3)".
		if(countAfterSelected>0){
			mBtDone.setEnabled(true);
			mBtPreview.setEnabled(true);
		}else{
			mBtDone.setEnabled(false);
			mBtPreview.setEnabled(false);
		}
		mBtDone.setText(getString(R.string.done)+"("+countAfterSelected+")");
	}
}
