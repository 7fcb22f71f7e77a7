/*
 * Builds and runs the overflow menu of a merchant chat screen. The constructor derives role flags
 * from the merchant id, the logged-in user and the merchant record. initPopMemuData then filters
 * and relabels the menu entries and hands them to a ChatPopMemuUtil. Item clicks dispatch on each
 * entry's fixed target string to open screens, share, clear history or call the network helpers.
 * Those helpers answer through the callback methods here, which update the stored merchant record
 * and menu state or close the chat activity.
 */
package com.lormelix.publicnumber.Util;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.User;
import com.lormelix.publicnumber.EUnionMerRecharge;
import com.lormelix.publicnumber.EUnionRechargeTabActivity;
import com.lormelix.publicnumber.EunionImmediatePayActivity;
import com.lormelix.publicnumber.MyIntegralActivity;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.publicnumber.Vo.ChatPopVo;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.manager.ChatNetManger;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.publicnumber.manager.EUnionMerchantManager;
import com.lormelix.publicnumber.manager.PubliChatManger;
import com.lormelix.ui.UserQrCodeActivity;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatPoputil  implements AdapterView.OnItemClickListener,EUnionHttpUtils.OnMerchantAttentionCallBack,ChatNetManger.OnCloseNewsRemindBack{
    /**
     * Entries in display order; built by initPopMemuData and changed in place by SteData.
     */
    List<ChatPopVo> mChatPopVos;
    private ChatPopMemuUtil popMemuView;
    /**
     * Icons are indexed in step with the publichat_menu string array, so that array must not have
     * more entries than this one.
     */
    private int[] iconMenuMore = {
            R.drawable.eunion_pay,
            R.drawable.publichat_rechange,
            R.drawable.publicchat_integral,
            R.drawable.publichat_scan,
            R.drawable.publicchat_reconmed,
            R.drawable.publichat_remaind,
            R.drawable.publicchat_fllow,
            R.drawable.publicchat_clean_news,
            R.drawable.publicchat_shopping
    };
    /**
     * True when the logged-in user owns this merchant account; hasrechange holds the same value.
     */
    private boolean ismerchant = false;
    /**
     * Overwritten in the constructor with whether the merchant record has a non-empty mall URL.
     */
    private boolean hasshop = true;
    private boolean hasrechange= false;
    /**
     * True when the user's stored type is M, whichever merchant is open.
     */
    private boolean UseidIsMerchant = false;
    private PublicChatActivity mChatActivity;
    private View view;
    private String merchant_id;
    private User mLoginUser;

    private EUnionHttpUtils eUnionHttpUtils;
    private ChatNetManger chatNetManger;
    private EUnionMerchantVo eUnionMerchantVo;
    
    /**
     * eUnionMerchantVo and mLoginUser must not be null. Both network helpers register this object
     * as their callback, so their results arrive in the methods below.
     */
    public ChatPoputil(PublicChatActivity mChatActivity, View view, User mLoginUser, String merchant_id, EUnionMerchantVo eUnionMerchantVo) {
        this.mChatActivity = mChatActivity;
        this.view = view;
        this.merchant_id = merchant_id;
        this.mLoginUser = mLoginUser;
        this.eUnionMerchantVo = eUnionMerchantVo;

        ismerchant = ChatISMerchant.UseridEqualUserid(merchant_id, mLoginUser.getUserId());
        hasrechange = ChatISMerchant.UseridEqualUserid(merchant_id,mLoginUser.getUserId());
        UseidIsMerchant = ChatISMerchant.IsMerchant(mChatActivity,mLoginUser.getUserId());
        eUnionHttpUtils = new EUnionHttpUtils(mChatActivity,mLoginUser);
        eUnionHttpUtils.setMerchantAttentionBack(this);

        chatNetManger = new ChatNetManger(mChatActivity,mLoginUser);
        chatNetManger.setOnCloseNewsRemindBack(this);
        if(!TextUtils.isEmpty(eUnionMerchantVo.getMall_url())){
            hasshop = true;
        }else{
            hasshop = false;
        }

        
        initPopMemuData();

    }
    
    private void initPopMemuData() {
        String[] itemNames = mChatActivity.getResources().getStringArray(R.array.publichat_menu);
        mChatPopVos = new ArrayList<ChatPopVo>();
        for(int i = 0;i<itemNames.length;i++){
            ChatPopVo chatPopVo = new ChatPopVo();
            // Target keeps the original resource string, so click dispatch still matches after the
            // display name is changed below.
            chatPopVo.setTarget(itemNames[i]);
            chatPopVo.setName(itemNames[i]);
            // The icon is set before filtering, so index i stays aligned with the name array even
            // when entries are skipped.
            chatPopVo.setIcon(iconMenuMore[i]); 
            // The branches are exclusive, so only the first matching name applies. For example, an
            // owner viewing their own merchant with no mall URL loses the pay-now and shop entries
            // and sees the scan entry as a QR code entry.
            if(itemNames[i].equals(mChatActivity.getString(R.string.eunion_pay_now)) && ismerchant){
                continue;
            }else if(itemNames[i].equals(mChatActivity.getString(R.string.publi_chat_intergration) )){
                chatPopVo.setName(eUnionMerchantVo.getEunion_point_name());
            }else if(itemNames[i].equals(mChatActivity.getString(R.string.publi_chat_scan)) && ismerchant){
                chatPopVo.setIcon(R.drawable.publicchat_receiva);
                chatPopVo.setName(mChatActivity.getString(R.string.dimensional_code));
            }else if(itemNames[i].equals(mChatActivity.getString(R.string.publi_chat_shop))){
                if(!hasshop){
                    continue;
                }
            }else if(itemNames[i].equals(mChatActivity.getString(R.string.publi_chat_remind))){
                // Any non-zero ignore_status shows the close-reminder variant; zero keeps the
                // default icon and label.
                if(!(eUnionMerchantVo.getIgnore_status() ==0)){
                    chatPopVo.setIcon(R.drawable.publicchat_close_remaind);
                    chatPopVo.setName(mChatActivity.getResources().getString(R.string.publi_chat_close_remind));
                }
            }else if(itemNames[i].equals(mChatActivity.getString(R.string.publi_chat_scan_attention))){
                // Hidden only when the user is of merchant type and this merchant has no shop.
                if(UseidIsMerchant && !hasshop){
                    continue;
                }
            }
            mChatPopVos.add(chatPopVo);
        }
        popMemuView = new ChatPopMemuUtil(mChatActivity,mChatActivity.getResources().getDimensionPixelSize(R.dimen.menu_main_more));
        popMemuView.setData(mChatPopVos);
        popMemuView.setOnItemClickListener(this);
        // Anchors the popup to the view passed to the constructor, with zero dp offsets.
        popMemuView.setXYoff(view, 0, 0);
    }
    
    /**
     * Relabels the remind entry after a toggle: "0" restores the remind icon and label, and any
     * other value shows close-reminder. If several entries match, the last one wins, and nothing
     * changes if none does. ignore_status must not be null.
     */
    public void SteData(String ignore_status){
        ChatPopVo chatPopVo = null;
        for(ChatPopVo mChatPopVo:mChatPopVos){
            if(mChatPopVo.getTarget().equals(mChatActivity.getString(R.string.publi_chat_remind))){
                chatPopVo = mChatPopVo;
            }
        }
        if(chatPopVo!=null){
            if(ignore_status.equals("0")){
                chatPopVo.setIcon(R.drawable.publichat_remaind);
                chatPopVo.setName(mChatActivity.getResources().getString(R.string.publi_chat_remind));
            }else{
                chatPopVo.setIcon(R.drawable.publicchat_close_remaind);
                chatPopVo.setName(mChatActivity.getResources().getString(R.string.publi_chat_close_remind));
            }
            // Pushes the changed list to the existing adapter so the grid refreshes.
            popMemuView.SetNewData(mChatPopVos);
        }
    }

    /**
     * Toggles the popup, building the menu first if it was never created.
     */
    public void ChangePop(){
        if(popMemuView==null){
            initPopMemuData();
        }
        popMemuView.changeShowStatus();
    }
    private String content;

    private String inlogo_statu;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the adapter, so the position matches the filtered list on screen.
        ChatPopVo chatPopVo = (ChatPopVo) parent.getAdapter().getItem(position);
        String target = chatPopVo.getTarget();

        if(mChatActivity.getString(R.string.eunion_pay_now).equals(target)){
            EunionImmediatePayActivity.start(mChatActivity, eUnionMerchantVo.getMerchant_id());
        }else if(mChatActivity.getString(R.string.publi_chat_rechange).equals(target)){
            // The owner goes to the merchant recharge screen and others to the tabbed recharge
            // screen; both receive the merchant id and name.
            if(hasrechange){
                Intent it = new Intent(mChatActivity,EUnionMerRecharge.class);
                it.putExtra(PublicChatActivity.MERCHANT_ID,merchant_id);
                it.putExtra(PublicChatActivity.MERCHANT_NAME,eUnionMerchantVo.getName());
                mChatActivity.startActivity(it);
            }else{
                Intent it = new Intent(mChatActivity,EUnionRechargeTabActivity.class);
                it.putExtra(PublicChatActivity.MERCHANT_ID,merchant_id);
                it.putExtra(PublicChatActivity.MERCHANT_NAME,eUnionMerchantVo.getName());
                mChatActivity.startActivity(it);
            }
        }else if(mChatActivity.getString(R.string.publi_chat_intergration).equals(target)){
            MyIntegralActivity.start(mChatActivity,merchant_id);
        }else if(mChatActivity.getString(R.string.publi_chat_remind).equals(target)){
            // Requests the opposite state: 0 sends "1", and any other value sends "0". The reply
            // comes through GetignoreStutaBack, which reloads eUnionMerchantVo so the next tap
            // flips it back.
            if(eUnionMerchantVo.getIgnore_status()==0){
                chatNetManger.CloseRemanded(merchant_id,"1");
            }else{
                chatNetManger.CloseRemanded(merchant_id,"0");
            }
        }else if(mChatActivity.getString(R.string.publi_chat_recommend).equals(target)){
            // Builds share content from the merchant record and passes it to the share screen.
            content = JSONUtil.EunioMerchantChangeToshareUrl(eUnionMerchantVo);
            AppContextUtils.EunioSkiptoShareactivity(mChatActivity, content, 9);
        }else if(mChatActivity.getString(R.string.publi_chat_scan).equals(target)){
            // Non-owners open the scanner with request code 50001, and the activity gets the scan
            // result in its result handling; owners see their own QR code.
            if (!ismerchant) {
                Intent intent = new Intent(mChatActivity, CaptureActivity.class);
                intent.putExtra("title", mChatActivity.getString(R.string.scan_qr_code));
                mChatActivity.startActivityForResult(intent, 50001);
            } else {
                UserQrCodeActivity.start(mChatActivity, true);
            }
        }else if(mChatActivity.getString(R.string.publi_chat_scan_attention).equals(target)){
            // The point name fills both placeholders of the tip text.
            String name = mChatActivity.getString(R.string.eunion_block_tip, eUnionMerchantVo.getEunion_point_name(), eUnionMerchantVo.getEunion_point_name());
            String leftText = mChatActivity.getResources().getString(R.string.eunion_unfollow);
            String rightText = mChatActivity.getResources().getString(R.string.eunion_unblock);
            DialogUtil.showNormalDialogActivity(mChatActivity, name, null, leftText, rightText, new DialogUtil.OnDialogclickListenr() {
                @Override
                public void onClickCallBack(boolean isRight) {
                    // Only the left button (isRight false) sends the unfollow request with "0";
                    // the right button sends nothing.
                    if(!isRight){
                        eUnionHttpUtils.GetMerchantAttention(merchant_id,"0");
                    }
                }
            });
        }else if(mChatActivity.getString(R.string.publi_chat_clen_news).equals(target)){
            // Deletes the stored message log and the recent-chat entry for this merchant, then has
            // the activity refresh its cleared view.
            PubliChatManger.deleteMessageLogByRosterNumber(mChatActivity,mLoginUser.getUserId(),merchant_id);
            PubliChatManger.deleteRecentlyMessageByRosterNumber(mChatActivity,mLoginUser.getUserId(),merchant_id);
            mChatActivity.initCleanData();
        }
        else if(mChatActivity.getString(R.string.publi_chat_shop).equals(target)){
            AppContextUtils.openUrlInWebview(mChatActivity, eUnionMerchantVo.getMall_url(), mChatActivity.getString(R.string.hotapp_team),1);
        }
        // Runs after every branch, including unmatched targets; the popup is showing at this
        // point, so this dismisses it.
        popMemuView.changeShowStatus();
    }
    @Override
    public void OnMerchantAttentionSuccessBack(String success) {
        // Local cleanup runs on a background thread: if no merchant record remains for this user,
        // the contact messages and message log are deleted. The broadcast and finish below do not
        // wait for it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                EUnionMerchantVo mEUnionMerchantVo = EUnionMerchantManager.getMerchant(mChatActivity, merchant_id,mLoginUser.getUserId());
                if(mEUnionMerchantVo==null){
                    PubliChatManger.deleteNormalContactMessage(mChatActivity,mLoginUser.getUserId(),merchant_id);
                    PubliChatManger.deleteMessageLogByRosterNumber( mChatActivity,mLoginUser.getUserId(),merchant_id);
                }

            }
        }).start();
        // Notifies receivers registered for this action, then closes the chat screen.
        Intent mintent = new Intent("com.AllMerchantFragment");
        mChatActivity.sendBroadcast(mintent);
        mChatActivity.finish();
    }

    @Override
    public void OnMerchantAttentionFailureBack(String reason) {
        // Shows the reason text from the failed request.
        Toast.makeText(mChatActivity, reason, Toast.LENGTH_LONG).show();
    }

    @Override
    public void GetignoreStutaBack(boolean IsSuccess, String result, String ignore_status) {
        // On failure only the result message is shown, and the menu and record stay unchanged.
        if(!IsSuccess){
            Toast.makeText(mChatActivity, result, Toast.LENGTH_LONG).show();
        }else{
            // ignore_status must be numeric, or Integer.valueOf throws. The local record is
            // updated first, then the menu, then eUnionMerchantVo is reloaded so the remind branch
            // of onItemClick reads the new status.
            EUnionMerchantManager.updateMerchantStatus(mChatActivity,merchant_id,mLoginUser.getUserId(),Integer.valueOf(ignore_status));
            SteData(ignore_status);
            eUnionMerchantVo = EUnionMerchantManager.getMerchant(mChatActivity,merchant_id,mLoginUser.getUserId());
        }

    }

    /**
    * 设置PopMenu显示状态变化监听器
    *
    * @param popMenuStatusListener
    */
    public void setPopMenuStatusListener(ChatPopMemuUtil.PopMenuStatusListener popMenuStatusListener) {
        // Ignored when the menu is not built or the listener is null, so this cannot clear an
        // existing listener.
        if (null != popMemuView && null != popMenuStatusListener) {
            popMemuView.setPopMenuStatusListener(popMenuStatusListener);
        }
    }
}
