/*
 * Builds a scan screen in code: a title, an album button and a camera preview surface. When a
 * camera exists, onResume registers for surface callbacks. surfaceCreated then opens the camera
 * and passes every preview frame to onPreviewFrame, which tries to decode each one until a QR code
 * is found. The album path loads a picked image in onActivityResult, downsamples it and decodes it
 * through BitmapLuminanceSource. Both paths share decode and returnResult, which finishes with
 * RESULT_OK and the text under RESULT_TITLE. The camera is released in onPause and in
 * surfaceDestroyed.
 */
package com.lormelix.util.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lormelix.R;
import com.lormelix.util.zxing.decode.BitmapLuminanceSource;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * 扫一扫：有摄像头时预览并逐帧识别二维码，也可从相册选一张图片识别。识别到的文字以 RESULT_TITLE 返回（RESULT_OK）。
 * 启动时可带 "title" 作为标题。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Extra key that holds the decoded text in the result Intent.
	 */
	public static final String RESULT_TITLE = "result";
	/**
	 * Request code for the gallery picker, checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_PICK = 100;

	private Camera camera;
	private SurfaceView surfaceView;
	/**
	 * Set once a frame decodes, so frames still arriving do not call returnResult again. It is
	 * cleared on every resume.
	 */
	private boolean decoding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setId(R.id.title);
		String titleText = getIntent().getStringExtra("title");
		title.setText(titleText != null ? titleText : getString(R.string.scan_qr_code));
		root.addView(title);
		Button album = new Button(this);
		album.setId(R.id.btn_right);
		album.setText(R.string.select_album);
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_PICK);
			}
		});
		root.addView(album);
		surfaceView = new SurfaceView(this);
		// Zero height with weight 1 lets the preview fill whatever space the title and button
		// leave.
		root.addView(surfaceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decoding = false;
		// Without a camera no callback is added, so only the album button works.
		if (Camera.getNumberOfCameras() > 0) {
			surfaceView.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is added again on every resume, so removing it here keeps a single
		// registration.
		surfaceView.getHolder().removeCallback(this);
		closeCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none.
			camera = Camera.open();
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				// Rotates only the on-screen preview. Frames passed to onPreviewFrame keep the
				// sensor's orientation, and the QR reader finds codes at any rotation.
				camera.setDisplayOrientation(90);
				camera.setPreviewCallback(this);
				camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure releases whatever was opened, so the next surface can try again.
			closeCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame is delivered after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames keep coming after a hit until finish takes effect; the flag drops them.
		if (decoding || data == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The whole frame is the scan area: crop origin 0,0, full width and height, not mirrored.
		// Luminance is read from the start of the buffer. For example, a 640x480 frame gives
		// 307200 luminance bytes.
		Result result = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
				size.height, false));
		if (result != null) {
			decoding = true;
			returnResult(result.getText());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled picker and a result that carries no Uri.
		if (requestCode != REQUEST_CODE_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Result result = null;
		Bitmap bitmap = loadBitmap(data.getData());
		if (bitmap != null) {
			result = decode(new BitmapLuminanceSource(bitmap));
		}
		if (result != null) {
			returnResult(result.getText());
		} else {
			// Shown both when the image cannot be loaded and when it holds no readable code.
			Toast.makeText(this, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 读入图片，长边缩到约 800 像素以内。
	 */
	private Bitmap loadBitmap(Uri uri) {
		// Two passes over the image. The first reads only the bounds and the second decodes with
		// the sample size. A new stream is opened for each pass because the first pass consumes
		// its stream.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int side = Math.max(options.outWidth, options.outHeight);
			// Integer division sets the sample size. For a 3000x2000 image, 3000/800 = 3, which
			// would decode to 1000x666, but the decoder may round the size down to a power of two,
			// giving 2 and 1500x1000. A long side up to 1599 gives 1 and keeps the full size.
			options.inSampleSize = Math.max(1, side / 800);
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, such as an unreadable Uri, returns null, which the caller reports as a
			// failed scan.
			e.printStackTrace();
		}
		return null;
	}

	private static Result decode(LuminanceSource source) {
		// Hints are built fresh on each call, so the TRY_HARDER added on a retry does not carry
		// over to the next frame.
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (Exception e) {
			// A miss is retried once with TRY_HARDER, a slower and more thorough search. Null is
			// returned only when both attempts fail.
			try {
				hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
				return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			} catch (Exception e2) {
				return null;
			}
		}
	}

	/**
	 * Finishing ends the activity, and the camera is then released through onPause.
	 */
	private void returnResult(String text) {
		Intent intent = new Intent();
		intent.putExtra(RESULT_TITLE, text);
		setResult(RESULT_OK, intent);
		finish();
	}
}
