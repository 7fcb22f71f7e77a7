/*
 * Hands out the single Glide-backed image loader, so callers depend only on the ImageLoader
 * interface.
 */
package com.example.imagelibrary;

import com.example.imagelibrary.glide.GlideImageLoaderImpl;
import com.example.imagelibrary.image.ImageLoader;

public class ImageManager {

    public static ImageLoader getImageLoader() {
        return GlideImageLoaderImpl.getInstance();
    }
}
