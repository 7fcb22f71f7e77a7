/*
 * Reads the device's image thumbnails and full images from MediaStore and joins them into
 * AlbumPhoto records. getAlbumPhotos takes the thumbnail list as the base, builds a map from image
 * id to original, and copies each matching original's file path onto the thumbnail record. Both
 * queries close their cursor in a finally block. When nothing is found or the query throws, they
 * return null rather than an empty list. A separate helper formats a millisecond duration as hours
 * and minutes.
 */
package com.lormelix.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoAlbumUtils {
    private final String TAG = getClass().getSimpleName();

    /**
     * Result order follows the thumbnail query, and records with no matching image keep a null
     * imagePath; returns null when there are no thumbnails. For example, a thumbnail with IMAGE_ID
     * "7" takes the DATA path of the image whose _ID is "7", and several thumbnails of one image
     * all get that same path.
     */
    public static List<AlbumPhoto> getAlbumPhotos(Context c) {
        List<AlbumPhoto> albumPhotoList = getThumbnailPhoto(c);
        if (albumPhotoList != null && albumPhotoList.size() > 0) {
            // Queried only when thumbnails exist; if this returns null or empty, the thumbnail
            // list is returned without paths.
            List<AlbumPhoto> originalPhotoList = getOriginalsPhotos(c);
            if (originalPhotoList != null && originalPhotoList.size() > 0) {
                HashMap<String, AlbumPhoto> originalPhotoMap = new HashMap<String, AlbumPhoto>();
                for (AlbumPhoto original : originalPhotoList) {
                    // If two originals share an id, the later one in the list replaces the earlier
                    // one.
                    originalPhotoMap.put(original.getImageId(), original);
                }
                for (AlbumPhoto photo : albumPhotoList) {
                    AlbumPhoto original = originalPhotoMap.get(photo.getImageId());
                    if (original != null) {
                        photo.setImagePath(original.getImagePath());
                    }
                }
            }
        }
        return albumPhotoList;
    }

    public static List<AlbumPhoto> getThumbnailPhoto(Context c) {
        // Gives one record per thumbnail row, with imageId set to the thumbnail's IMAGE_ID so it
        // can be matched against Media._ID.
        Cursor cursor = null;
        List<AlbumPhoto> thumbnailsList = null;
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        try {
            // No selection and no sort order, so every external thumbnail row comes back in the
            // provider's default order.
            cursor = c.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                thumbnailsList = new ArrayList<AlbumPhoto>();
                int image_id = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int thumbnail_data = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                int thumbnail_id = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
                // The count check guarantees a first row, so the do-while reads it before calling
                // moveToNext.
                cursor.moveToFirst();
                do {
                    AlbumPhoto albumImage = new AlbumPhoto();
                    albumImage.setImageId(cursor.getString(image_id));
                    albumImage.setThumbnailId(cursor.getString(thumbnail_id));
                    albumImage.setThumbnailPath(cursor.getString(thumbnail_data));
                    thumbnailsList.add(albumImage);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the loop finished or threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return thumbnailsList;
    }

    public static List<AlbumPhoto> getOriginalsPhotos(Context c) {
        Cursor cursor = null;
        List<AlbumPhoto> originalsList = null;
        String[] originalsProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_TAKEN};
        // Newest modification first; getAlbumPhotos does not keep this order, since it only looks
        // originals up by id.
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        try {
            cursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, originalsProjection, null, null, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                originalsList = new ArrayList<AlbumPhoto>();
                int media_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int media_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int media_data_add = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int media_data_modified = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                int media_data_token = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                cursor.moveToFirst();
                do {
                    AlbumPhoto albumImage = new AlbumPhoto();
                    albumImage.setImageId(cursor.getString(media_id));
                    albumImage.setImagePath(cursor.getString(media_data));
                    // The date columns are stored as the strings the cursor returns, with no
                    // conversion.
                    albumImage.setIm_data_add(cursor.getString(media_data_add));
                    albumImage.setIm_data_modified(cursor.getString(media_data_modified));
                    albumImage.setIm_data_token(cursor.getString(media_data_token));
                    originalsList.add(albumImage);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return originalsList;
    }

    /**
     * Holds the joined thumbnail and original fields; every field is a raw MediaStore string and
     * may be null.
     */
    public static class AlbumPhoto {
        private String imageId;
        private String thumbnailId;
        private String imagePath;
        private String thumbnailPath;
        private String im_data_add;
        private String im_data_token;
        private String im_data_modified;

        public String getIm_data_token() {
            return im_data_token;
        }

        public void setIm_data_token(String im_data_token) {
            this.im_data_token = im_data_token;
        }

        public String getIm_data_modified() {
            return im_data_modified;
        }

        public void setIm_data_modified(String im_data_modified) {
            this.im_data_modified = im_data_modified;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getIm_data_add() {
            return im_data_add;
        }

        public void setIm_data_add(String im_data_add) {
            this.im_data_add = im_data_add;
        }

        public String getThumbnailId() {
            return thumbnailId;
        }

        public void setThumbnailId(String thumbnailId) {
            this.thumbnailId = thumbnailId;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        /**
         * Two photos are equal when this one has a non-null imagePath equal to the other's;
         * otherwise equality falls back to identity. For example, two records with path "p" are
         * equal, while two records with null paths are equal only if they are the same object.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof AlbumPhoto) {
                if (imagePath != null) {
                    if (imagePath.equals(((AlbumPhoto) o).getImagePath())) {
                        return true;
                    }
                }
            }
            return super.equals(o);
        }

        @Override
        public String toString() {
            return "AlbumPhoto{" +
                    "imageId='" + imageId + '\'' +
                    ", thumbnailId='" + thumbnailId + '\'' +
                    ", imagePath='" + imagePath + '\'' +
                    ", thumbnailPath='" + thumbnailPath + '\'' +
                    ", im_data_add='" + im_data_add + '\'' +
                    ", im_data_token='" + im_data_token + '\'' +
                    ", im_data_modified='" + im_data_modified + '\'' +
                    '}';
        }


    }

    /**
     * Reports whole hours and minutes only. For example, 3,725,000 ms gives 1 h, 2 min and 5 s and
     * produces "1 h, 2 min". Anything under a minute, including zero or negative input, gives "< 1
     * minute".
     */
    public static String getTimeFromLong(long milliseconds) {
        // 1000 * 60 * 60 is computed in int as 3,600,000, which fits, and is widened to long for
        // the division.
        long hours = (milliseconds / (1000 * 60 * 60));
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        StringBuffer sb = new StringBuffer();
        if (hours > 0) {
            sb.append(hours + " " + "h" + ", ");
        }
        if (minutes > 0) {
            sb.append(minutes + " " + "min");
        }
        String result = sb.toString();
        if (hours < 1 && minutes < 1) {
            result = "< 1 minute";
        }
        return result;
    }

}
