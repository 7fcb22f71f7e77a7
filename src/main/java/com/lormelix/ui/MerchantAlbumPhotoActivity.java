/*
 * Shows a swipeable full-screen gallery of merchant album photos passed in through the launching
 * Intent. onCreate reads the extras into albums and a start position, then wires a ViewPager whose
 * adapter inflates one page per album entry and loads its picture with Glide. Each page selection
 * refreshes an "n/total" counter. After a bitmap loads, its view gets a SharePicbo tag and a
 * long-press listener that passes the view to AlbumManager.showSaveImg. A static field exposes the
 * live activity to other code.
 */
package com.lormelix.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.lormelix.bo.MerchantAlbumInfo;
import com.lormelix.bo.SharePicbo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.manager.AlbumManager;
import com.lormelix.ui.view.photoview.PhotoView;
import com.lormelix.user.LoginUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片浏览
 */
public class MerchantAlbumPhotoActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_FROM_DETAIL_ACITVITY = "from_detail_activity";

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity, so
     * destroying an older screen never clears a newer one.
     */
    private static MerchantAlbumPhotoActivity instance;

    private ViewPager mViewPager;
    private TextView mTvPhotoCount;
    private ImageView mBtDelete;

    private Configuration configuration;

    private int mInitPosition;

    /**
     * When true, pages use the iv_photos_preview view, whose tap finishes the activity; otherwise
     * they use the zoomable iv_photos view with no tap handler.
     */
    private boolean isAlowClickFinish = false;

    private List<MerchantAlbumInfo> albums = new ArrayList<>();

    private AlbumManager albumManager;

    public static final MerchantAlbumPhotoActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo);
        configuration = new AndroidConfiguration(this);
        instance = this;
        // initData must run before initView, because the adapter, the start page and the counter
        // all read albums and mInitPosition.
        initData();
        initView();
        initUtils();

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initUtils() {
        albumManager = new AlbumManager(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The start position defaults to 0 when the extra is absent; without any extras albums
            // stays the empty list built at its declaration.
            mInitPosition = getIntent().getIntExtra("image_position", 0);
            ArrayList<Parcelable> mInList = getIntent().getParcelableArrayListExtra("SHARE_IMAGE_PICLIST");
            // The album list is the first element of the parcelable extra list, cast unchecked,
            // not the extra list itself.
            albums = (List<MerchantAlbumInfo>) mInList.get(0);
            if (albums != null) {
                // Clamps an out-of-range start, e.g. 4 photos with position 4 becomes page 0.
                if (albums.size() <= mInitPosition) {
                    mInitPosition = 0;
                }

            } else {
                albums = new ArrayList<MerchantAlbumInfo>();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then lets the default back handling run.
        quit();
        super.onBackPressed();
    }

    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.albumGallery);
        mBtDelete = (ImageView) findViewById(R.id.bt_delete);
        mBtDelete.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        mTvPhotoCount = (TextView)findViewById(R.id.photos_number);
        // With no photos the pager gets no adapter and the counter is left unset.
        if (albums != null && albums.size() > 0) {
            mViewPager.setAdapter(new AlbumPagerAdapter());
            mViewPager.setOnPageChangeListener(new AlbumPagerChangeListener());
            mViewPager.setCurrentItem(mInitPosition);
            // Sets the counter for the starting page directly instead of relying on a selection
            // callback from setCurrentItem.
            notifiyPageChanged(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            quit();
        } else if (id == R.id.bt_delete) {
            // the delete button does nothing
        } else if(id == R.id.iv_photos_preview) {
            finish();
        }
    }

    private void quit() {
        finish();
    }

    public void notifiyPageChanged(int pos) {
        // Guards against a stale position beyond the list. The text uses the pager's current item,
        // e.g. the third of 7 photos reads "3/7".
        if (albums != null && albums.size() > pos) {
            User user = LoginUserManager.getLoginedUser(configuration);
            // The delete button is hidden whenever a logged-in user is found, and its visibility
            // is left alone otherwise.
            if(user != null){
                mBtDelete.setVisibility(View.GONE);
            }
            mTvPhotoCount.setText((mViewPager.getCurrentItem() + 1) + "/" + albums.size());
        }
    }
    class AlbumPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            notifiyPageChanged(pos);
        }

    }

    final class AlbumPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list yields zero pages, so instantiateItem is never asked for an index.
            return albums == null ? 0 : albums.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Every check resets this page's zoom to 1.0, so a zoomed photo returns to normal as
            // the pager re-examines pages. Each page layout is assumed to contain iv_photos.
            PhotoView photoView = (PhotoView)view.findViewById(R.id.iv_photos);
            photoView.setScale(1.0f);
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter is notified of
            // a change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            // Inflated without a parent; it is attached to the container only after setup, at the
            // end of this method.
            View albumItem = View.inflate(MerchantAlbumPhotoActivity.this, R.layout.album_photo_item, null);


            final TextView tvDes = (TextView) albumItem.findViewById(R.id.tv_des);
            final TextView tvDate = (TextView) albumItem.findViewById(R.id.tv_date);
            final ProgressBar pgb_loader_image = (ProgressBar) albumItem.findViewById(R.id.pgb_loader_image);
            ImageView iv_photos;
            if(isAlowClickFinish){
                 iv_photos = (ImageView) albumItem.findViewById(R.id.iv_photos_preview);
                iv_photos.setOnClickListener(MerchantAlbumPhotoActivity.this);
            }else{
                iv_photos = (ImageView) albumItem.findViewById(R.id.iv_photos);
            }
            iv_photos.setVisibility(View.VISIBLE);

            MerchantAlbumInfo photoinfo = albums.get(pos);
            tvDate.setVisibility(View.GONE);
            tvDes.setVisibility(View.GONE);

            // The progress bar is stored under a keyed tag so the plain tag stays free for the
            // SharePicbo set after loading.
            iv_photos.setTag(R.id.pgb_loader_image, pgb_loader_image);
            final String photoUrl = photoinfo.getPic();
            if (!TextUtils.isEmpty(photoUrl)) {
                final ImageView view=iv_photos;
                // The same empty-photo drawable serves as both placeholder and error image.
                Glide.with(MerchantAlbumPhotoActivity.this)
                        .asBitmap()
                        .load(photoUrl)
                        .apply(RequestOptions.placeholderOf(R.drawable.album_empty_photo).error(R.drawable.album_empty_photo))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Drops any long-press listener so the error image cannot be
                                // offered for saving; returning false lets Glide show the error
                                // drawable.
                                view.setOnLongClickListener(null);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Tags the view with the loaded bitmap and its URL for the save
                                // dialog; returning false lets Glide still place the bitmap into
                                // the view.
                                SharePicbo picbo=new SharePicbo();
                                picbo.setmBitmap(resource);
                                picbo.setUrl(photoUrl);
                                view.setTag(picbo);
                                view.setOnLongClickListener(onLongClickListener);
                                return false;
                            }
                        })
                        .into(iv_photos);

            } else {
                // An empty URL starts no load, so the page has no long-press save.
                iv_photos.setOnLongClickListener(null);
            }
            container.addView(albumItem);
            return albumItem;
        }

        /**
         * One listener instance is shared by every page. Returning false reports the long press as
         * not consumed.
         */
        private View.OnLongClickListener onLongClickListener=new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlbumManager.showSaveImg(MerchantAlbumPhotoActivity.this,(ImageView)v);
                return false;
            }
        };
    }
}
