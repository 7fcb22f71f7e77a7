package hk.taldazo.common.log;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.lormelix.R;

import hk.taldazo.common.util.DateTimeUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records this process's logcat into the log folder (external storage / default_application_sdpath
 * / log) while it runs. The file name begins with the day stamp, so LogUtils and
 * FileUtils.removeExpiredFile keep it for four days.
 */
public class LogcatService extends Service {

	private Process logcat;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (logcat == null) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					getString(R.id.default_application_sdpath) + "/log");
			dir.mkdirs();
			File file = new File(dir, DateTimeUtils.getTimeFileName() + "_logcat.txt");
			try {
				logcat = new ProcessBuilder("logcat", "-v", "time", "-f", file.getAbsolutePath(),
						"--pid=" + android.os.Process.myPid()).redirectErrorStream(true).start();
			} catch (IOException e) {
				e.printStackTrace();
				stopSelf();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (logcat != null) {
			logcat.destroy();
			logcat = null;
		}
		super.onDestroy();
	}
}
