package com.lormelix.util;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.lormelix.R;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

public final class ImageLoaderWrapper {

	/**
	 * Private constructor, since only the static methods are meant to be used.
	 */
	private ImageLoaderWrapper() {
	}

	public static void loadAddressBookImage(Context con, int imageInt, ImageView v) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, imageInt);
		loadHeadPortrait(con, uri, v);
	}

	public static void loadHeadPortrait(Context con, Object imageObj, ImageView imageView) {
		if (imageObj instanceof String && ((String) imageObj).startsWith("drawable://")) {
			imageObj = Integer.valueOf(((String) imageObj).replace("drawable://", ""));
		}
		// bg_head is shown both while loading and on failure; the corner radius is whatever
		// Util.dp2px returns for 5.
		ImageManager.getImageLoader().loadImage(con, imageObj, new Options.Builder().setErrorId(R.drawable.bg_head).setPlaceholderId(R.drawable.bg_head)
				.setRoundingRadius(Util.dp2px(con, 5)).setScaleType(Options.SCALE_TYPE_FIT_CENTER).build(), imageView);
	}

	public static void loadGroupHeadPortrait(Context con, Object imageObj, ImageView imageView) {
		if (imageObj instanceof String && ((String) imageObj).startsWith("drawable://")) {
			imageObj = Integer.valueOf(((String) imageObj).replace("drawable://", ""));
		}
		ImageManager.getImageLoader().loadImage(con, imageObj, new Options.Builder().setErrorId(R.drawable.group_default_portrait)
				.setPlaceholderId(R.drawable.group_default_portrait).setRoundingRadius(Util.dp2px(con, 5)).setScaleType(Options.SCALE_TYPE_FIT_CENTER).build(),
				imageView);
	}

	public static void loadEunionIcon(Context con, Object image, ImageView imageView) {
		ImageManager.getImageLoader().loadImage(con, image, new Options.Builder().setErrorId(R.drawable.bg_mercate).setPlaceholderId(R.drawable.bg_mercate)
				.setTransformType(Options.TRANSFORM_CIRCLE).build(), imageView);
	}

	public static void loadEunionMenuImage(Context con, Object image, ImageView imageView) {
		// Passes 10 rather than 5 to Util.dp2px for the rounding radius.
		ImageManager.getImageLoader().loadImage(con, image, new Options.Builder().setErrorId(R.drawable.publichat_menu).setPlaceholderId(R.drawable.publichat_menu)
				.setRoundingRadius(Util.dp2px(con, 10)).setScaleType(Options.SCALE_TYPE_FIT_CENTER).build(), imageView);
	}

	public static void loadConventionalImage(Context con, Object image, ImageView imageView) {
		if (image instanceof String && ((String) image).startsWith("drawable://")) {
			image = Integer.valueOf(((String) image).replace("drawable://", ""));
		}
		// Sets no shape or scale options, only the placeholder and error drawable.
		ImageManager.getImageLoader().loadImage(con, image,
				new Options.Builder().setErrorId(R.drawable.bg_img_loading).setPlaceholderId(R.drawable.bg_img_loading).build(), imageView);
	}

	public static void loadMomentSingleImage(Context con, Object image, ImageView imageView) {
		if (image instanceof String && ((String) image).startsWith("drawable://")) {
			image = Integer.valueOf(((String) image).replace("drawable://", ""));
		}
		ImageManager.getImageLoader().loadImage(con, image,
				new Options.Builder().setErrorId(R.drawable.album_empty_photo).setPlaceholderId(R.drawable.album_empty_photo).build(), imageView);
	}

	public static void loadMerchantImage(Context con, Object image, ImageView imageView) {
		ImageManager.getImageLoader().loadImage(con, image,
				new Options.Builder().setErrorId(R.drawable.chat_thumbnail_default).setPlaceholderId(R.drawable.chat_thumbnail_default).build(), imageView);
	}

	public static void loadCashImage(Context con, Object image, ImageView imageView) {
		// Same options as loadMerchantImage.
		ImageManager.getImageLoader().loadImage(con, image,
				new Options.Builder().setErrorId(R.drawable.chat_thumbnail_default).setPlaceholderId(R.drawable.chat_thumbnail_default).build(), imageView);
	}
}
