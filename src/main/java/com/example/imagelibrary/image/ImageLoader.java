/*
 * Declares the loading contract that library-specific subclasses implement: an Object image source
 * goes into an ImageView or to a LoadImageCallBack, optionally shaped by Options.
 */
package com.example.imagelibrary.image;

import android.content.Context;
import android.widget.ImageView;

import com.example.imagelibrary.callback.ClearCacheCallback;
import com.example.imagelibrary.callback.LoadImageCallBack;

/**
 * 图片加载接口，抽象加载方法，由子类实现具体的库调用
 */
public interface ImageLoader {

  void loadImage(final Context context,Object path,final ImageView imageView);

  void loadImage(final Context context,Object path,Options options,final ImageView imageView);

  void loadImage(final Context context,Object path,final LoadImageCallBack callBack);

  void loadImage(final Context context,Object path,Options options,final LoadImageCallBack callBack);

  /**
   * Clears cached images and reports completion through the callback.
   */
  void clearCache(final Context context, final ClearCacheCallback callback);
}
