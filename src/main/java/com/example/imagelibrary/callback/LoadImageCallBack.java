/*
 * Callback that receives an image load's start placeholder, its failure drawable, or the loaded
 * resource of type T.
 */
package com.example.imagelibrary.callback;

import android.graphics.drawable.Drawable;

public interface LoadImageCallBack<T> {

    void onLoadSuccess(T resource);

    void onLoadFailed(Drawable drawable);

    void onLoadStart(Drawable drawable);

}
