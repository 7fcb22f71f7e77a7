package hk.taldazo.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lormelix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers: where pictures are kept, saving, rotating and shrinking bitmaps, and telling the
 * media scanner about new pictures.
 */
public class BitmapUtil {

	/** Told whether saveImage wrote the picture, and where. */
	public interface OnSaveImageSuccessListener {
		void onSaveStatus(boolean isSuccess, String filePath);
	}

	/** JPEG quality of saved pictures. */
	private static final int JPEG_QUALITY = 90;

	/**
	 * Folder for pictures the user keeps (shown in the gallery): external storage /
	 * getString(sdPathId) / "picture", created when absent.
	 */
	public static String getPictureStorePath(Context context, int sdPathId) {
		return makeDir(context, sdPathId, "picture", false);
	}

	/**
	 * Folder for working pictures (thumbnails, uploads) the media scanner skips: external storage
	 * / getString(sdPathId) / "image", holding a .nomedia file.
	 */
	public static String getUnScanPictureStorePath(Context context, int sdPathId) {
		return makeDir(context, sdPathId, "image", true);
	}

	private static String makeDir(Context context, int sdPathId, String name, boolean noMedia) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), context.getString(sdPathId)), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (noMedia) {
			File marker = new File(dir, ".nomedia");
			try {
				if (!marker.exists()) {
					marker.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dir.getAbsolutePath();
	}

	/** Asks the media scanner to add the picture at path to the gallery. */
	public static void galleryAddPic(Context context, String path) {
		if (path == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/** Writes bitmap to file as JPEG; false when it could not be written. */
	public static boolean saveBitmap(Context context, Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Same as saveBitmap. */
	public static boolean saveBitmaps(Context context, Bitmap bitmap, File file) {
		return saveBitmap(context, bitmap, file);
	}

	/**
	 * Draws view into a bitmap and saves it as name.jpg in the picture folder, adds it to the
	 * gallery and tells listener the outcome.
	 */
	public static void saveImage(Context context, View view, String name, OnSaveImageSuccessListener listener) {
		boolean ok = false;
		String path = null;
		try {
			int width = view.getWidth();
			int height = view.getHeight();
			if (width > 0 && height > 0) {
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				File file = new File(getPictureStorePath(context, R.id.default_application_sdpath), name + ".jpg");
				ok = saveBitmap(context, bitmap, file);
				bitmap.recycle();
				if (ok) {
					path = file.getAbsolutePath();
					galleryAddPic(context, path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		if (listener != null) {
			listener.onSaveStatus(ok, path);
		}
	}

	/** Lowers the JPEG quality until the picture is at most maxKb kilobytes, and returns it decoded. */
	public static Bitmap compressImage(Bitmap image, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		Bitmap result = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
		return result != null ? result : image;
	}

	/** A copy of bitmap turned clockwise by degree; null when it cannot be made. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null) {
			return null;
		}
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Turns the picture at destPath upright by the EXIF orientation of the original at srcPath,
	 * rewriting destPath when a turn is needed.
	 */
	public static void correctOrientation(String srcPath, String destPath) {
		int degree = readPictureDegree(srcPath);
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(destPath);
		if (bitmap == null) {
			return;
		}
		Bitmap rotated = rotateBitmap(bitmap, degree);
		if (rotated != null) {
			saveBitmap(null, rotated, new File(destPath));
			if (rotated != bitmap) {
				rotated.recycle();
			}
		}
		bitmap.recycle();
	}

	private static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** A copy of bitmap with its corners rounded to radius pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
