/*
 * Shows a full-screen, swipeable pager of album photos passed in through intent extras, opening at
 * a given position, and lets the current user delete photos they may manage. onCreate wires up the
 * AlbumManager, reads the extras, then builds the views, in that order because initView depends on
 * the list, position and source type that initData reads. A delete goes through a confirmation
 * dialog, stores the chosen photo in mPendingDelete and asks AlbumManager to delete it;
 * deleteAlbumCallback then removes that photo from mList and rebuilds the pages. On leaving, the
 * remaining list and an update flag are returned to the caller as the activity result.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.bo.SharePicbo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.manager.AlbumManager;
import com.lormelix.ui.view.photoview.PhotoView;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;

import hk.taldazo.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class AlbumPhotoActivity extends BaseActivity implements AlbumManager.DeleteAlbumCallback, View.OnClickListener {

	public static String EXTRA_SETICON = "SETICON";

	public static String EXTRA_USERALBUMPHOTOLIST = "USERALBUMPHOTOLIST";
	public static String EXTRA_UPDATEALBUM = "UPDATEALBUM";
	public static String ISALOWCLICKFINISH = "ISALOWCLICKFINISH";
	public static String FROMTYPE = "ChatActivity";
	public static final String EXTRA_FROM_DETAIL_ACITVITY = "from_detail_activity";
	/**
	 * 是否从详情界面进入，如果是，第一张图片不允许删除动作
	 */
	private boolean mIsFromDetailActivity = false;

	/**
	 * 再删除照片后，需要更新相册
	 */
	private int mNeedUpdate = 0;
	/**
	 * 默认不是群主
	 */
	private boolean isCircleFounder = false;

	/** 图片浏览器 */
	private ViewPager mViewPager;
	/** 照片剩余数 */
	private TextView mTvPhotoCount;
	/**
	 * initData replaces this with the list from the intent and falls back to an empty list, so it
	 * is non-null after onCreate.
	 */
	private ArrayList<AlbumPhotoInfo> mList = new ArrayList<AlbumPhotoInfo>();
	/**
	 * When true, each page uses the preview image, whose click finishes the activity, instead of
	 * the zoomable photo view.
	 */
	private boolean isAlowClickFinish = false;
	/**
	 * 相册删除图片
	 */
	private ImageView mBtDelete, chat_more_iv;

	private AlbumManager albumManager;
	/**
	 * The photo whose delete request is in flight; set when the user confirms, then removed from
	 * mList and cleared in deleteAlbumCallback.
	 */
	private AlbumPhotoInfo mPendingDelete;
	/**
	 * Reset to 0 in initData when it is past the end of the list, e.g. position 5 with 3 photos
	 * opens the first photo.
	 */
	private int mInitPosition; // 初始显示的条目位置

	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
	 */
	private static AlbumPhotoActivity instance;
	private String type;
	/**
	 * Set to true when the chat "more" page is opened, and reset to false in onCreate and for any
	 * non-empty source type in initView.
	 */
	public boolean istrue;
	private Configuration configuration;

	/**
	 * Returns the instance stored by onCreate, or null once that instance has been destroyed.
	 */
	public static final AlbumPhotoActivity instance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_album_photo);
		instance = this;
		configuration = new AndroidConfiguration(this);
		this.setIstrue(false);
		initUtils();
		initData();
		initView();

	}

	public boolean istrue() {
		return istrue;
	}

	public void setIstrue(boolean istrue) {
		this.istrue = istrue;
	}

	/**
	 * 初始化组件
	 */
	private void initUtils() {
		albumManager = new AlbumManager(this);
		albumManager.setDeleteAlbumCallBack(this);
	}

	/**
	 * 初始化来自其他activity传过来的数据，相册预览需要相册图片列表和当前点击图片的位置
	 */
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mInitPosition = bundle.getInt(EXTRA_SETICON);
			mList = bundle.getParcelableArrayList(EXTRA_USERALBUMPHOTOLIST);
			isAlowClickFinish = bundle.getBoolean(ISALOWCLICKFINISH);
			mIsFromDetailActivity = bundle
					.containsKey(EXTRA_FROM_DETAIL_ACITVITY);
			type = bundle.getString(FROMTYPE);
			if (mList != null) {
				if (mList.size() <= mInitPosition) {
					mInitPosition = 0;
				}
			} else {
				mList = new ArrayList<AlbumPhotoInfo>();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Sets the result and finishes before the default back handling runs, so the caller still
		// receives the current list and update flag.
		quit();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance created
		// before this one is destroyed stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化界面中的组件
	 */
	public void initView() {
		mViewPager = (ViewPager) findViewById(R.id.albumGallery);
		mBtDelete = (ImageView) findViewById(R.id.bt_delete);
		mBtDelete.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		chat_more_iv = (ImageView) findViewById(R.id.chat_more_iv);
		chat_more_iv.setOnClickListener(this);
		mTvPhotoCount = (TextView) findViewById(R.id.photos_number);

		// The source type picks the header controls: "ChatActivity" shows the more button and
		// hides the counter, "publicChatActivity" hides both, any other non-empty type shows only
		// the counter, and no type does the same.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("ChatActivity")) {
				chat_more_iv.setVisibility(View.VISIBLE);
				mTvPhotoCount.setVisibility(View.GONE);
				this.setIstrue(false);
			} else {
				if (type.equals("publicChatActivity")) {
					mTvPhotoCount.setVisibility(View.GONE);
				} else {
					mTvPhotoCount.setVisibility(View.VISIBLE);
				}
				chat_more_iv.setVisibility(View.GONE);
				this.setIstrue(false);
			}
		} else {
			chat_more_iv.setVisibility(View.GONE);
			mTvPhotoCount.setVisibility(View.VISIBLE);
		}

		// The pager is set up only when there is at least one photo; the explicit
		// notifiyPageChanged call sets the delete button and counter for the starting page.
		if (mList != null && mList.size() > 0) {
			mViewPager.setAdapter(new AlbumPagerAdapter());
			mViewPager.setOnPageChangeListener(new AlbumPagerChangeListener());
			mViewPager.setCurrentItem(mInitPosition);
			notifiyPageChanged(mViewPager.getCurrentItem());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_photos_preview) {
			finish();
		} else if (id == R.id.back) {
			quit();
		} else if (id == R.id.chat_more_iv) {
			Bundle bundle = new Bundle();
			this.setIstrue(true);
			Intent intent = new Intent(AlbumPhotoActivity.this,
					Chat_AlbumPhotoActivity.class);
			bundle.putParcelableArrayList(EXTRA_USERALBUMPHOTOLIST, mList);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (id == R.id.bt_delete) {
			// With no photos left, the delete button just closes the page with the result.
			if (mList.size() > 0) {
				DialogUtil dialogUtil = new DialogUtil(this);
				dialogUtil.showNormal(AlbumPhotoActivity.this,
						getString(R.string.deletphotos),
						new DialogUtil.OnDialogclickListenr() {
							@Override
							public void onClickCallBack(boolean isRight) {
								if (isRight) {
									User user = LoginUserManager
											.getLoginedUser(configuration);
									if (user != null) {
										// The photo is taken from the pager's position at
										// confirmation time and kept as an object, so the callback
										// removes that same item; with no logged-in user nothing
										// is sent.
										mPendingDelete = mList.get(mViewPager.getCurrentItem());
										albumManager
												.deletePhoto(
														user.getUserId(),
														user.getPassword(),
														mPendingDelete
																.getPhotoid());
									}
								}
							}
						});
			} else {
				quit();
			}
		}
	}

	public void quit() {
		Intent i = new Intent();
		// The caller receives the possibly shortened list under "list", and 1 under
		// EXTRA_UPDATEALBUM if any delete completed, otherwise 0.
		i.putParcelableArrayListExtra("list", mList);
		i.putExtra(EXTRA_UPDATEALBUM, mNeedUpdate);
		setResult(RESULT_OK, i);
		finish();
	}

	// 刷新ViewPager上的设置按钮
	public void notifiyPageChanged(int position) {
		// Positions past the end of the list leave the controls unchanged.
		if (mList != null && mList.size() > position) {
			User user = LoginUserManager.getLoginedUser(configuration);
			if (user != null) {
				// Delete is hidden when the photo was uploaded by someone else and the user is not
				// the circle founder, or when it is the first photo opened from the detail page;
				// e.g. user "u1" viewing a photo uploaded by "u2" sees no delete button. If no
				// user is logged in, visibility is left as it was.
				if ((!TextUtils.equals(user.getUserId(), mList.get(position)
						.getUploaduserid()) && !isCircleFounder)
						|| (position == 0 && mIsFromDetailActivity)) {
					mBtDelete.setVisibility(View.GONE);
				} else {
					mBtDelete.setVisibility(View.VISIBLE);
				}
			}
			// Shows a 1-based counter, e.g. the first of four photos reads "1/4".
			mTvPhotoCount.setText(mViewPager.getCurrentItem() + 1 + "/"
					+ mList.size());
		}
	}

	/**
	 * 相册图片预览区域左右滑动事件监听
	 */
	class AlbumPagerChangeListener implements ViewPager.OnPageChangeListener {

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

	final class AlbumPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each time the pager matches a page to its object, the zoom of that page's photo view
			// is reset to 1.0.
			PhotoView iv = (PhotoView) view.findViewById(R.id.iv_photos);
			iv.setScale(1.0f);
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page,
			// so after a delete the pages rebind to the shifted list indices.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(AlbumPhotoActivity.this,
					R.layout.album_photo_item, null);
			TextView tvDes = (TextView) view.findViewById(R.id.tv_des);
			TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
			ProgressBar pgb_loader_image = (ProgressBar) view
					.findViewById(R.id.pgb_loader_image);

			final ImageView iv_photos;
			if (isAlowClickFinish) {
				iv_photos = (ImageView) view
						.findViewById(R.id.iv_photos_preview);
				iv_photos.setOnClickListener(AlbumPhotoActivity.this);
			} else {
				iv_photos = (ImageView) view.findViewById(R.id.iv_photos);
			}
			iv_photos.setVisibility(View.VISIBLE);

			AlbumPhotoInfo photoinfo = mList.get(position);
			Date date;
			// A non-positive creation time hides the date; any other value is read as epoch
			// milliseconds.
			if (photoinfo.getCreateTime() <= 0) {
				tvDate.setText("");
				tvDate.setVisibility(View.INVISIBLE);
			} else {
				date = new Date(photoinfo.getCreateTime());
				tvDate.setText(DateTimeUtils.convertDateToFullDateString(date));
				tvDate.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(photoinfo.getDescription())) {
				tvDes.setVisibility(View.INVISIBLE);
			} else {
				tvDes.setText(photoinfo.getDescription());
				tvDes.setVisibility(View.VISIBLE);
			}
			// The progress bar is kept as a keyed tag, leaving the plain tag free for the loaded
			// picture.
			iv_photos.setTag(R.id.pgb_loader_image, pgb_loader_image);

			final String photoUrl = photoinfo.getPhotourl();
			if (!TextUtils.isEmpty(photoUrl)) {
				Glide.with(AlbumPhotoActivity.this).asBitmap().load(photoUrl)
						.apply(RequestOptions.placeholderOf(R.drawable.load_annimation))
						.listener(new RequestListener<Bitmap>() {
							@Override
							public boolean onLoadFailed(
									@Nullable GlideException e, Object model,
									Target<Bitmap> target,
									boolean isFirstResource) {
								// Without a bitmap there is nothing to save, so long-press is
								// turned off.
								iv_photos.setOnLongClickListener(null);

								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource,
									Object model, Target<Bitmap> target,
									DataSource dataSource,
									boolean isFirstResource) {
								// The loaded bitmap and its URL become the image's tag for the
								// save dialog, and long-press is enabled only now; returning false
								// lets Glide still put the bitmap into the view.
								SharePicbo sp = new SharePicbo();
								sp.setmBitmap(resource);
								sp.setUrl(photoUrl);

								iv_photos.setTag(sp);
								iv_photos.setOnLongClickListener(onLongClickListener);
								return false;
							}
						}).into(iv_photos);
			} else {
				iv_photos.setOnLongClickListener(null);
			}
			container.addView(view);
			return view;
		}

		private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				AlbumManager.showSaveImg(AlbumPhotoActivity.this,
						(ImageView) view);
				return true;
			}
		};

	}

	@Override
	public void deleteAlbumCallback(String reslut) {
		// Removes the photo whose delete request was sent.
		mList.remove(mPendingDelete);
		mPendingDelete = null;
		// Because the adapter returns POSITION_NONE, this rebuilds all pages from the shortened
		// list.
		mViewPager.getAdapter().notifyDataSetChanged();
		// 通知相册界面
		mNeedUpdate = 1;
		// When the last photo is gone, the same result that quit builds is set and the activity
		// closes; otherwise the controls and counter are refreshed for whichever page the pager
		// now shows.
		if (mList.size() <= 0) {
			Intent i = new Intent();
			i.putParcelableArrayListExtra("list", mList);
			i.putExtra(EXTRA_UPDATEALBUM, mNeedUpdate);
			setResult(RESULT_OK, i);
			finish();
		} else {
			notifiyPageChanged(mViewPager.getCurrentItem());
		}
	}
}
