/*
 * Shows a rotating ad for one display slot in an ImageView, and handles taps by recording the
 * click and opening the ad's link. attach sets a slot-specific placeholder, then picks the next ad
 * from AdvDownloadManager's list for that slot using a cursor shared by all instances and seeded
 * from Configuration. It tags the view with that ad, loads its image through ImageManager and
 * reports the display through UploadUtil. onClick hands the tag to the static OpenStartClick,
 * which other code can also call with its own UploadUtil.
 */
package com.lormelix.fee;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.adv.data.AdDetailData;
import com.lormelix.adv.data.UploadUtil;
import com.lormelix.config.Configuration;
import com.lormelix.data.AdvDownloadManager;
import com.lormelix.ui.WebActivity;
import com.example.imagelibrary.ImageManager;

import hk.taldazo.common.log.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AdMediaHelper implements View.OnClickListener {

    private static final String TAG = "AdMediaHelperr";
    /**
     * Slot codes; Index is also passed to AdvDownloadManager as a string to select that slot's ad
     * list.
     */
    public final static int INDEX_BANNER = 0;
    public final static int INDEX_CALLOVER = 1;
    public final static int INDEX_TIGER = 2;
    public final static int INDEX_SIGNIN = 3;
    public final static int INDEX_CALLING = 4;
    public final static int INDEX_ISACTIVITY = 10;
    /**
     * Compared with getClickAction; only the first two values lead to navigation in
     * OpenStartClick, and any other value only records the click.
     */
    private static final int ACTION_SELF_WEBSHOW = 0;
    private static final int ACTION_OUT_WEBSHOW = 1;
    private static final int ACTION_APPSTORE = 2;
    private static final int ACTION_FULLPIC_SHOW = 3;
    private static final int ACTION_CALL = 4;
    private static final int ACTION_DOWNLOAD = 5;

    private final Context context;
    private final Configuration configuration;
    private final int Index;
    /**
     * Shared across all instances and slots. Like AdAudioImageHelper, it reads and writes the same
     * getLastShakeAdIndex value in Configuration.
     */
    private final static AtomicReference<Integer> mImageIndexReference = new AtomicReference<Integer>(-1);
    private UploadUtil uploadUtil;

    public AdMediaHelper(Context context, Configuration configuration, int Index) {
        this.context = context;
        this.configuration = configuration;
        this.Index = Index;
        uploadUtil = new UploadUtil(context);

    }

    public AdDetailData attach(ImageView imageView) {
        return attach(imageView, null);
    }

    public AdDetailData attach(ImageView imageView, View.OnClickListener l) {
        AdDetailData adInfo = null;
        // The call-related slots and the banner get their own placeholder; every other slot uses
        // adv_default.
        if ((INDEX_CALLING == Index) ||(INDEX_CALLOVER == Index)) {
            imageView.setImageResource(R.drawable.ads);
        } else if (Index == INDEX_BANNER) {
            imageView.setImageResource(R.drawable.ccbanner);
        } else {
            imageView.setImageResource(R.drawable.adv_default);
        }
        imageView.setTag(null);
        if (l != null) {
            imageView.setOnClickListener(l);
        } else {
            imageView.setOnClickListener(this);
        }
        List<AdDetailData> list = AdvDownloadManager.getAdvInfoNoNullList(context, String.valueOf(Index), true);
        if (list != null && list.size() != 0) {
            int index = mImageIndexReference.get();
            if (index == -1) {
                index = configuration.getLastShakeAdIndex();
            }
            // Wraps to the start once the cursor passes the end; e.g. with 2 ads and a cursor of
            // 2, ad 0 is shown and 1 is stored.
            if (index >= list.size() || index == -1) {
                index = 0;
            }
            adInfo = list.get(index);
            mImageIndexReference.set(index + 1);
            configuration.setLastShakeAdIndex(index + 1);
            imageView.setTag(adInfo);

            String fileName = adInfo.getImage();
            if (fileName != null) {
                // The image is loaded asynchronously by ImageManager into the view, replacing the
                // placeholder when it arrives.
                ImageManager.getImageLoader().loadImage(context, fileName, imageView);
                // Each display is reported to UploadUtil.updateNum with code 2, except for sign-in
                // slot ads; clicks use code 1 in OpenStartClick.
                if(adInfo.getMyindex() != AdMediaHelper.INDEX_SIGNIN)
                uploadUtil.updateNum(String.valueOf(adInfo.getId()), 2);
            }
        }
        return adInfo;
    }

    /**
     * A null ad or an empty click URL only logs. A click is counted unless the ad's slot is
     * INDEX_ISACTIVITY.
     */
    public static void OpenStartClick(Context context, AdDetailData info, UploadUtil uploadUtil) {
        if (info != null && !TextUtils.isEmpty(info.getClickurl())) {
            Log.i("AdvUpload", "Clickurl: " + info.getClickurl());
            if (info.getMyindex() != AdMediaHelper.INDEX_ISACTIVITY)
                uploadUtil.updateNum(String.valueOf(info.getId()), 1);

            String linkUrl = info.getClickurl();
            if (!linkUrl.toLowerCase().startsWith("http://") && !linkUrl.toLowerCase().startsWith("https://")) {
                linkUrl = "http://" + linkUrl;
            }
            int action = info.getClickAction();
            // The self action opens the in-app WebActivity with the ad name as title; the out
            // action hands the URL to whatever app handles ACTION_VIEW.
            if (action == ACTION_SELF_WEBSHOW) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", linkUrl);
                intent.putExtra("title", info.getName());
                context.startActivity(intent);
            } else if (action == ACTION_OUT_WEBSHOW) {
                Uri uri = Uri.parse(linkUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }
        } else {
            Log.i("AdvUpload", "Clickurl null");
        }

    }

    @Override
    public void onClick(View v) {
        // The tag is null when attach found no ad; OpenStartClick then only logs.
        AdDetailData info = (AdDetailData) v.getTag();
        OpenStartClick(context, info, uploadUtil);
    }
}
