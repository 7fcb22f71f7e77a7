/*
 * Queries the account balance over the SIP chat room and shows the outcome in the activity.
 * queryBalance posts a show-progress message to the handler, sends a balance fee message and
 * schedules a timeout message ten seconds later. onBalanceReceived is called with the reply; it
 * cancels that timeout, hides the progress dialog and shows the balance or a failure notice on the
 * UI thread. The pending timeout message also marks a request as in flight, so a second query
 * during those ten seconds does nothing. Replies are deduplicated by call id so each reply is
 * shown once.
 */
package hk.taldazo.sipstack.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.taldazo.sipstack.R;
import hk.taldazo.sipstack.config.SipConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneChatRoom;

public class BalanceRequestHelper extends UserRightRequestHelper {
	private static final String TAG = "BalanceRequestHelper";
	/**
	 * Ten seconds (10000 ms) to wait for a balance reply before the timeout message hides the
	 * dialog and reports a timeout.
	 */
	private static final int MESSAGE_TIMEOUT_INVATE = 1000 * 10;
    private static final int MESSAGE_TYPE_BLANCE = 1;
    /**
     * Handler message codes; the two dialog codes are offset from the balance code so all three
     * differ (1, 3 and 4).
     */
    private static final int MESSAGE_SHOW_PROGRESS_DIALOG = MESSAGE_TYPE_BLANCE + 2;
    private static final int MESSAGE_HIDE_PROGRESS_DIALOG = MESSAGE_TYPE_BLANCE  + 3;

    private final Activity mActivity;
    private final SipConfiguration configuration;
    
	private ProgressDialog progressDialog = null;
	/**
	 * Call ids of replies already shown, so a repeated reply with the same id is ignored.
	 */
	private final List<String> mCallIdList = new ArrayList<String>();
	
	public BalanceRequestHelper(Activity activity, SipConfiguration configuration) {
		super(activity, configuration);
        this.configuration = configuration;
        mActivity = activity;
	}

	public void queryBalance()
    {
        // Without a ready service and a registered core, nothing is sent and no dialog appears.
        if (!linphoneServiceReady())
        {
            return ;
        }
        
        //指定时间内有未处理完的请求，直接返回由处理请求来处理界面显示
        if(handler.hasMessages(MESSAGE_TYPE_BLANCE)){
            return ;
        }
        // Queued before any balance message, so the handler shows the dialog first; when no chat
        // room exists, the immediate balance message then hides it again and shows the timeout
        // toast.
        handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
        LinphoneChatRoom chatRoom = this.getChatRoomInstance();
        if (chatRoom != null)
        {
            chatRoom.sendFeeMessage(TaldazoMessageType.BALANCE.toContentType());
            // This delayed message is what the hasMessages check above looks for and what
            // onBalanceReceived removes.
            handler.sendEmptyMessageDelayed(MESSAGE_TYPE_BLANCE,MESSAGE_TIMEOUT_INVATE);
        }
        else
        {
            handler.sendEmptyMessage(MESSAGE_TYPE_BLANCE);
        }
    }
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Reached when the timeout fires or no chat room was available; the toast is skipped
			// if another balance message is still queued.
			if (msg.what == MESSAGE_TYPE_BLANCE) {
				hideProgressDialog();
				if(!handler.hasMessages(MESSAGE_TYPE_BLANCE)){
					Toast.makeText(mActivity, mActivity.getString(R.string.banlance_timeout_info), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == MESSAGE_SHOW_PROGRESS_DIALOG) {
				showProgressDialog();
			}else if(msg.what==MESSAGE_HIDE_PROGRESS_DIALOG){
				hideProgressDialog();
			}
		};
	};

	/**
	 * Protected so a subclass can change the text; this version formats only the whole-unit value
	 * into the banlance_format resource.
	 */
	protected String getBlanceToastText(int remainmoneyValue, int remainmoneyFee) {
		String message = mActivity.getString(R.string.banlance_format, remainmoneyValue);
		return message;
	}
	
    public synchronized void onBalanceReceived(final String callId, final int errorCode, final String remainmoney, int vip, boolean conferenceEnabled,
            int confMember)
    {
        // Removing the pending timeout stops the timeout toast from also appearing after a real
        // reply.
        handler.sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
        handler.removeMessages(MESSAGE_TYPE_BLANCE);
        // 如果没有包含callid
        if (!mCallIdList.contains(callId))
        {

            synchronized (mCallIdList)
            {
                // 再次对 mCallIdList 是否含有 callid进行判断
                if (mCallIdList.contains(callId))
                {
                    return;
                }
                mCallIdList.add(callId);
            }
            
            // runOnUiThread keeps dialog and toast creation on the UI thread, whatever thread
            // delivers the reply.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Error code 0 means success; any other value shows the failure toast instead
                    // of the balance.
                    if(errorCode==0){
                    	int remainmoneyValue = FeeManager.convertToInteger(remainmoney);
                    	int remainmoneyFee=FeeManager.convertToFeeInteger(remainmoney);
                    	
                    	String message = getBlanceToastText(remainmoneyValue, remainmoneyFee);
                
                        // A finishing activity cannot reliably host a dialog, so the balance goes
                        // to a short toast instead.
                        if (mActivity.isFinishing())
                        {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    	builder.setTitle(R.string.querybanlance);
                    	builder.setMessage(message);
                    	builder.setIcon(0);
                    	builder.setPositiveButton(R.string.ok, null);
                    	builder.setCancelable(false);
                        // Failures from showing the dialog are printed rather than thrown to the
                        // caller.
                        try
                        {
                            builder.show();
                        }
                        catch (Throwable e)
                        {
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(mActivity, mActivity.getString(R.string.banlance_failed_info), Toast.LENGTH_SHORT).show();
					}
                }
            });
            
        }
    }
    
	private void showProgressDialog(){
        // The dialog is created lazily and reused until hideProgressDialog drops it.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage(mActivity.getString(R.string.submiting_prompt));
        }
        try
        {
            progressDialog.show();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
	}

	private void hideProgressDialog(){
        if (progressDialog != null){
        	try {
        		progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Cleared so the next show builds a fresh dialog.
            progressDialog = null;
        }
	}
}
