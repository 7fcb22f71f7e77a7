/*
 * Shows a swipeable preview of local image paths passed in the Intent, and lets the user toggle
 * each photo in or out of a selection before returning the kept paths. initData reads the extras
 * and marks every photo as selected in mPhotoState, which runs parallel to mList by index.
 * initView wires the pager and buttons, and notifiyPageChanged keeps the toggle icon and the
 * "n/total" counter in step with the shown page. Done, the back button and the back key all go
 * through quit, which returns the still-flagged paths. A static instance field exposes the live
 * activity.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.ui.view.photoview.PhotoView;
import com.example.imagelibrary.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoSelectorPreviewActivity extends ActivityBase implements View.OnClickListener {
	
	public static final String EXTRA_PREVIEW_PHOTO_LIST = "preview_photo_list";
	public static final String EXTRA_IS_ONLY_SHOW = "only_show";
	public static final String EXTRA_INDEX = "index";
	public static final String EXTRA_DES = "des";
	private ViewPager mViewPager;
	private ImageView mBtSelect;
	private Button mBtDone;
	private TextView mTextDes;
	private TextView mTvPhotoCount;
	private List<String> mList = new ArrayList<String>(); // ViewPager需要的数据源
	private static AlbumPhotoSelectorPreviewActivity instance = null;
	/**
	 * One flag per entry of mList at the same index, where true means the photo is kept; it is
	 * only created when the Intent carries extras.
	 */
	private boolean[] mPhotoState;
	/**
	 * When true, the select and done controls are hidden so the screen only views photos,
	 * optionally with the mDes caption.
	 */
	private boolean mOnlyShow = false;
	private int mIndex = 0;
	private String mDes;
	
	
	/**
	 * Returns the activity set in onCreate, or null once it has been destroyed.
	 */
	public static final AlbumPhotoSelectorPreviewActivity instance() {
		return instance;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_photo_preview);
		
		instance = this;
		
		initData();
		
		initView();
		
	}
	
	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the reference in onCreate, so it is only
		// cleared if it still points here.
		if(instance == this){
			instance = null;
		}
		super.onDestroy();
	}
	
	public void initData(){
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null){
			// getStringArrayList returns null for a missing key, which is replaced below by an
			// empty list so size() can be called.
			mList = bundle.getStringArrayList(EXTRA_PREVIEW_PHOTO_LIST);
			mOnlyShow = bundle.getBoolean(EXTRA_IS_ONLY_SHOW,false);
			mIndex = bundle.getInt(EXTRA_INDEX,0);
			mDes=bundle.getString(EXTRA_DES);
			
			if(mList == null){
				mList = new ArrayList<String>();
			}
			
			// Every photo starts selected, so three paths give [true, true, true] and the done
			// button shows (3).
			mPhotoState = new boolean[mList.size()];
			for(int x=0;x<mPhotoState.length;x++){
				mPhotoState[x] = true;
			}
		}
		
	}
	
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	public void initView(){
		mViewPager = (ViewPager)findViewById(R.id.albumGallery);
		mBtSelect = (ImageView)findViewById(R.id.bt_select);
		mBtSelect.setOnClickListener(this);
		mBtDone = (Button)findViewById(R.id.btn_done);
		mBtDone.setOnClickListener(this);
		mTextDes=(TextView)findViewById(R.id.tv_des);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mTvPhotoCount=(TextView) findViewById(R.id.photos_number);
		
		// The adapter and page listener are attached only when there is something to show; an
		// empty list leaves done disabled at (0).
		if(mList!=null&&mList.size()>0){
			mViewPager.setAdapter(new AlbumPagerAdapter());
			mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
			// The page listener is not called for the page shown first, so the icon and counter
			// are set here by hand.
			notifiyPageChanged(mViewPager.getCurrentItem());
			mBtDone.setText(getString(R.string.done)+"("+mList.size()+")");
			mBtDone.setEnabled(true);
		}else{
			mBtDone.setText(getString(R.string.done)+"(0)");
			mBtDone.setEnabled(false);
		}
			
		if(mOnlyShow){
			mBtSelect.setVisibility(View.GONE);
			mBtDone.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(mDes)){
				mTextDes.setVisibility(View.VISIBLE);
				mTextDes.setText(mDes);
			}
		}
		
		// Moving to another page fires onPageSelected, which refreshes the icon and counter; index
		// 0 is already current.
		if(mIndex!=0){
			mViewPager.setCurrentItem(mIndex);
		}
	}
	
	
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_back:
			quit(false);
			break;
		case R.id.bt_select:
			// Ignores the tap when no flags exist or the current page has no flag.
			if(mPhotoState == null || mViewPager.getCurrentItem() >= mPhotoState.length){
				break;
			}
			mPhotoState[mViewPager.getCurrentItem()] = !mPhotoState[mViewPager.getCurrentItem()];
			if(mPhotoState[mViewPager.getCurrentItem()]){
				mBtSelect.setBackgroundResource(R.drawable.pictures_selected);
			}else{
				mBtSelect.setBackgroundResource(R.drawable.picture_no_select);
			}
			
			// Recounts all flags, so with three photos and one toggled off num is 2 and the button
			// reads Done(2); zero disables it.
			int num = 0;
			for(int x=0;x<mPhotoState.length;x++){
				if(mPhotoState[x]){
					num ++;
				}
			}
			
			if(num > 0){
				mBtDone.setText(getString(R.string.done)+"("+num+")");
				mBtDone.setEnabled(true);
			}else{
				mBtDone.setText(getString(R.string.done)+"(0)");
				mBtDone.setEnabled(false);
			}
			break;
		case R.id.btn_done:
			quit(true);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back-key event, with repeat count 0, cancels through quit; repeats and
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK &&  event.getRepeatCount() == 0 ) {
			quit(false);
		    handled = true;
		}else{
			handled = super.onKeyDown(keyCode,event);
		}
		
		return handled;
	}
	
	/**
	 * Collects the flagged paths in their original order; a cancel still carries the list, so the
	 * caller gets the toggled state either way.
	 */
	private void quit(boolean isClickComplete){
		ArrayList<String> selectPhotos = new ArrayList<String>();
		for(int x=0;x<mList.size();x++){
			if(mPhotoState[x]){
				selectPhotos.add(mList.get(x));
			}
		}
		
		Intent data = new Intent();
		data.putStringArrayListExtra("select_photo_list", selectPhotos);
		
		if(isClickComplete){
			setResult(RESULT_OK, data);
		}else{
			setResult(RESULT_CANCELED, data);
		}
		
		finish();
	}
	
	
	class ViewPagerChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			notifiyPageChanged(position);
		}
	}

	public void notifiyPageChanged(int position){
		// Skips positions outside the list.
		if(mList !=null && mList.size() > position){
			if(mPhotoState[position]){
				mBtSelect.setBackgroundResource(R.drawable.pictures_selected);
			}else{
				mBtSelect.setBackgroundResource(R.drawable.picture_no_select);
			}
			
			// The counter is 1-based and uses the pager's current item, so the third of five pages
			// reads "3/5".
			mTvPhotoCount.setText(mViewPager.getCurrentItem()+1+"/"+mList.size());
		}
	}
	
	final class AlbumPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			
			return mList == null?0:mList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each time the pager matches a page to its object, that page's zoom is reset to 1.
			PhotoView imagePhoto_iv = (PhotoView) view.findViewById(R.id.iv_photos);
			imagePhoto_iv.setScale(1);
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page when the data set is reported as
			// changed.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent; it is added to the container below and removed again in
			// destroyItem.
			View view = View.inflate(AlbumPhotoSelectorPreviewActivity.this, R.layout.album_photo_preview_item, null);
			ImageView iv_photos = (ImageView) view.findViewById(R.id.iv_photos);
			ImageManager.getImageLoader().loadImage(AlbumPhotoSelectorPreviewActivity.this, "file://"+ mList.get(position), iv_photos);
			
			container.addView(view);
			return view;
		}
	}
	
}
