/*
 * Loads images through Glide into an ImageView or a callback, and clears Glide's disk cache. Every
 * load goes through createRequestBuilder. It turns the optional Options into default
 * RequestOptions via buildRequestOptions and picks the decoded form from the type code. The view
 * overloads then call into(imageView), and the callback overloads call into a SimpleTarget that
 * forwards events. One instance is created lazily by the holder class, and its constructor sets
 * the view tag id Glide uses. clearCache measures the cache folder, clears it off the main thread,
 * and posts the result to the main thread.
 */
package com.example.imagelibrary.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.imagelibrary.callback.ClearCacheCallback;
import com.example.imagelibrary.callback.LoadImageCallBack;
import com.example.imagelibrary.image.ImageLoader;
import com.example.imagelibrary.image.Options;

import java.io.File;

/**
 * Description<p>使用单利模式,请求图片  </p>
 */
public final class GlideImageLoaderImpl implements ImageLoader {



    /**
     * Makes Glide keep its request on each view under this resource id rather than the view's
     * plain tag, leaving setTag free for app code; it runs once, when the holder class creates the
     * instance.
     */
    private GlideImageLoaderImpl() {
        ViewTarget.setTagId(com.example.imagelibrary.R.id.glide_tag);
    }

    /**
     * The instance is built on the first call, when the JVM initializes SingletonHolder, which
     * also makes creation thread-safe without locking.
     */
    public static ImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void loadImage(Context context, Object path, ImageView imageView) {
        // A null Options gives default request options and a Drawable result.
        loadImage(context, path, null, imageView);
    }

    @Override
    public void loadImage(Context context, Object path, Options options, ImageView imageView) {
        RequestBuilder<?> requestBuilder = createRequestBuilder(context, path, options);
        requestBuilder.into(imageView);
    }

    @Override
    public void loadImage(Context context, Object path, LoadImageCallBack loadImageCallBack) {
        loadImage(context, path, null, loadImageCallBack);
    }

    private RequestBuilder<?> createRequestBuilder(Context context, Object path, Options options) {
        RequestBuilder<?> requestBuilder;
        RequestManager requestManager = Glide.with(context);
        // The options are installed as defaults on the RequestManager for this context, so the
        // builder created below starts from them.
        requestManager.setDefaultRequestOptions(buildRequestOptions(options));

        // Example: type 3 selects asFile, so a callback's onLoadSuccess receives a File; type 0 or
        // null options gives a Drawable.
        if (options != null) {
            // 1: gif, 2: bitmap, 3: file, otherwise drawable
            switch (options.getType()) {
                case 1:
                    requestBuilder = requestManager.asGif();
                    break;
                case 2:
                    requestBuilder = requestManager.asBitmap();
                    break;
                case 3:
                    requestBuilder = requestManager.asFile();
                    break;
                default:
                    requestBuilder = requestManager.asDrawable();
            }
        } else {
            requestBuilder = requestManager.asDrawable();
        }

        requestBuilder.load(path);
        return requestBuilder;
    }

    @Override
    public void loadImage(Context context, Object path, Options options, final LoadImageCallBack loadImageCallBack) {
        RequestBuilder requestBuilder = createRequestBuilder(context, path, options);
        // The target is raw, so the resource passed on has whatever type the switch in
        // createRequestBuilder chose; with a null callback the events are simply dropped.
        requestBuilder.into(new SimpleTarget() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (loadImageCallBack != null) {
                    loadImageCallBack.onLoadFailed(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                if (loadImageCallBack != null) {
                    loadImageCallBack.onLoadSuccess(resource);
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (loadImageCallBack != null) {
                    loadImageCallBack.onLoadStart(placeholder);
                }
            }
        });
    }


    @Override
    public void clearCache(final Context context, final ClearCacheCallback clearCacheCallback) {
        // This folder name matches Glide's default internal disk cache directory, which is the
        // folder that gets measured.
        final File cache = new File(context.getCacheDir(), "image_manager_disk_cache");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The size is read before clearing, so the callback gets the number of bytes
                    // that were in the cache, not what remains.
                    final long size = getFolderSize(cache);
                    Glide.get(context).clearDiskCache();
                    // The result is delivered on the main thread for any context, on success and
                    // on failure alike.
                    if (clearCacheCallback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                clearCacheCallback.clearResult(true,size);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from measuring or clearing is reported as false with size 0.
                    e.printStackTrace();
                    if (clearCacheCallback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                clearCacheCallback.clearResult(false,0);
                            }
                        });
                    }
                }
            }
        };

        // clearDiskCache must not run on the main thread
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // On the main thread the work moves to a new thread; from any other thread it runs
            // synchronously on the caller, and the callback is still posted to the main looper.
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    private RequestOptions buildRequestOptions(Options options) {
        RequestOptions requestOptions = new RequestOptions();
        if (options != null) {
            // When both an error id and an error drawable are given, the drawable is set second
            // and Glide's RequestOptions drops the id; for placeholders the order is reversed, so
            // the id wins.
            if (options.getErrorId() != 0) {
                requestOptions.error(options.getErrorId());
            }
            if (options.getErrorPlaceholder() != null) {
                requestOptions.error(options.getErrorPlaceholder());
            }

            if (options.getPlaceholderDrawable() != null) {
                requestOptions.placeholder(options.getPlaceholderDrawable());
            }
            if (options.getPlaceholderId() != 0) {
                requestOptions.placeholder(options.getPlaceholderId());
            }

            // Both sizes must be non-zero; a width of 200 with a height of 0 keeps Glide's own
            // sizing.
            if (options.getHeight() != 0 && options.getWidth() != 0) {
                requestOptions.override(options.getWidth(), options.getHeight());
            }

            // 2001: center crop, 2002: fit center, 2003: center inside
            switch (options.getScaleType()) {
                case 2001:
                    requestOptions.centerCrop();
                    break;
                case 2002:
                    requestOptions.fitCenter();
                    break;
                case 2003:
                    requestOptions.centerInside();
                    break;
            }

            // 101: circular crop
            switch (options.getTransformType()) {
                case 101:
                    requestOptions.circleCrop();
                    break;
            }

            // A radius of 0 or less adds no rounded corners.
            if (options.getRoundingRadius() > 0) {
                requestOptions.transform(new RoundedCorners(options.getRoundingRadius()));
            }

        }

        return requestOptions;
    }


    private static class SingletonHolder {
        private static final GlideImageLoaderImpl INSTANCE = new GlideImageLoaderImpl();
    }

    //循环获取某文件夹的大小
    private long getFolderSize(File file) {
        // Sums file lengths recursively. listFiles gives null for a non-directory or an I/O error,
        // which counts as 0. Example: files of 100 and 50 bytes plus a subfolder holding 25 bytes
        // give 175.
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File aFileList : fileList) {
            if (aFileList.isDirectory()) {
                size = size + getFolderSize(aFileList);
            } else {
                size = size + aFileList.length();
            }
        }
        return size;
    }

}
