/*
 * Shows album photos passed in the launching Intent as a full-screen, swipeable pager, with a page
 * counter, a delete button and a button that opens the same list as a grid. initData reads the
 * extras into mList and the start page, initView builds the pager, and every page selection runs
 * notifiyPageChanged to refresh the delete button and the "n/total" counter. A confirmed delete
 * sends the current photo's id through AlbumManager, and the callback registered with it removes
 * that entry from mList and rebuilds the pages. When the list becomes empty, the screen closes
 * with the list as its result.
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

/**
 * Serves as the click listener for the back, grid, delete and preview-image views, and as the
 * delete callback registered with AlbumManager.
 */
public class Chat_AlbumActivity extends BaseActivity implements AlbumManager.DeleteAlbumCallback, View.OnClickListener {

    /**
     * Points to the most recently created instance of this screen. It is set in onCreate and
     * cleared in onDestroy while it still points to the instance being destroyed.
     */
    private static Chat_AlbumActivity instance;
    public static String EXTRA_SETICON = "SETICON";
    public static String EXTRA_USERALBUMPHOTOLIST = "USERALBUMPHOTOLIST";
    public static String EXTRA_UPDATEALBUM = "UPDATEALBUM";
    public static String ISALOWCLICKFINISH = "ISALOWCLICKFINISH";
    /**
     * Extra key whose value is compared in initView with the text "ChatActivity"; only that value
     * shows the grid button and counter, and the key happens to have the same text.
     */
    public static String FROMTYPE = "ChatActivity";
    /**
     * Only the presence of this key matters, since initData uses containsKey, so any value (even
     * false) marks the screen as opened from the detail screen.
     */
    public static final String EXTRA_FROM_DETAIL_ACITVITY = "from_detail_activity";
    private ViewPager mViewPager;
    /**
     * Start page; initData resets it to 0 when it is not below the list size.
     */
    private int mInitPosition;
    private boolean mIsFromDetailActivity = false;
    private TextView mTvPhotoCount;
    private ImageView mBtDelete;
    /**
     * Set to 1 each time a delete callback arrives.
     */
    private int mNeedUpdate = 0;
    /**
     * When true, the delete button shows for photos uploaded by anyone; it starts false here.
     */
    private boolean isCircleFounder = false;

    private AlbumManager albumManager;

    /**
     * When true, pages use the preview image view, and tapping it closes the screen through
     * onClick.
     */
    private boolean isAlowClickFinish = false;

    private String type;

    private ImageView chat_more_iv;

    private ArrayList<AlbumPhotoInfo> mList = new ArrayList<>();

    private Configuration configuration;

    /**
     * Returns the latest created screen, or null once that screen has been destroyed.
     */
    public static final Chat_AlbumActivity instance() {
        return instance;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_album_photo);
        instance = this;
        configuration = new AndroidConfiguration(this);
        // The order matters: initView reads type and mList, which initData fills, and the pager it
        // builds can trigger deletes that need albumManager from initUtils.
        initUtils();
        initData();
        initView();
    }

    private void initUtils() {
        albumManager = new AlbumManager(this);
        albumManager.setDeleteAlbumCallBack(this);
    }

    /**
     * With no extras at all, mList keeps its empty initial list, the start page stays 0 and type
     * stays null, so both extra controls are hidden and no pager adapter is set.
     */
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mInitPosition = bundle.getInt(EXTRA_SETICON);
            mList = bundle.getParcelableArrayList(EXTRA_USERALBUMPHOTOLIST);
            isAlowClickFinish = bundle.getBoolean(ISALOWCLICKFINISH);
            mIsFromDetailActivity = bundle.containsKey(EXTRA_FROM_DETAIL_ACITVITY);
            type = bundle.getString(FROMTYPE);
            if (mList != null) {
                // Example: with 3 photos and a start position of 5, the pager opens on page 0
                // instead.
                if (mList.size() <= mInitPosition) {
                    mInitPosition = 0;
                }
            } else {
                // A missing list extra is replaced so later size checks and the adapter never see
                // null.
                mList = new ArrayList<>();
            }
        }
    }

    @Override
    public void onBackPressed() {
        quit();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The check keeps an older screen that is destroyed after a newer one was created from
        // clearing the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void initView() {

        mViewPager = (ViewPager) findViewById(R.id.albumGallery);
        mBtDelete = (ImageView) findViewById(R.id.bt_delete);
        mBtDelete.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        chat_more_iv = (ImageView) findViewById(R.id.chat_more_iv);
        chat_more_iv.setOnClickListener(this);
        mTvPhotoCount = (TextView) findViewById(R.id.photos_number);
        // Only the exact value "ChatActivity" shows the grid button and counter; a null, empty or
        // other value hides both.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("ChatActivity")) {
                chat_more_iv.setVisibility(View.VISIBLE);
                mTvPhotoCount.setVisibility(View.VISIBLE);
            } else {
                chat_more_iv.setVisibility(View.GONE);
                mTvPhotoCount.setVisibility(View.GONE);
            }
        } else {
            chat_more_iv.setVisibility(View.GONE);
            mTvPhotoCount.setVisibility(View.GONE);
        }
        // With an empty list no adapter or listener is set, so the pager stays blank and the
        // counter is never filled.
        if (mList != null && mList.size() > 0) {
            mViewPager.setAdapter(new AlbumPagerAdapter());
            mViewPager.setOnPageChangeListener(new AlbumPagerChangeListener());
            mViewPager.setCurrentItem(mInitPosition);
            // setCurrentItem reports no page change when the start page is already the current one
            // (page 0), so the first counter and delete-button update is made directly.
            notifiyPageChanged(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            quit();
        } else if (id == R.id.chat_more_iv) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(Chat_AlbumActivity.this, Chat_AlbumPhotoActivity.class);
            // The grid screen reads the list back under this same key in its initBaseData.
            bundle.putParcelableArrayList(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST, mList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.bt_delete) {
            if (mList.size() > 0) {
                DialogUtil dialog = new DialogUtil(Chat_AlbumActivity.this);
                // With photos present, deleting waits for confirmation; with an empty list the
                // button just closes the screen.
                dialog.showNormal(Chat_AlbumActivity.this, getString(R.string.deletphotos),
                        new DialogUtil.OnDialogclickListenr() {
                            @Override
                            public void onClickCallBack(boolean isRight) {
                                if (isRight) {
                                    User user = LoginUserManager.getLoginedUser(configuration);
                                    if (user != null) {
                                        // The photo id is taken from the page showing when the
                                        // dialog is confirmed; without a logged-in user nothing is
                                        // sent.
                                        albumManager.deletePhoto(user.getUserId(), user.getPassword(),
                                                mList.get(mViewPager.getCurrentItem()).getPhotoid());

                                    }
                                }
                            }
                        });

            } else {
                quit();
            }
        } else if (id == R.id.iv_photos_preview) {
            finish();
        }

    }

    public void quit() {
        finish();
    }

    /**
     * Updates the delete button visibility and the photo counter for the given page.
     *
     * @param position
     */
    public void notifiyPageChanged(int position) {
        // A position at or past the list size leaves both the button and the counter untouched.
        if (mList != null && mList.size() > position) {
            User user = LoginUserManager.getLoginedUser(configuration);
            if (user != null) {
                // Example: opened from the detail screen, page 0 hides the button even for the
                // user's own photo; page 1 of that user shows it. Without a logged-in user the
                // button keeps its current visibility.
                if ((TextUtils.equals(user.getUserId(), mList.get(position).getUploaduserid()) || isCircleFounder)
                        && !(position == 0 && mIsFromDetailActivity)) {
                    mBtDelete.setVisibility(View.VISIBLE);
                } else {
                    mBtDelete.setVisibility(View.GONE);
                }
            }

            // The counter uses the pager's current page, not the argument; page index 2 of 5
            // photos reads "3/5".
            mTvPhotoCount.setText(mViewPager.getCurrentItem() + 1 + "/" + mList.size());
        }

    }

    @Override
    public void deleteAlbumCallback(String reslut) {
        // The result text is ignored; the entry removed is the one on the page showing now, which
        // is the one normally sent to deletePhoto.
        mList.remove(mViewPager.getCurrentItem());
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the pages
        // after the removed one shift down by one index.
        mViewPager.getAdapter().notifyDataSetChanged();
        if (mList.size() <= 0) {
            Intent i = new Intent();
            // The list sent back is empty at this point, with RESULT_OK, under the key "list".
            i.putParcelableArrayListExtra("list", mList);
            setResult(RESULT_OK, i);
            finish();
        } else {
            notifiyPageChanged(mViewPager.getCurrentItem());
        }
        mNeedUpdate = 1;
    }

    final class AlbumPagerAdapter extends PagerAdapter {

        /**
         * One listener is shared by all pages; it opens the save dialog for the long-pressed image
         * and returns false, so the long click is not reported as handled.
         */
        private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AlbumManager.showSaveImg(Chat_AlbumActivity.this, (ImageView) v);
                return false;
            }
        };

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            ((PhotoView) (view.findViewById(R.id.iv_photos))).setScale(1f);
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page,
            // which keeps page contents in line with mList indexes after a removal.
            return PagerAdapter.POSITION_NONE;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page is inflated for each position; the returned view is the key object that
            // isViewFromObject compares and destroyItem removes.
            View rowView = View.inflate(Chat_AlbumActivity.this, R.layout.album_photo_item, null);
            TextView tvDes = (TextView) rowView.findViewById(R.id.tv_des);
            TextView tvDate = (TextView) rowView.findViewById(R.id.tv_date);
            final ProgressBar pgb_loader_image = (ProgressBar) rowView.findViewById(R.id.pgb_loader_image);

            final ImageView iv_photos;
            if (isAlowClickFinish) {
                iv_photos = (ImageView) rowView.findViewById(R.id.iv_photos_preview);
                iv_photos.setOnClickListener(Chat_AlbumActivity.this);
            } else {
                iv_photos = (ImageView) rowView.findViewById(R.id.iv_photos);
            }

            iv_photos.setVisibility(View.VISIBLE);

            final AlbumPhotoInfo photoinfo = mList.get(position);
            // A create time of zero or below hides the date; otherwise it is read as milliseconds
            // since the epoch.
            if (photoinfo.getCreateTime() <= 0) {
                tvDate.setText("");
                tvDate.setVisibility(View.INVISIBLE);
            } else {
                final Date date = new Date(photoinfo.getCreateTime());
                tvDate.setText(DateTimeUtils.convertDateToFullDateString(date));
                tvDate.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(photoinfo.getDescription())) {
                tvDes.setVisibility(View.INVISIBLE);
            } else {
                tvDes.setText(photoinfo.getDescription());
                tvDes.setVisibility(View.VISIBLE);
            }
            // The progress bar is stored under its own id as a keyed tag, so it does not clash
            // with the untyped tag set to the loaded picture below.
            iv_photos.setTag(R.id.pgb_loader_image, pgb_loader_image);
            final String photoUrl = photoinfo.getPhotourl();
            if (!TextUtils.isEmpty(photoUrl)) {
                final ImageView view = iv_photos;
                Glide.with(Chat_AlbumActivity.this).asBitmap().load(photoUrl).apply(RequestOptions
                        .placeholderOf(R.drawable.load_annimation)).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        // A failed load removes long-press saving; returning false lets Glide
                        // still handle the failure on the target.
                        view.setOnLongClickListener(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // The loaded bitmap and its URL are stored as the view's tag for the save
                        // dialog to read, and long-press saving is enabled only from this point.
                        final SharePicbo picbo = new SharePicbo();
                        picbo.setmBitmap(resource);
                        picbo.setUrl(photoUrl);
                        view.setTag(picbo);
                        view.setOnLongClickListener(onLongClickListener);
                        return false;
                    }
                }).into(iv_photos);

            } else {
                // With no URL nothing is loaded and long-press saving stays off.
                iv_photos.setOnLongClickListener(null);
            }
            container.addView(rowView);
            return rowView;
        }
    }

    class AlbumPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Only selection is used; scroll events are ignored.
         */
        @Override
        public void onPageSelected(int position) {
            notifiyPageChanged(position);
        }

    }

}
