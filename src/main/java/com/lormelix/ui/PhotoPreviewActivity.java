/*
 * Full-screen preview of one picture, named by a local path or an http URL in the
 * "original_file_path" extra, with rotate, save-to-phone and, when opened from SelectPicActivity,
 * a send flow. onCreate reads the extras, then initView finds the views and bindData loads the
 * image into mBitmap, the unrotated source that rotate and save both read. Rotation keeps a
 * running angle in mRotateDegree and always rotates mBitmap, not the displayed copy. In select
 * mode the done button either passes the original path on or builds a resized, rotated copy on a
 * background task; the "type" extra then picks a chat screen or a plain activity result.
 */
package com.lormelix.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.base.TaskManager;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.ui.view.photoview.PhotoView;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.video.BitmapUtils;
import com.lormelix.xmpp.ChatActivity;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.callback.LoadImageCallBack;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoPreviewActivity extends ActivityBase implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Tracks whether the title and bottom bars are hidden; only the toggles flip it, and initView
     * starts with both bars shown.
     */
    private boolean isTitleHidden = false;
    private Button mButtonDone;
    private PhotoView mImageView;
    private CheckBox mCbSendOriginImage;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_title;

    /**
     * True only when the from_page extra equals "SelectPicActivity"; it switches the done button
     * between saving to the phone and the send flow, and makes back report RESULT_CANCELED.
     */
    private boolean mIsSelectPic = false;

    private String mPhotoPath;
    private String mDesc;
    private String from_page;
    /**
     * Stays null until a local decode or a remote load succeeds; rotate and both save dialogs do
     * nothing while it is null.
     */
    private Bitmap mBitmap;
    /**
     * Running on-screen rotation: 0, 90, 180 or 270; the fourth press brings it back to 0.
     */
    private int mRotateDegree = 0;

    private String[] items = new String[1];

    /**
     * Bounds passed to BitmapUtils.resizeBitmap when building the copy sent in select mode with
     * the original-image box unchecked.
     */
    public static final int MAX_PICTURE_WIDTH = 725;
    public static final int MAX_PICTURE_HEIGHT = 825;

    public static final String EXTRA_FROM_PAGE = "from_page";
    public static final String EXTRA_CHAT_USERID = "chat_userid";
    public static final String EXTRA_CHAT_MLOGER_USERID = "mlogeer_userid";
    /**
     * Read from the "type" extra, default 0: 2 sends the chosen picture to ChatActivity, 3 to
     * PublicChatActivity, anything else returns it as the activity result.
     */
    private int type;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the activity being
     * destroyed, so an older preview finishing late does not clear a newer one.
     */
    private static PhotoPreviewActivity instance = null;

    public static final PhotoPreviewActivity instance() {
        return instance;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        instance = this;
        // Missing path and description become empty strings, so the isEmpty and startsWith checks
        // in bindData need no null checks.
        mPhotoPath = getIntent().getStringExtra("original_file_path");
        Log.i("shine", "mPhotoPath" + mPhotoPath);
        type = getIntent().getIntExtra("type", 0);
        if (mPhotoPath == null)
            mPhotoPath = "";
        mDesc = getIntent().getStringExtra("des");
        if (mDesc == null)
            mDesc = "";
        from_page = getIntent().getStringExtra(EXTRA_FROM_PAGE);
        mIsSelectPic = "SelectPicActivity".equals(getIntent().getStringExtra(EXTRA_FROM_PAGE));
        initView();
        bindData();
    }

    private void initView() {
        if (!TextUtils.isEmpty(from_page) && from_page.equals("ChatActivity"))
            ;
        mImageView = (PhotoView) findViewById(R.id.iv_photo);
        mImageView.setOnLongClickListener(this);
        mButtonDone = (Button) findViewById(R.id.btn_done);
        mButtonDone.setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        mCbSendOriginImage = (CheckBox) findViewById(R.id.cb_send_origin_image);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        showtitle();
    }

    private void showtitle() {

        rl_title.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);
    }

    private void hidetitle() {

        rl_title.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);
    }

    /**
     * Picks the load path by prefix: paths starting with "http" go through ImageManager
     * asynchronously, anything else is decoded on the calling thread. An empty path loads nothing
     * and leaves mBitmap null.
     */
    public void bindData() {
        if (!TextUtils.isEmpty(mPhotoPath)) {
            if (mPhotoPath.startsWith("http")){
                ImageManager.getImageLoader().loadImage(this, mPhotoPath, new Options.Builder().setType(2).build(), new LoadImageCallBack<Bitmap>() {
                    @Override
                    public void onLoadStart(Drawable placeholderDrawable) {
                        ProgressDialogUtil.show(PhotoPreviewActivity.this, "");
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        ProgressDialogUtil.hide();
                    }

                    @Override
                    public void onLoadSuccess(Bitmap resource) {
                        // Stored before display so rotate and save can use the image as soon as it
                        // arrives; until this callback both do nothing.
                        mBitmap = resource;
                        ProgressDialogUtil.hide();
                        ImageManager.getImageLoader().loadImage(PhotoPreviewActivity.this, resource, new Options.Builder().setErrorId(R.drawable.chat_image_default)
                                        .setPlaceholderId(R.drawable.chat_image_default).build(),
                                mImageView);
                    }
                });

            } else {
                // Local files are decoded here and kept in mBitmap, which rotate and save use.
                Bitmap bitmap = resizePhono(mPhotoPath);
                mBitmap = bitmap;
                mImageView.setImageBitmap(bitmap);
            }
        }
        // Outside select mode the original-image box is hidden and the done button becomes a save
        // button.
        if (!mIsSelectPic) {
            mCbSendOriginImage.setVisibility(View.GONE);
            mButtonDone.setText(R.string.save);
        }
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the size; the second
     * decodes with a sample size that brings the larger side near 1024. Example: 4000x3000 gives
     * max(3.91, 2.93), ceiling 4, so about 1000x750; 800x600 gives 0.78, ceiling 1, full size. If
     * the file cannot be decoded, decodeFile returns null.
     */
    private Bitmap resizePhono(String photoPath) {
        Bitmap photoImg = null;
        // Largest allowed side in pixels
        double maxSize = 1024.00;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        // Sample ratio
        double be = Math.max(options.outWidth * 1.0 / maxSize, options.outHeight * 1.0 / maxSize);
        options.inSampleSize = (int) Math.ceil(be);
        options.inJustDecodeBounds = false;
        photoImg = BitmapFactory.decodeFile(photoPath, options);
        return photoImg;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.btn_done) { // Do and Save
            if (!mIsSelectPic)// Save
            {
                // Asks for confirmation and, only when the callback reports true, writes mBitmap
                // to a new JPEG in the picture store path and adds it to the gallery. Because
                // mBitmap is the unrotated source, an on-screen rotation is not part of the saved
                // file.
                DialogUtil.showNormalDialogActivity(PhotoPreviewActivity.this, getString(R.string.save_to_phone), getString(R.string.bet_cancle), getString(R.string.save_pic),
                        new DialogUtil.OnDialogclickListenr() {

                            @Override
                            public void onClickCallBack(boolean isRight) {
                                if (isRight) {
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    String imageFileName = "IMG" + "_" + timeStamp + "_";
                                    File photoFile = null;
                                    String persantPath = BitmapUtil.getPictureStorePath(PhotoPreviewActivity.this, R.id.default_application_sdpath);
                                    try {
                                        File photoFilePath = new File(persantPath);
                                        if (mBitmap == null)
                                            return;
                                        // createTempFile adds a unique suffix to the IMG_ plus
                                        // timestamp prefix, so two saves within the same second
                                        // still get separate files.
                                        photoFile = File.createTempFile(imageFileName, ".jpg", photoFilePath);
                                        if (mBitmap != null) {
                                            BitmapUtil.saveBitmap(PhotoPreviewActivity.this, mBitmap, photoFile);
                                            BitmapUtil.galleryAddPic(PhotoPreviewActivity.this, photoFile.getPath());
                                        }
                                        if (photoFile.exists()) {
                                            Toast.makeText(PhotoPreviewActivity.this, getString(R.string.phone_save_as, photoFile.getPath()), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                        // On any failure the created file is deleted before the
                                        // error toast is shown.
                                        if (photoFile != null)
                                            photoFile.delete();
                                        Toast.makeText(PhotoPreviewActivity.this, getString(R.string.get_image_error), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });

            } else { // Select picture
                // With the original-image box checked the picture is passed on by its own path,
                // with no resize and no rotation; type decides where it goes.
                if (mIsSelectPic && mCbSendOriginImage.isChecked()) {
                    if (type == 2) {
                        Intent i = new Intent(PhotoPreviewActivity.this, ChatActivity.class);
                        i.putExtra("file_path", mPhotoPath);
                        i.putExtra("original_file_path", mPhotoPath);
                        i.putExtra("selectPic", true);
                        startActivity(i);
                        finish();
                    } else if (type == 3) {
                        Intent i = new Intent(PhotoPreviewActivity.this, PublicChatActivity.class);
                        i.putExtra("file_path", mPhotoPath);
                        i.putExtra("original_file_path", mPhotoPath);
                        i.putExtra("selectPic", true);
                        startActivity(i);
                        finish();
                    } else {
                        // The caller gets back the intent it sent, unchanged, so its
                        // original_file_path extra names the chosen picture.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }

                } else {
                    // Otherwise a copy bounded by MAX_PICTURE_WIDTH by MAX_PICTURE_HEIGHT is built
                    // off the main thread; onPreExecute shows the progress dialog and
                    // onPostExecute hides it.
                    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... params) {
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            String imageFileName = "cc_" + timeStamp + "_";
                            File thumbnailFile;
                            String persantPath = BitmapUtil.getPictureStorePath(PhotoPreviewActivity.this, R.id.default_application_sdpath);
                            try {
                                File photoFilePath = new File(persantPath);
                                thumbnailFile = File.createTempFile(imageFileName, ".jpg", photoFilePath);
                                // Resizes from the file on disk, not from mBitmap, then applies
                                // mRotateDegree; the unrotated bitmap is recycled once the rotated
                                // one exists.
                                Bitmap bitmap = BitmapUtils.resizeBitmap(mPhotoPath, MAX_PICTURE_WIDTH, MAX_PICTURE_HEIGHT);
                                if (bitmap != null) {
                                    if (mRotateDegree > 0) {
                                        Bitmap rotatedbitmap = BitmapUtil.rotateBitmap(bitmap, mRotateDegree);
                                        bitmap.recycle();
                                        bitmap = rotatedbitmap;
                                    }
                                    BitmapUtil.saveBitmap(PhotoPreviewActivity.this, bitmap, thumbnailFile);
                                    bitmap.recycle();
                                }
                                if (thumbnailFile.exists()) {
                                    // Runs only when the new file exists, taking the source path
                                    // and the new file. A thrown error returns null, and
                                    // onPostExecute then shows the error toast.
                                    BitmapUtil.correctOrientation(mPhotoPath, thumbnailFile.getAbsolutePath());
                                    return thumbnailFile.getPath();
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            ProgressDialogUtil.hide();
                            if (result == null) {
                                Toast.makeText(PhotoPreviewActivity.this, getString(R.string.get_image_error), Toast.LENGTH_LONG).show();
                            } else {
                                if (type == 2) {
                                    Intent i = new Intent(PhotoPreviewActivity.this, ChatActivity.class);
                                    i.putExtra("file_path", result);
                                    i.putExtra("original_file_path", result);
                                    i.putExtra("selectPic", true);
                                    startActivity(i);
                                    finish();

                                } else if (type == 3) {
                                    Intent i = new Intent(PhotoPreviewActivity.this, PublicChatActivity.class);
                                    i.putExtra("file_path", result);
                                    i.putExtra("original_file_path", result);
                                    i.putExtra("selectPic", true);
                                    startActivity(i);
                                    finish();
                                } else {
                                    // Unlike the original-image branch, the result intent carries
                                    // the new copy under file_path, while original_file_path keeps
                                    // the source path.
                                    getIntent().putExtra("file_path", result);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }

                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            ProgressDialogUtil.show(PhotoPreviewActivity.this, "");
                            super.onPreExecute();
                        }
                    };
                    // Above API level 11 the task runs on TaskManager's shared executor; older
                    // levels use plain execute.
                    if (Build.VERSION.SDK_INT > 11) {
                        task.executeOnExecutor(TaskManager.getInstance().otherEexecutor);
                    } else {
                        task.execute(new Void[0]);
                    }
                }
            }
        } else if (viewID == R.id.btn_rotate) {// Rotate
            // Each press adds 90 and rotates mBitmap by the total, so every view is one rotation
            // of the source, never a rotation of a rotated copy: 0 to 90, 90 to 180, 180 to 270.
            // The fourth press reaches 360, shows mBitmap again without a task and resets to 0.
            if (mBitmap != null) {
                final int degress = mRotateDegree + 90;
                if (degress == 360) {
                    Bitmap bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
                    mImageView.setImageBitmap(mBitmap);
                    // Only a rotated copy is recycled; recycling mBitmap would break later rotates
                    // and saves.
                    if (bitmap != mBitmap && bitmap != null)
                        bitmap.recycle();
                    mRotateDegree = 0;
                } else {
                    mRotateDegree = degress;
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            Bitmap bitmap = null;
                            // degress is at most 270 here, so the modulo leaves it unchanged.
                            int rotate = degress % 360;
                            try {
                                bitmap = BitmapUtil.rotateBitmap(mBitmap, rotate);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap result) {
                            if (result != null) {
                                Bitmap oldBitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
                                mImageView.setImageBitmap(result);
                                // The replaced copy is freed only after the new one is shown,
                                // under the same rule as the 360 branch.
                                if (oldBitmap != mBitmap && oldBitmap != null)
                                    oldBitmap.recycle();
                            }
                        }
                    }.execute();
                }
            }
        } else if (viewID == R.id.btn_back) { // Back
            // Only select mode reports a cancel to the caller; otherwise the activity just closes.
            if (mIsSelectPic) {
                setResult(RESULT_CANCELED, getIntent());
            }
            finish();

        } else if (viewID == R.id.iv_photo) {
            // Each tap toggles the bars: hidden bars are shown, shown bars are hidden.
            if (isTitleHidden) {
                showtitle();
                isTitleHidden = false;
            } else {
                hidetitle();
                isTitleHidden = true;
            }
        }
    }

    /**
     * Same toggle as the image branch of onClick, callable from outside this class.
     */
    public void SwichTitle() {
        if (isTitleHidden) {
            showtitle();
            isTitleHidden = false;
        } else {
            hidetitle();
            isTitleHidden = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Hides a progress dialog that a load or send task may still be showing, so it does not
        // outlive the activity.
        ProgressDialogUtil.hide();
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.iv_photo) {
            // Opened with chat_image set to "chat", the long press is consumed with no dialog;
            // otherwise it offers the same save flow as the done button and returns false.
            if (getIntent().hasExtra("chat_image") && getIntent().getStringExtra("chat_image").equals("chat")) {
                return true;
            }
            DialogUtil.showNormalDialogActivity(PhotoPreviewActivity.this, getString(R.string.save_to_phone), getString(R.string.bet_cancle), getString(R.string.save_pic),
                    new DialogUtil.OnDialogclickListenr() {

                        @Override
                        public void onClickCallBack(boolean isRight) {
                            if (isRight) {
                                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                String imageFileName = "IMG" + "_" + timeStamp + "_";
                                File photoFile;
                                String persantPath = BitmapUtil.getPictureStorePath(PhotoPreviewActivity.this, R.id.default_application_sdpath);
                                try {
                                    File photoFilePath = new File(persantPath);
                                    if (mBitmap == null)
                                        return;
                                    // Unlike the done-button save, a failure here is only logged,
                                    // and a file already created stays in place.
                                    photoFile = File.createTempFile(imageFileName, ".jpg", photoFilePath);
                                    if (mBitmap != null) {
                                        BitmapUtil.saveBitmap(PhotoPreviewActivity.this, mBitmap, photoFile);
                                        BitmapUtil.galleryAddPic(PhotoPreviewActivity.this, photoFile.getPath());
                                    }
                                    if (photoFile.exists()) {
                                        Toast.makeText(PhotoPreviewActivity.this, getString(R.string.phone_save_as, photoFile.getPath()), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
        return false;
    }

}
