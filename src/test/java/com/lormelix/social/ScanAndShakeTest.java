/*
 * Runs three standalone screens and helpers under Robolectric. The scanner test encodes text into
 * a QR image, saves it as a PNG and feeds its file Uri to CaptureActivity as the answer to the
 * gallery pick the right button starts. It expects the decoded text back, or a toast when the
 * picture holds no code. The shake test pushes accelerometer readings through the shadow
 * SensorManager to a ShakeListener and counts its callbacks. The location test presses send on
 * GetLocationActivity before any position arrives, and only this test runs under the app's own
 * Application class.
 */
package com.lormelix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.lormelix.R;
import com.lormelix.contacts.MomentsCommentLaudDataManager;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsBaseInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.map.GetLocationActivity;
import com.lormelix.ui.ShakeListener;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Social pieces that stand on their own: the scanner's gallery path (zxing through BitmapLuminanceSource), the shake detector
 * and the location picker before its first fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAndShakeTest {

	/**
	 * The Robolectric application context supplies the cache directory for the picture files, the
	 * string resources the toasts are compared with, and the sensor service.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void scanPictureFromGalleryReturnsItsText() throws Exception {
		String code = "https://localhost/web/page?id=7";
		// PNG is lossless and ignores the quality argument, so the saved file keeps every module
		// of the 300 by 300 code sharp enough to decode back to the same text.
		Bitmap qr = EncodingHandler.Create2DCode(code, 300, 300);
		File file = new File(ctx.getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			qr.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent start = new Intent(ctx, CaptureActivity.class).putExtra("title", "Scan QR code");
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
		// The right button starts the gallery pick for a result; reading that started intent lets
		// the test answer the pick itself.
		activity.findViewById(R.id.btn_right).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// receiveResult calls the activity's result handling as if the user had chosen the file,
		// with the file Uri as the result data.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// On success the activity finishes with RESULT_OK and returns the decoded text under
		// RESULT_TITLE, which must match the encoded string exactly.
		assertEquals(code, shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.RESULT_TITLE));
	}

	@Test
	public void pictureWithoutCodeIsRefused() throws Exception {
		// A bitmap filled with opaque white has no finder patterns, so no code can be found in it.
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xffffffff);
		File file = new File(ctx.getCacheDir(), "blank.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			blank.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		activity.findViewById(R.id.btn_right).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		// A failed decode leaves the activity open and shows the qr_code_error toast instead of
		// setting a result.
		assertFalse(activity.isFinishing());
		assertEquals(ctx.getString(R.string.qr_code_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aHardShakeIsReportedOnce() throws Exception {
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Adding an accelerometer to the shadow manager gives the listener a sensor to register
		// with; sendSensorEventToListeners then reaches every registered listener.
		shadowOf(sm).addSensor(accel);
		AtomicInteger shakes = new AtomicInteger();
		ShakeListener listener = new ShakeListener(ctx);
		listener.setOnShakeListener(shakes::incrementAndGet);

		// Gravity along z only: two equal still readings show no change between them, so no shake
		// is counted.
		SensorEvent still = org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(accel).setValues(new float[] { 0f, 0f, 9.8f }).build();
		shadowOf(sm).sendSensorEventToListeners(still);
		// The sleeps put a real time gap between readings, as a phone's sensor stream would.
		Thread.sleep(100);
		shadowOf(sm).sendSensorEventToListeners(still);
		assertEquals(0, shakes.get());
		Thread.sleep(100);
		SensorEvent jolt = org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(accel).setValues(new float[] { 25f, -20f, 30f }).build();
		shadowOf(sm).sendSensorEventToListeners(jolt);
		assertEquals(1, shakes.get());

		// After stop(), later readings leave the count at one.
		listener.stop();
		Thread.sleep(100);
		shadowOf(sm).sendSensorEventToListeners(still);
		assertEquals(1, shakes.get());
	}

	@Test
	@Config(application = com.lormelix.TaldaZoApplication.class)
	public void sendBeforeTheFirstFixWarnsAndSendsNothing() {
		// Only created: the location stand-in's first fix is still queued on the main looper.
		GetLocationActivity map = Robolectric.buildActivity(GetLocationActivity.class).create().get();
		// Send is pressed while the activity has no position yet.
		map.findViewById(R.id.bt_send).performClick();

		assertEquals(ctx.getString(R.string.no_position), ShadowToast.getTextOfLatestToast());
		// No activity is started, so nothing is sent without a position.
		assertNull(shadowOf(map).getNextStartedActivity());
	}
}
