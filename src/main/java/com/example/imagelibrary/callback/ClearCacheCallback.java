/*
 * Callback that reports whether a cache clear succeeded and how many bytes the cache held.
 */
package com.example.imagelibrary.callback;

public interface ClearCacheCallback {

    void clearResult(boolean isSuccess,long cacheSize);
}
