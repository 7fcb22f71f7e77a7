/*
 * Lets the user write one description for a set of photos, shows those photos in a grid, and
 * returns the text with the same path list. onCreate has to run initData, then initView, then
 * bindData, because the adapter needs both the path list and the grid view. On OK the description
 * goes under EXTRA_DES and the paths under EXTRA_IMG_PATH_LIST with RESULT_OK; tapping a photo
 * opens a read-only preview at that position.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.AddDescForPhotoAdapter;

import java.util.ArrayList;

/**
 * 为多张图片填写描述, 并且可以预览
 */
public class AddDesForPhotoActivity extends ActivityBase implements
		OnClickListener, OnItemClickListener {

	public static final String EXTRA_DES = "des";
	public static final String EXTRA_IMG_PATH_LIST = "image_path_list";

	private EditText mEditDesc;
	private TextView mTextRemainLength;
	private GridView mGridView;
	private ArrayList<String> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_des_for_photo);
		initData();
		initView();
		bindData();
	}

	private void initData() {
		// The caller's intent must carry extras; if the path list key is missing, an empty list is
		// used so the grid and result still work.
		mList = this.getIntent().getExtras()
				.getStringArrayList(EXTRA_IMG_PATH_LIST);
		if (mList == null) {
			mList = new ArrayList<String>();
		}
	}

	private void initView() {
		mEditDesc = (EditText) this.findViewById(R.id.et_value);
		mTextRemainLength = (TextView) findViewById(R.id.tv_name_length);
		// The counter starts at the 50-character budget to match the empty field.
		mTextRemainLength.setText("50");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mEditDesc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the characters left, for example 12 typed characters give 50 - 12 = 38.
				int allow_input_length = 50 - s.length();
				mTextRemainLength.setText(allow_input_length + "");
			}
		});
		mEditDesc.requestFocus();
		mGridView = (GridView) findViewById(R.id.gv);
		mGridView.setOnItemClickListener(this);
	}

	private void bindData() {
		mGridView.setAdapter(new AddDescForPhotoAdapter(this, mList));
	}

	@Override
	public void onClick(View v) {
		final int viewID = v.getId();
		if (viewID == R.id.btn_back) {
			// Leaving this way sets no result, so the caller receives the default cancelled result
			// and no description.
			this.finish();
		}
		if (viewID == R.id.btn_ok) {
			Intent i = new Intent();
			i.putExtra(EXTRA_DES, mEditDesc.getText().toString());
			i.putExtra(EXTRA_IMG_PATH_LIST, mList);
			this.setResult(RESULT_OK, i);
			this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long arg3) {
		Intent intent = new Intent(AddDesForPhotoActivity.this,
				AlbumPhotoSelectorPreviewActivity.class);
		intent.putExtra("preview_photo_list", mList);
		// only_show, the current description and the tapped index tell the preview screen to open
		// read-only at that photo.
		intent.putExtra("only_show", true);
		intent.putExtra(EXTRA_DES, mEditDesc.getText().toString());
		intent.putExtra("index", position);
		this.startActivity(intent);
	}
}
