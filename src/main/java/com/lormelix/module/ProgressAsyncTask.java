package com.lormelix.module;

import android.app.Activity;
import android.os.AsyncTask;

import com.lormelix.util.ProgressDialogUtil;

public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
	
	private ProgressDialogUtil progressDialogUtil;
	
	protected Activity activity;
	
	public ProgressAsyncTask(Activity activity) {
		this.activity = activity;
	}
	
	@Override
    protected void onPreExecute() {
        // Called on UI thread.
        // Show the progress dialog.
		progressDialogUtil.show(activity, "");
    }
	
	protected void onPostExecute(Result result) {
        // We don't need the progress dialog any more, kill it.
		progressDialogUtil.hide();
    }
}
