/*
 * Lets the user resend or discard a moment that has not been published, and reports the choice to
 * the calling screen. Each choice updates the local store on a database thread, returns RESULT_OK
 * with the moment under MOMENT_DATA and IS_PASS set to whether it was discarded, and then
 * finishes.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lormelix.R;
import com.lormelix.base.TaskManager;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.contacts.UploadMediaCacheManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PublishUtil;

public class MomentResendActivity extends MomentDetailBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees this screen as the resend view.
        isResend = true;
        super.onCreate(savedInstanceState);
    }

    private void startPublish() {
        // Stamps the moment with the current time in milliseconds, as a string, and sets state 4
        // before saving, so the stored record matches the copy returned to the caller.
        momentData.setMsgts(System.currentTimeMillis() + "");
        momentData.setState(4);
        TaskManager.getInstance().addDataBaseTask(new Runnable() {

            @Override
            public void run() {
                MomentsDataManager.addMoments(mContext, momentData, mLoginUser.getUserId(), false, true);
            }
        });
        Intent mIntent = new Intent();
        mIntent.putExtra("MOMENT_DATA", momentData);
        mIntent.putExtra("IS_PASS", false);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    private void passMsg() {
        // Stops any pending publish first, then deletes the upload cache entry and the stored
        // moment on a database thread.
        PublishUtil.getInstance(mContext).cancelPublish(momentData.getMsgId());
        TaskManager.getInstance().addDataBaseTask(new Runnable() {

            @Override
            public void run() {
                UploadMediaCacheManager.delUploadMsg(mContext, momentData.getMsgId(), mLoginUser.getUserId());
                MomentsDataManager.delData(mContext, momentData.getMsgId(), mLoginUser.getUserId());
            }
        });
        Intent mIntent = new Intent();
        mIntent.putExtra("MOMENT_DATA", momentData);
        mIntent.putExtra("IS_PASS", true);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_resend) {
            startPublish();

        } else if (id == R.id.btn_pass) {
            passMsg();

        }

        else if (id == R.id.bt_msg_del) {
            // Delete asks for confirmation and then behaves exactly like pass.
            DialogUtil.showNormalDialogActivity(this, getString(R.string.delettips), null, null, null,
                    new DialogUtil.OnDialogclickListenr() {

                        @Override
                        public void onClickCallBack(boolean isRight) {
                            if (isRight) {
                                passMsg();
                            }
                        }
                    });
        }

        // The base class sees the click only after this class's own handling.
        super.onClick(v);
    }
}
