/*
 * Picks the next cached ad of one type for an ImageView and opens the ad's link in WebActivity
 * when the view is tapped. attach first resets the view to a placeholder. It then chooses an ad by
 * a cursor that every instance shares, seeded from Configuration, and stores that ad as the view's
 * tag, which onClick reads back. When the ad has no readable local image, a background thread
 * calls AdFileDownloader.downloadAdInfo to fetch it. The view keeps the placeholder until a later
 * attach finds the file.
 */
package com.lormelix.fee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.config.Configuration;
import com.lormelix.data.AdInfo;
import com.lormelix.data.AdInfoDataManager;
import com.lormelix.ui.WebActivity;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.CloudContextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AdAudioImageHelper implements View.OnClickListener {

    private static final String TAG = "AdAudioImageHelper";
    
    public final static String ADTYPE_BANNER = "banner";
    public final static String ADTYPE_TIGER = "tiger";
    public final static String ADTYPE_SIGNIN = "signin";

    private final Context context;
    private final Configuration configuration;
    private final String type;
    /**
     * Shared by every instance whatever its type; -1 means the cursor has not yet been seeded from
     * Configuration in this process.
     */
    private final static AtomicReference<Integer> mImageIndexReference = new AtomicReference<Integer>(-1);
    
    public AdAudioImageHelper(Context context, Configuration configuration, String type) {
        this.context = context;
        this.configuration = configuration;
        this.type = type;
    }

    public AdInfo attach(ImageView imageView) {
        return attach(imageView, null);
    }
    
    public AdInfo attach(ImageView imageView, View.OnClickListener l) {
        AdInfo adInfo = null;
        imageView.setImageResource(R.drawable.adv_default);
        // Clearing the tag first makes onClick do nothing when no ad is found.
        imageView.setTag(null);
        // A caller-supplied listener replaces this class's onClick, so the link handling below is
        // skipped for that view.
        if(l != null){
            imageView.setOnClickListener(l);
        }else{
        imageView.setOnClickListener(this);
        }
        List<AdInfo> list = AdInfoDataManager.getAdInfoNoNullList(context, type);
        if (list != null && list.size() != 0) {
            int index = mImageIndexReference.get();
            if(index == -1){
                index = configuration.getLastShakeAdIndex();
            }
            // Wraps to the start once the cursor passes the end; e.g. with 3 ads and a cursor of
            // 3, ad 0 is shown and 1 is stored.
            if(index >= list.size() || index == -1){
                index = 0;
            }
            adInfo = list.get(index);
            // Both the in-memory cursor and the persisted value advance, so the next attach shows
            // the following ad, even after a restart.
            mImageIndexReference.set(index + 1);
            configuration.setLastShakeAdIndex(index + 1);
            imageView.setTag(adInfo);
            
            String fileName = adInfo.getImageFileName();
            if (fileName != null) {
                File imageFile = new File(fileName);
                // decodeFile returns null for a missing or undecodable file; that case falls
                // through to a fresh download instead of returning.
                if (imageFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        return adInfo;
                    }
                }
            }
            // The download records the new file paths through AdInfoDataManager but does not touch
            // this ImageView, so the placeholder stays for this call.
            final AdInfo info = adInfo;
            new Thread(new Runnable(){
                @Override
                public void run() {
                    String fullFileName = AdFileDownloader.getStorePath(context, type);
                    File filePath = new File(fullFileName);
                    if(!filePath.exists()){
                        filePath.mkdirs();
                    }
                    AdFileDownloader.downloadAdInfo(context, fullFileName, info);
                }
            }).start();
        }
        return adInfo;
    }

    @Override
    public void onClick(View v) {
        // The tag is the AdInfo set by attach, or null when no ad was available.
        AdInfo info = (AdInfo)v.getTag();
        if (info != null){
            String linkUrl = info.getLinkUrl();
            if(!TextUtils.isEmpty(linkUrl)){

                // The value stored under pref_username_key is sent as the telnumber parameter; it
                // defaults to an empty string.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                String useNumber = sp.getString("pref_username_key", "");
                StringBuilder AdvClickData = new StringBuilder("");
                AdvClickData.append("?adid=").append(String.valueOf(info.getId()))
                .append("&appkey=").append(context.getString(R.string.server_appkey))
                .append("&devicetype=").append("Android")
                .append("&devicename=").append(Build.MODEL)
                .append("&osversion=").append(Build.VERSION.RELEASE)
                .append("&appversion=").append(AppContextUtils.getVersionName(context))
                .append("&marketid=").append(CloudContextUtils.getEzyCloudChannelCode(context))
                .append("&telnumber=").append(useNumber);
                Intent intent = new Intent(context, WebActivity.class);
                // The tracking parameters are appended directly after the link, beginning with
                // "?".
                intent.putExtra("url", linkUrl + AdvClickData.toString());
                context.startActivity(intent);
            }
        }
    }
}
