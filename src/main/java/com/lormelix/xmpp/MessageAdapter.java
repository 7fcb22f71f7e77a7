/*
 * Renders an XMPP chat conversation in a ListView and handles taps on its rows, using the caller's
 * own list of XMPPMessage objects. getView sends friend-verification messages to a small notice
 * layout and every other message to an incoming or outgoing bubble layout. For bubble rows,
 * fullView first hides every optional part of the recycled row, then shows the one part that
 * matches the file type or message type. The tags that fullView sets on child views are the only
 * link to onClickListener and msgOnLongClickListener, which read them back to open detail screens,
 * play voice or video, download files or ask the host to resend. Voice playback pairs the
 * AudioManager singleton with the VoiceAnimaTask held in the voiceAnimaTask field. Missing sender
 * names and portraits are requested through ContactOperationUtil, whose onDownloadFinish callback
 * fills two maps and refreshes the list.
 */
package com.lormelix.xmpp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arron.networklibrary.download.callback.IDownloadCallBack;
import com.lormelix.R;
import com.lormelix.adv.data.AdvLinRewareVo;
import com.lormelix.avchat.constant.AVChatContentVo;
import com.lormelix.base.TaskManager;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.bo.ChatBillVo;
import com.lormelix.bo.ChatFriendCardVo;
import com.lormelix.bo.ChatRedPackettVo;
import com.lormelix.bo.ChatTransferVo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.MyOder_transactionVo;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.OrderRewardVo;
import com.lormelix.bo.OwerNewsVo;
import com.lormelix.bo.WebViewJsBo;
import com.lormelix.call.CallUtil;
import com.lormelix.cashvoucher.ui.MyCashBillActivity;
import com.lormelix.cashvoucher.ui.MyCashBillFeedBackActivity;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.data.TaldazoCacheData;
import com.lormelix.download.service.Downloader;
import com.lormelix.e_wallet.ExchangeBillDetailActivity;
import com.lormelix.e_wallet.ExchangeReferralDetailActivity;
import com.lormelix.e_wallet.TransferDetailActivity;
import com.lormelix.e_wallet.productpoint.model.ProductPointsBillDetailModel;
import com.lormelix.e_wallet.productpoint.ui.ProductPointBillDetailActivity;
import com.lormelix.e_wallet.repayment.RepaymentBillActivity;
import com.lormelix.e_wallet.repayment.RepaymentNowActivity;
import com.lormelix.im.AudioManager;
import com.lormelix.im.callback.OnAudioMessageStateListener;
import com.lormelix.map.GoogleMapsUtil;
import com.lormelix.publicnumber.EUnionSummaryActivity;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.ui.AdvRewardActivity;
import com.lormelix.ui.AlbumPhotoActivity;
import com.lormelix.ui.AutoCloseImageActivity;
import com.lormelix.ui.ChatMechantuserPayActivity;
import com.lormelix.ui.ChatTransferDitelActivity;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.HotAppTeamDetailActivity;
import com.lormelix.ui.MerchantBusinessReciverActivity;
import com.lormelix.ui.MerchantDetailsActivity;
import com.lormelix.ui.PhotoPreviewActivity;
import com.lormelix.ui.QRWebActivity;
import com.lormelix.ui.RedPacketDetailActivity;
import com.lormelix.ui.ShoppingFeedBackActivity;
import com.lormelix.ui.ShoppingReciverActivity;
import com.lormelix.ui.UserInfoActivity;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DateUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.FileUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.PopupWindowUtil;
import com.lormelix.util.SearchUserUtil;
import com.lormelix.util.SpannableUtil;
import com.lormelix.util.UserNameIconUtil;
import com.lormelix.video.VideoUtils;
import com.lormelix.widget.NewImageViewUtil;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;
import com.network.NetworkManager;
import com.utils.EzyCloudLogManager;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.FileTools;
import hk.taldazo.sipstack.util.ProximityUtil;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;

/**
 * Implements OnDownLoadUserInfoListener so that fullView can pass this adapter to
 * ContactOperationUtil.downloadUserInfo and receive results in onDownloadFinish. The adapter
 * stores the caller's list reference directly, so additions made through addMessage and changes
 * made by the caller affect the same list.
 */
public class MessageAdapter extends BaseAdapter implements ContactOperationUtil.OnDownLoadUserInfoListener {
    private static final String TAG = "MessageAdapter";
    /**
     * Used to inflate rows, read string resources and start every detail screen. removeItem casts
     * it to ChatActivity, so that call needs a ChatActivity host.
     */
    private final Activity mActivity;
    //消息集合
    private final List<XMPPMessage> mMessageList;
    //是否是群组聊天
    private final boolean mIsGroupChat;
    //登录用户Id
    private final String mLoginUserId;
    //安装人的电话号码
    private final String mInstallPhone;
    //聊天对象的 URI
    private final String mChatUri;
    /**
     * Sent as the contact name to ContactDetailActivity for one-to-one chats, and passed to
     * addMessageAsync when a read-destroy message is marked clicked.
     */
    private String mChatUserName;
    //消息状态更新回调接口
    private final OnXMPPMessageAdapterCallBack mAdapterCallBack;
    /** Image min size 50dp*/
    private final int mIamgeMinSize;
    /** Image max size 140dp*/
    private final int mIamgeMaxSize;
    private final VideoAdapterHelper mVideoAdapterHelper;
    public static final String CHAT_IMAGE = "chat_image";
    /** 消息播放延迟时间*/
    static final public int CLICK_TO_PLAY_AUDIO_DELAY = 500;
    /**
     * Four animation frames per direction, indexed 0 to 3 by VoiceAnimaTask. Index 3 is the frame
     * restored when playback ends or is cancelled, so it acts as the resting icon.
     */
    private static int[] voiceOut = new int[]{R.drawable.voice_out_1, R.drawable.voice_out_2, R.drawable.voice_out_3, R.drawable.voice_out_4};
    private static int[] voiceIn = new int[]{R.drawable.voice_in_1, R.drawable.voice_in_2, R.drawable.voice_in_3, R.drawable.voice_in_4};
    public CallUtil callUtil;
    /**
     * Maps a sender id to the name delivered by onDownloadFinish. fullView reads it only after the
     * group member record, the display-name cache and the message's own sender name all come back
     * empty.
     */
    private final Map<String, String> numberNameMap = new HashMap<String, String>();
    /**
     * When non-empty, this single URL is used as the portrait for every incoming group message,
     * ahead of any per-sender lookup in fullView.
     */
    private String groupportaiturl;
    /**
     * Shared with VideoAdapterHelper through its getInstance call, and used by removeItem to post
     * the delayed list refresh.
     */
    private Handler mHandler;
    private ListView mListView;
    private boolean isUpdate;
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Fills numberPortraitUrlMap with the thumbnail URL of each member of the given group that has
     * one; members with a null thumbnail are skipped. A repeated member id overwrites the earlier
     * entry. Only URLs are stored here; images are loaded later by fullView.
     */
    private void loadTaldaZoPortraitBitmap(String groupId) {
        List<GroupMember> groupMemberList = GroupDataManager.getGroupMemberList(mActivity, groupId);
        if (groupMemberList != null && groupMemberList.size() > 0) {
            for (GroupMember gm : groupMemberList) {
                if (gm.getPortraitThumbnailUrl() != null) {
                    numberPortraitUrlMap.put(gm.getMemberId(), gm.getPortraitThumbnailUrl());
                }
            }
        }
    }

    public VideoAdapterHelper getmVideoAdapterHelper() {
        return mVideoAdapterHelper;
    }

    /**
     * Set to false when a VoiceAnimaTask starts and to true only when it finishes normally in
     * onPostExecute. A cancelled animation leaves it false.
     */
    private boolean isPlayOver = false;
    /**
     * Refreshes through the superclass and then selects the last row. For example, with 12
     * messages it selects index 11; an empty list is refreshed without scrolling.
     */
    public void notifyDataSetChangedAndScrollToBottom(ListView listView) {
        super.notifyDataSetChanged();
        if (mMessageList.size() >= 1) {
            listView.setSelection(mMessageList.size() - 1);
        }
    }

    /**
     * Portrait for outgoing rows. fullView replaces an empty value with the default head drawable
     * and stores that back into this field.
     */
    private String mMyPortraitUrl;
    /**
     * Portrait for incoming rows in one-to-one chats. Group rows use the per-sender lookup
     * instead.
     */
    private String receiverPortraitUrl;
    /**
     * Maps a group member id to a portrait URL. It is filled by loadTaldaZoPortraitBitmap and by
     * onDownloadFinish, and is read as the third source for group sender portraits.
     */
    private final Map<String, String> numberPortraitUrlMap = new HashMap<String, String>();
    /**
     * Runs the SynlisFile database updates queued by updateVideoDate.
     */
    private final TaskManager taskManager = TaskManager.getInstance();

    public void setmMyPortraitUrl(String mMyPortraitUrl) {
        this.mMyPortraitUrl = mMyPortraitUrl;
    }

    /**
     * Unlike setmMyPortraitUrl, this setter refreshes the list at once so incoming rows pick up
     * the new portrait.
     */
    public void setReceiverPortraitUrl(String receiverPortraitUrl) {
        this.receiverPortraitUrl = receiverPortraitUrl;
        notifyDataSetChanged();
    }

    public boolean isPlayOver() {
        return isPlayOver;
    }

    public void setPlayOver(boolean isPlayOver) {
        this.isPlayOver = isPlayOver;
    }

    /**
     * Stores the conversation context. chatUri is the peer id in a one-to-one chat and the group
     * id in a group chat, where it is used to look up members. The order matters: the snap image
     * view and the link-click callback are built here, before any getView call, because fullView
     * and removeItem use both.
     */
    public MessageAdapter(final Activity context, boolean isGroupChat, List<XMPPMessage> list, String userId, String installPhone,
                          String chatUri, int contactId, String userName, OnXMPPMessageAdapterCallBack adapterCallBack, Handler handler, ListView listview) {
        mHandler = handler;
        mActivity = context;
        mMessageList = list;
        mIsGroupChat = isGroupChat;
        mLoginUserId = userId;
        mInstallPhone = installPhone;
        mChatUri = chatUri;
        mChatUserName = userName;
        mAdapterCallBack = adapterCallBack;
        mContactId = contactId;
        // Converts 140 dp and 50 dp into pixels once for this screen density, so rows do not
        // repeat the conversion.
        mIamgeMaxSize = ContextUtils.convertDIP2PX(context, 140);
        mIamgeMinSize = ContextUtils.convertDIP2PX(context, 50);
        mVideoAdapterHelper = VideoAdapterHelper.getInstance(mActivity, mHandler);
        mListView = listview;
        initSnapImageView();

        // Group chats preload member portrait URLs, so most group rows find a portrait without
        // starting a network request.
        if (isGroupChat) {
            loadTaldaZoPortraitBitmap(chatUri);
        }

        // Text rows pass spanCallBack to SpannableUtil, so it must exist before the first getView.
        initSpanCallBack();
    }

    /**
     * Passed to XMPPMessageDataManager.addMessageAsync when a read-destroy message is marked
     * clicked.
     */
    private int mContactId;

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than message identity.
        return position;
    }

    /**
     * Called from setReceiverPortraitUrl, onDownloadFinish, addMessage and the video buttons. Each
     * call reruns getView for the visible rows, which rereads the maps and the message states.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    // 关闭语音播放及播放动画
    public void stopPlay() {
        // Stops the current audio. Cancelling the animation task with interruption lets
        // onCancelled restore the resting frame and release the proximity sensor. The field is
        // cleared here as well, so a later tap starts a fresh task.
        AudioManager.getInstance().stop();
        if (voiceAnimaTask != null) {
            voiceAnimaTask.cancel(true);
            voiceAnimaTask = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the orientation ordinal, so incoming and outgoing rows are recycled
        // separately. Verify rows share these types, which is why the inflate helpers also check
        // which layout they received.
        XMPPMessage xmppMessage = mMessageList.get(position);
        return xmppMessage.getOrientation().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per orientation constant, so every ordinal returned by getItemViewType
        // falls within range.
        return XMPPUtils.MessageOrientationEnum.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Chooses the builder for the row. Verify messages take the notice layout whatever their
        // direction; all others go to the in or out bubble chosen by orientation.
        XMPPMessage xmppMessage = mMessageList.get(position);

        Log.i(TAG, "(xmppMessage.getType()" + xmppMessage.getType() + xmppMessage.getContent() + xmppMessage.getMessageType());
        if (xmppMessage.getType() == XMPPUtils.PacketTypeEnum.VERIFY) {
            return getVerifyView(xmppMessage, position, convertView);
        } else {
            Log.i(TAG, "(xmppMessage.getOrientation()" + xmppMessage.getOrientation() + xmppMessage.getOrientation());
            if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
                Log.i(TAG, "out");
                return getOutView(xmppMessage, position, convertView);
            } else {
                Log.i(TAG, "in");
                return getInView(xmppMessage, position, convertView);
            }
        }
    }

    /**
     * Verify Message View
     * 根据消息内容前缀 (#Request#, #Accept#, #Deny#, #block#) 显示好友验证提示
     *
     * @param xmppMessage Message Object
     * @param position    Adapter position
     * @param convertView ConvertView
     * @return ConvertView
     */
    private View getVerifyView(XMPPMessage xmppMessage, int position, View convertView) {
        // A recycled view of the same view type may be a bubble layout, which has no tv_verify, so
        // the notice layout is inflated again in that case.
        if (convertView == null || convertView.findViewById(R.id.tv_verify) == null) {
            convertView = View.inflate(mActivity, R.layout.item_chat_verify, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.tv_verify);
        // Content is matched by prefix in a fixed order, so text such as #Request#abc selects the
        // first branch. Content with none of the four prefixes keeps whatever text the recycled
        // view already had.
        if (xmppMessage.getContent().startsWith("#Request#")) {// 好友请求的验证消息
            if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.IN) {
                tv.setText(mActivity.getString(R.string.frend_request_ing, xmppMessage.getSenderName()));
            } else {
                tv.setText(mActivity.getString(R.string.friend_request_send));
            }
        } else if (xmppMessage.getContent().startsWith("#Accept#")) {// 验证通过
            if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
                tv.setText(mActivity.getString(R.string.friend_reponse_success, xmppMessage.getReceiverName()));
            } else {
                tv.setText(mActivity.getString(R.string.friend_request_success));
            }
        } else if (xmppMessage.getContent().startsWith("#Deny#")) {// 拒绝关系
            if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
                tv.setText(mActivity.getString(R.string.friend_response_reject, xmppMessage.getReceiverName()));
            } else {
                tv.setText(mActivity.getString(R.string.friend_request_reject));
            }
        } else if (xmppMessage.getContent().startsWith("#block#")) { // 拉黑关系
            // The blocked notice reads the same for both directions.
            tv.setText(mActivity.getString(R.string.friend_msg_sentandreject));
        }
        return convertView;
    }

    private View getInView(XMPPMessage xmppMessage, int position, View convertView) {
        // The reverse of the check in getVerifyView: a recycled verify notice has tv_verify and
        // cannot serve as a bubble, so a fresh incoming layout is inflated.
        if (convertView == null || convertView.findViewById(R.id.tv_verify) != null) {
            convertView = View.inflate(mActivity, R.layout.chat_item_in, null);
        }
        fullView(xmppMessage, position, convertView);
        EzyCloudLogManager.defaultLogImpl.d(TAG, "<In> -- " + xmppMessage.toString());
        return convertView;
    }

    private View getOutView(XMPPMessage xmppMessage, int position, View convertView) {
        // Same reuse rule as getInView, inflating the outgoing layout instead.
        if (convertView == null || convertView.findViewById(R.id.tv_verify) != null) {
            convertView = View.inflate(mActivity, R.layout.chat_item_out, null);
        }
        fullView(xmppMessage, position, convertView);
        EzyCloudLogManager.defaultLogImpl.d(TAG, "<Out> -- " + xmppMessage.toString());
        return convertView;
    }

    /**
     * Fills one bubble row. The order is: cache the child views, hide every optional part, set the
     * portrait, name and timestamp, then show the part chosen by file type (voice, photo, file,
     * video) or else by message type. Each branch sets the tags and listeners that the click
     * handlers later read back.
     */
    private void fullView(final XMPPMessage xmppMessage, int position, View convertView) {// 所有符合正常聊天的消息需要调用此方法来设置
        ViewHolder holder;
        // The holder is created once per inflated view and stored as the view tag. Recycled rows
        // skip every findViewById below.
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.chat_empty_news = convertView.findViewById(R.id.chat_empty_news);
            holder.chat_share = convertView.findViewById(R.id.chat_share);
            holder.chat_qr_reward = convertView.findViewById(R.id.chat_qr_reward);

            holder.chat_friendcard_rl = convertView.findViewById(R.id.chat_friendcard_rl);
            holder.rl_chat_transfer = convertView.findViewById(R.id.rl_chat_transfer);
            holder.rl_chat_redpacket = convertView.findViewById(R.id.rl_chat_redpacket);
            holder.chat_friendcard_username = (TextView) convertView.findViewById(R.id.chat_friendcard_username);
            holder.chat_friendcard_userid = (TextView) convertView.findViewById(R.id.chat_friendcard_userid);
            holder.chat_friendcard_item = (ImageView) convertView.findViewById(R.id.chat_friendcard_item);

            holder.chat_uesrname = (TextView) convertView.findViewById(R.id.chat_uesrname);
            holder.chat_number = (TextView) convertView.findViewById(R.id.chat_number);
            holder.chat_qr_content = (TextView) convertView.findViewById(R.id.chat_qr_content);
            holder.chat_share_item = (ImageView) convertView.findViewById(R.id.chat_share_item);
            holder.share_content = (TextView) convertView.findViewById(R.id.share_content);
            holder.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);

            holder.dateView = (TextView) convertView.findViewById(R.id.tv_sendtime);
            holder.tv_verify_message = (TextView) convertView.findViewById(R.id.tv_verify_message);
            holder.img = (NewImageViewUtil) convertView.findViewById(R.id.tv_chatimg);
            holder.ll_chatImg = convertView.findViewById(R.id.ll_chatimg);
            holder.iv_express = (ImageView) convertView.findViewById(R.id.tv_express);
            holder.ll_express = convertView.findViewById(R.id.ll_chatexpress);
            holder.voiceView = (ImageView) convertView.findViewById(R.id.formclient_row_voice);
            holder.msgView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.chat_redpackt_msg = (TextView) convertView.findViewById(R.id.chat_redpackt_msg);
            holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
            holder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
            holder.tv_sender_name = (TextView) convertView.findViewById(R.id.tv_sender_name);
            holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
            holder.iv_warning = (ImageView) convertView.findViewById(R.id.iv_warning);
            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.tv_video = (TextView) convertView.findViewById(R.id.tv_video);
            holder.btn_video_play = (Button) convertView.findViewById(R.id.btn_video_play);
            holder.btn_video_pause = (Button) convertView.findViewById(R.id.btn_video_pause);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_video);

            holder.chat_ower_share = convertView.findViewById(R.id.chat_ower_share);
            holder.show_yun_lin_ly = convertView.findViewById(R.id.show_yun_lin_ly);
            holder.show_yun_tx = (TextView) convertView.findViewById(R.id.show_yun_tx);
            holder.show_yun_iv = (ImageView) convertView.findViewById(R.id.show_yun_iv);
            holder.show_yun_more_rl = (RelativeLayout) convertView.findViewById(R.id.show_yun_more_rl);
            // 账单推送消息
            holder.chat_ezycloud_push_ly = (LinearLayout) convertView.findViewById(R.id.chat_ezycloud_push_ly);
            holder.chat_bill_paystatu_ly = (LinearLayout) convertView.findViewById(R.id.chat_bill_paystatu_ly);
            holder.chat_bill_paybilltype_ly = (LinearLayout) convertView.findViewById(R.id.chat_bill_paybilltype_ly);
            holder.chat_bill_payoder_ly = (LinearLayout) convertView.findViewById(R.id.chat_bill_payoder_ly);
            holder.chat_bill_payremark_ly = (LinearLayout) convertView.findViewById(R.id.chat_bill_payremark_ly);

            holder.chat_bill_paymonmeny_lequit_ly = (LinearLayout) convertView.findViewById(R.id.chat_bill_paymonmeny_lequit_ly);
            holder.click_lin_ly = (LinearLayout) convertView.findViewById(R.id.click_lin_ly);
            holder.chat_bill_type_tv = (TextView) convertView.findViewById(R.id.chat_bill_type_tv);
            holder.chat_bill_time_tv = (TextView) convertView.findViewById(R.id.chat_bill_time_tv);
            holder.chat_bill_paytype_tv = (TextView) convertView.findViewById(R.id.chat_bill_paytype_tv);
            holder.chat_bill_paymoneny_tv = (TextView) convertView.findViewById(R.id.chat_bill_paymoneny_tv);
            holder.chat_bill_paymonmeny_danwei_tv = (TextView) convertView.findViewById(R.id.chat_bill_paymonmeny_danwei_tv);
            holder.chat_bill_paystatu_tv = (TextView) convertView.findViewById(R.id.chat_bill_paystatu_tv);
            holder.chat_bill_paybilltype_tv = (TextView) convertView.findViewById(R.id.chat_bill_paybilltype_tv);
            holder.chat_bill_payoder_tv = (TextView) convertView.findViewById(R.id.chat_bill_payoder_tv);
            holder.chat_bill_payremark_tv = (TextView) convertView.findViewById(R.id.chat_bill_payremark_tv);
            holder.chat_bill_more_tv = (TextView) convertView.findViewById(R.id.chat_bill_more_tv);

            holder.chat_bill_lequit_tv = (TextView) convertView.findViewById(R.id.chat_bill_lequit_tv);
            holder.chat_bill_lequit_danwei_tv = (TextView) convertView.findViewById(R.id.chat_bill_lequit_danwei_tv);

            holder.rl_avchatcontent = (RelativeLayout) convertView.findViewById(R.id.rl_avchatcontent);
            holder.iv_avchatcontent = (ImageView) convertView.findViewById(R.id.iv_avchatcontent);
            holder.tv_avchatcontent = (TextView) convertView.findViewById(R.id.tv_avchatcontent);
            holder.chat_eunion_share = convertView.findViewById(R.id.chat_eunion_share);
            holder.share_eunion_title = (TextView) convertView.findViewById(R.id.share_eunion_title);
            holder.share_eunion_content = (TextView) convertView.findViewById(R.id.share_eunion_content);
            holder.chat_eunion_share_item = (ImageView) convertView.findViewById(R.id.chat_eunion_share_item);

            holder.chat_bill_ew_bill = convertView.findViewById(R.id.chat_bill_ew_bill);
            holder.chat_bill_ew_bill_more_rl = convertView.findViewById(R.id.chat_bill_ew_bill_more_rl);
            holder.chat_bill_ew_bill_content = (TextView) convertView.findViewById(R.id.chat_bill_ew_bill_content);
            holder.chat_bill_ew_bill_lins_tv = (TextView) convertView.findViewById(R.id.chat_bill_ew_bill_lins_tv);

            holder.chat_file = (RelativeLayout) convertView.findViewById(R.id.chat_file);
            holder.chat_file_name = (TextView) convertView.findViewById(R.id.chat_file_name);
            holder.chat_file_size = (TextView) convertView.findViewById(R.id.chat_file_size);
            holder.chat_file_progress = (ProgressBar) convertView.findViewById(R.id.chat_file_progress);
            holder.chat_file_icon = (ImageView) convertView.findViewById(R.id.chat_file_icon);
            holder.chat_read_destroy = (RelativeLayout) convertView.findViewById(R.id.chat_read_destroy);
            holder.chat_read_destroy_image = (ImageView) convertView.findViewById(R.id.chat_read_destroy_image);
            holder.chat_read_destroy_text = (TextView) convertView.findViewById(R.id.chat_read_destroy_text);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String content = "";
        // A recycled row still shows the parts of the message it last displayed. These parts are
        // all hidden before the branches below make one of them visible again.
        holder.msgView.setVisibility(View.GONE);
        holder.rl_video.setVisibility(View.GONE);
        holder.img.LoderImageviewnull();
        holder.chat_qr_reward.setVisibility(View.GONE);
        holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
        holder.chat_friendcard_rl.setVisibility(View.GONE);
        holder.rl_chat_transfer.setVisibility(View.GONE);
        holder.rl_chat_redpacket.setVisibility(View.GONE);
        holder.chat_share.setVisibility(View.GONE);
        holder.chat_eunion_share.setVisibility(View.GONE);
        holder.chat_bill_ew_bill.setVisibility(View.GONE);
        holder.tv_position.setVisibility(View.GONE);
        holder.iv_location.setVisibility(View.GONE);
        holder.rl_avchatcontent.setVisibility(View.GONE);
        holder.chat_ower_share.setVisibility(View.GONE);
        holder.chat_empty_news.setVisibility(View.GONE);
        holder.chat_file.setVisibility(View.GONE);
        holder.chat_read_destroy.setVisibility(View.GONE);
        content = xmppMessage.getContent();
        // A null or empty content becomes an empty string, so the prefix checks below cannot fail
        // on null.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        // A blocked notice inside a bubble row shows only the notice text. The timestamp is
        // hidden, and the portrait and content sections are not updated.
        if (content.startsWith("#block#")) {
            holder.dateView.setVisibility(View.GONE);
            holder.tv_verify_message.setVisibility(View.VISIBLE);
            holder.chat_empty_news.setVisibility(View.GONE);
            holder.tv_verify_message.setText(mActivity.getString(R.string.friend_msg_sentandreject));
        } else {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.chat_empty_news.setVisibility(View.VISIBLE);
            holder.tv_verify_message.setVisibility(View.GONE);
            if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {// 发送消息
                holder.iv_portrait.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(mMyPortraitUrl)) {
                    mMyPortraitUrl = "drawable://" + R.drawable.bg_head;
                }
                //Group chat for myself
                if (xmppMessage.getSender().equals(xmppMessage.getReceiver())) {
                    mMyPortraitUrl = "drawable://" + R.drawable.chat_ip;
                }
                ImageLoaderWrapper.loadHeadPortrait(mActivity, mMyPortraitUrl, holder.iv_portrait);
                // The portrait click handler reads this message back from the plain tag to decide
                // which profile screen to open.
                holder.iv_portrait.setTag(xmppMessage);
                holder.iv_portrait.setOnClickListener(onClickListener);

                // 图片下的消息发送状态
                if (xmppMessage.getSendStatus() == XMPPUtils.MessageStatusEnum.FAILED) {// 发送方且发送失败
                    // The warning icon carries the failed message as its tag. Tapping it asks for
                    // confirmation before calling onResendMessage.
                    holder.iv_warning.setTag(xmppMessage);
                    holder.iv_warning.setVisibility(View.VISIBLE);
                    holder.iv_warning.setOnClickListener(onClickListener);
                } else {
                    // Tag and listener are cleared so that a recycled row which once held a failed
                    // message cannot resend a different one.
                    holder.iv_warning.setTag(null);
                    holder.iv_warning.setVisibility(View.GONE);
                    holder.iv_warning.setOnClickListener(null);
                }
                // findViewById can return null for iv_tip, so every use of it is guarded.
                if (holder.iv_tip != null) {
                    holder.iv_tip.setVisibility(View.GONE);
                }
                // Outgoing bubbles never show a sender name.
                holder.tv_sender_name.setVisibility(View.GONE);
            } else {// 接收消息
                holder.iv_portrait.setVisibility(View.VISIBLE);
                // The sender id keys all later name and portrait lookups for incoming rows.
                final String senderNumber = xmppMessage.getSender();//消息拥有者的用户ID
                holder.iv_portrait.setTag(xmppMessage);
                holder.iv_portrait.setOnClickListener(onClickListener);
                if (xmppMessage.getType() == XMPPUtils.PacketTypeEnum.GROUPRECV) {// 接收群组消息
                    // Portrait sources are tried in order: groupportaiturl, the cloud contact
                    // record, then numberPortraitUrlMap. If all are empty, a user-info download
                    // starts. Its result reaches numberPortraitUrlMap through onDownloadFinish,
                    // and the refresh that follows reruns this lookup.
                    String portraitUrl = groupportaiturl;
                    if (TextUtils.isEmpty(portraitUrl)) {
                        portraitUrl = CloudContactManager.getCloudContactPortaitByUserId(mActivity, senderNumber, "");
                        if (TextUtils.isEmpty(portraitUrl)) {
                            portraitUrl = numberPortraitUrlMap.get(senderNumber);
                            if (TextUtils.isEmpty(portraitUrl)) {
                                ContactOperationUtil contactOperationUtil = new ContactOperationUtil(mActivity);
                                contactOperationUtil.downloadUserInfo(mActivity, mChatUri, senderNumber, this);
                            }
                        }
                    }

                    // In the team chat, whose id comes from the hotapp_team_id string, every group
                    // sender shows the app icon regardless of the lookups above.
                    if (mActivity.getString(R.string.hotapp_team_id).equals(mChatUri)) {
                        ImageLoaderWrapper.loadHeadPortrait(mActivity, R.drawable.icon, holder.iv_portrait);
                    } else {
                        if (TextUtils.isEmpty(portraitUrl)) {
                            portraitUrl = "drawable://" + R.drawable.bg_head;
                        }
                        ImageLoaderWrapper.loadHeadPortrait(mActivity, portraitUrl, holder.iv_portrait);
                    }
                } else {
                    // One-to-one rows use a team icon for the team chat and the receiver portrait
                    // otherwise.
                    if (mChatUri.equals(mActivity.getString(R.string.hotapp_team_id))) {
                        ImageLoaderWrapper.loadHeadPortrait(mActivity, UserNameIconUtil.EZYCLOUD_TEAM_ICON, holder.iv_portrait);
                    } else {
                        if (TextUtils.isEmpty(receiverPortraitUrl)) {
                            receiverPortraitUrl = "drawable://" + R.drawable.bg_head;
                        }
                        ImageLoaderWrapper.loadHeadPortrait(mActivity, receiverPortraitUrl, holder.iv_portrait);
                    }
                }
                if (holder.iv_tip != null) {
                    holder.iv_tip.setVisibility(View.GONE);
                }
                if (xmppMessage.getType() == XMPPUtils.PacketTypeEnum.GROUPRECV) {
                    holder.tv_sender_name.setVisibility(View.VISIBLE);
                    // Name sources are tried in order: the stored group member, the display-name
                    // cache for this sender and receiver, then the name carried in the message.
                    // The catch covers a missing member record, leaving the name empty so the
                    // later sources are tried.
                    GroupMember groupMember = GroupDataManager.getGroupMember(mActivity, mChatUri, senderNumber);
                    String senderName = "";
                    try {
                        senderName = groupMember.getMemberName();//这一句代码可能会造成 空指针异常
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(senderName)) {
                        senderName = TaldazoCacheData.getDisplayNameInCache(mActivity, senderNumber, xmppMessage.getReceiver());
                        if (TextUtils.isEmpty(senderName)) {
                            senderName = xmppMessage.getSenderName();
                        }
                    }
                    // With no name anywhere, user info is requested and onDownloadFinish refreshes
                    // the list. Until then the name downloaded for this sender or "unknown" is shown.
                    if (TextUtils.isEmpty(senderName)) {
                        //获取不到名称时请求该用户的信息，结果在 onDownloadFinish 中处理
                        ContactOperationUtil contactOperationUtil = new ContactOperationUtil(mActivity);
                        contactOperationUtil.downloadUserInfo(mActivity, mChatUri, senderNumber, this);

                        // While the download is in flight the row shows any name already received
                        // for this sender, or the unknown label. Once onDownloadFinish stores a
                        // name it refreshes the list and this lookup succeeds.
                        senderName = numberNameMap.get(senderNumber);
                        if (TextUtils.isEmpty(senderName)) {
                            holder.tv_sender_name.setText(mActivity.getString(R.string.unknown));
                        } else {
                            holder.tv_sender_name.setText(senderName);
                        }
                    } else {
                        holder.tv_sender_name.setText(senderName);
                    }
                }
            }
            // Only the voice branch makes the duration label visible again.
            holder.durationView.setVisibility(View.GONE);

            //与上一条消息间隔小于一分钟时隐藏时间
            if (position >= 1 && mMessageList.get(position - 1) != null) {
                // Example: a message at 10:00:45 after one at 10:00:00 is 45000 ms apart, below
                // 60000, so its timestamp is hidden; a 61 second gap shows it. If either server
                // time is null, the visibility set earlier stays.
                Date currentServerDateTime = xmppMessage.getServerDateTime();
                Date lastServerDateTime = mMessageList.get(position - 1).getServerDateTime();
                if (currentServerDateTime != null && lastServerDateTime != null) {
                    if (currentServerDateTime.getTime() - lastServerDateTime.getTime() < 60 * 1000L) {
                        holder.dateView.setVisibility(View.GONE);
                    } else {
                        holder.dateView.setVisibility(View.VISIBLE);
                    }
                }
            } else {// 聊天记录的第一条记录
                holder.dateView.setVisibility(View.VISIBLE);
            }
            Date serverDateTime = xmppMessage.getServerDateTime();
            Date localDateTime = xmppMessage.getDateTime();
            // 设置消息的时间戳，优先使用服务器时间
            if (xmppMessage.getServerDateTime() != null) {
                // The text is set even when the gap rule has hidden the view, so a recycled row
                // never carries stale time text. With neither date present, the timestamp is
                // hidden whatever the gap rule decided.
                holder.dateView.setText(DateUtils.getDateText(serverDateTime));
            } else if (localDateTime != null) {
                holder.dateView.setText(DateUtils.getDateText(localDateTime));
            } else {// 隐藏消息的时间戳
                holder.dateView.setVisibility(View.GONE);
            }
            // File type wins over message type. A voice, photo, file or video message never
            // reaches the messageType branches below.
            XMPPUtils.FileTypeEnum fileType = xmppMessage.getFileType();
            if (fileType == XMPPUtils.FileTypeEnum.VOICE) {// 语音类型
                holder.msgView.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
                holder.ll_chatImg.setVisibility(View.GONE);
                holder.ll_express.setVisibility(View.GONE);
                holder.durationView.setVisibility(View.VISIBLE);
                // The label is capped at 60 seconds. For example, a duration of 75 is shown as
                // 60'' and a duration of 8 as 8''. The capped value is used only for the label;
                // the animation reads the message's own duration.
                int duration = xmppMessage.getDuration();
                if (duration > 60) {
                    duration = 60;
                }
                holder.durationView.setText(String.valueOf(duration) + "\'\'");
                holder.voiceView.setVisibility(View.VISIBLE);
                // The click handler reads the message under R.id.tv_chatcontent and the unread dot
                // under R.id.iv_tip. The long-click menu reads the same message key.
                holder.voiceView.setTag(R.id.tv_chatcontent, xmppMessage);
                // The dot is looked up again from the row rather than taken from the holder, and
                // it is hidden for messages already played.
                holder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                if (holder.iv_tip != null) {
                    holder.iv_tip.setVisibility(xmppMessage.isAudioPlayed() ? View.GONE : View.VISIBLE);
                }
                holder.voiceView.setTag(R.id.iv_tip, holder.iv_tip);
                holder.voiceView.setOnClickListener(onClickListener);
                holder.voiceView.setOnLongClickListener(msgOnLongClickListener);
            } else if (fileType == XMPPUtils.FileTypeEnum.PHOTO) {// 图片类型
                holder.msgView.setVisibility(View.GONE);
                holder.chat_read_destroy.setVisibility(View.GONE);
                holder.voiceView.setVisibility(View.GONE);
                holder.img.setVisibility(View.VISIBLE);
                holder.ll_express.setVisibility(View.GONE);
                holder.ll_chatImg.setVisibility(View.VISIBLE);
                // Click and long click both read the message back from tags on the image view.
                holder.img.setTag(R.id.tv_chatcontent, xmppMessage);
                holder.img.setOnClickListener(onClickListener);
                holder.img.setOnLongClickListener(msgOnLongClickListener);
                String filePath = xmppMessage.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    if (filePath.startsWith("http")) {
                        holder.img.LoderImageview(filePath, xmppMessage);
                    } else {
                        filePath = "file://" + filePath;
                        holder.img.LoderImageview(filePath, xmppMessage);
                    }
                }

                // The image click handler reads the message under R.id.tv_chatimg to find its
                // index in the album.
                if (!TextUtils.isEmpty(xmppMessage.getOriginalFilePath())) {
                    holder.img.setTag(R.id.tv_chatimg, xmppMessage);
                } else {
                    holder.img.setTag(R.id.tv_chatimg, xmppMessage);
                }
            } else if (fileType == XMPPUtils.FileTypeEnum.FILE) {//文件类型
                holder.msgView.setVisibility(View.GONE);
                holder.ll_chatImg.setVisibility(View.GONE);
                holder.ll_express.setVisibility(View.GONE);
                holder.voiceView.setVisibility(View.GONE);
                holder.chat_qr_reward.setVisibility(View.GONE);
                holder.chat_bill_ew_bill.setVisibility(View.GONE);
                holder.chat_file.setVisibility(View.VISIBLE);
                // The click handler needs both the message and this row's progress bar, which it
                // shows during a download.
                holder.chat_file.setTag(R.id.tv_chatcontent, xmppMessage);
                holder.chat_file.setTag(R.id.chat_file_progress, holder.chat_file_progress);
                holder.chat_file.setOnClickListener(onClickListener);
                holder.chat_file.setOnLongClickListener(msgOnLongClickListener);
                holder.chat_file_name.setText(xmppMessage.getMessage());
                String titleName = xmppMessage.getMessage();
                if (!TextUtils.isEmpty(titleName)) {
                    String type = "";
                    // The icon is chosen from the text after the first dot, lower-cased. For
                    // example, notes.TXT gives txt and the text icon; a name without a dot gives
                    // an empty type and the default icon.
                    String[] types = titleName.split("\\.");
                    if (types.length > 1) {
                        type = types[1].toLowerCase();
                    }
                    if ("txt".equals(type)) {
                        holder.chat_file_icon.setImageResource(R.drawable.icon_txt);
                    } else if ("docx".equals(type) || "doc".equals(type)) {
                        holder.chat_file_icon.setImageResource(R.drawable.icon_word);
                    } else if ("xls".equals(type) || "xlsx".equals(type)) {
                        holder.chat_file_icon.setImageResource(R.drawable.icon_excel);
                    } else if ("ppt".equals(type) || "pptx".equals(type)) {
                        holder.chat_file_icon.setImageResource(R.drawable.icon_ppt);
                    } else if ("pdf".equals(type)) {
                        holder.chat_file_icon.setImageResource(R.drawable.icon_pdf);
                    } else {
                        holder.chat_file_icon.setImageResource(R.drawable.file_default);
                    }
                }
                // The progress bar is hidden for these three send states. Any other state leaves
                // its visibility as the recycled row had it.
                if (xmppMessage.getSendStatus() == XMPPUtils.MessageStatusEnum.SENDED
                        || xmppMessage.getSendStatus() == XMPPUtils.MessageStatusEnum.FAILED
                        || xmppMessage.getSendStatus() == XMPPUtils.MessageStatusEnum.SENDING) {
                    holder.chat_file_progress.setVisibility(View.GONE);
                }
                // For a remote file the size stored in the message is formatted. For a local file
                // the size is read from disk through FileUtils.
                String filePath = xmppMessage.getFilePath();
                if (filePath.startsWith("http")) {
                    long fileSize = xmppMessage.getFileSize();
                    holder.chat_file_size.setText(FileUtils.getFileSize(fileSize));
                } else {
                    File file = new File(xmppMessage.getFilePath());
                    holder.chat_file_size.setText(FileUtils.getFileSize(file));
                }
            } else if (fileType == XMPPUtils.FileTypeEnum.VIDEO) {// 视频资源
                holder.msgView.setVisibility(View.GONE);
                holder.voiceView.setVisibility(View.GONE);
                holder.ll_chatImg.setVisibility(View.GONE);
                holder.ll_express.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.VISIBLE);
                String videoImagePath = xmppMessage.getVideoImageFile();
                XMPPUtils.FileDownLoadOrUpLoadStatus fileDownloadOrUploadStatus = xmppMessage.getFileDownloadOrUploadStatus();
                // The message keeps a reference to this row's progress bar.
                xmppMessage.setProgressBar(holder.progressBar);
                xmppMessage.setProgressBar(holder.progressBar);
                // The button shown is the opposite of the current state. A paused transfer offers
                // play, and a playing one offers pause.
                if (fileDownloadOrUploadStatus == XMPPUtils.FileDownLoadOrUpLoadStatus.PAUSE) {
                    holder.btn_video_pause.setVisibility(View.GONE);
                    holder.btn_video_play.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else if (fileDownloadOrUploadStatus == XMPPUtils.FileDownLoadOrUpLoadStatus.PLAY) {
                    if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
                        holder.btn_video_pause.setVisibility(View.VISIBLE);
                        holder.btn_video_play.setVisibility(View.GONE);
                        // For an outgoing upload the bar is scaled by the file size itself. For
                        // example, 300000 of 1200000 bytes fills a quarter; both values are cast
                        // to int.
                        int fileSize = (int) xmppMessage.getFileSize();
                        int fileProccess = (int) xmppMessage.getFileProgress();
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setMax(fileSize);
                        holder.progressBar.setProgress(fileProccess);
                    } else {
                        holder.btn_video_pause.setVisibility(View.VISIBLE);
                        holder.btn_video_play.setVisibility(View.GONE);
                    }
                } else {
                    // Any other status, such as a finished transfer, hides both buttons and the
                    // bar.
                    holder.btn_video_pause.setVisibility(View.GONE);
                    holder.btn_video_play.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }

                // The thumbnail, the two buttons and the bar are cross-linked through tags so that
                // each click handler can reach its sibling controls in the same row.
                holder.iv_video.setTag(R.id.btn_video_pause, holder.btn_video_pause);
                holder.iv_video.setTag(R.id.btn_video_play, holder.btn_video_play);
                holder.iv_video.setTag(R.id.pb_video, holder.progressBar);
                holder.iv_video.setOnClickListener(onClickListener);
                holder.btn_video_pause.setOnClickListener(onClickListener);
                holder.btn_video_play.setOnClickListener(onClickListener);
                holder.progressBar.setTag(R.id.btn_video_pause, holder.btn_video_pause);
                holder.progressBar.setTag(R.id.btn_video_play, holder.btn_video_play);
                holder.btn_video_play.setTag(R.id.btn_video_pause, holder.btn_video_pause);
                holder.btn_video_pause.setTag(R.id.btn_video_play, holder.btn_video_play);
                holder.btn_video_play.setTag(R.id.pb_video, holder.progressBar);
                holder.btn_video_pause.setTag(R.id.pb_video, holder.progressBar);

                // Each view stores the message under its own id, and the matching handler in
                // onClickListener reads that same key.
                holder.iv_video.setTag(R.id.iv_video, xmppMessage);
                holder.btn_video_pause.setTag(R.id.btn_video_pause, xmppMessage);
                holder.btn_video_play.setTag(R.id.btn_video_play, xmppMessage);

                // Unlike the voice label, the video duration is not capped.
                int duration = xmppMessage.getDuration();
                holder.tv_video.setText(String.valueOf(duration) + "\'\'");
                // The thumbnail is loaded only when a preview image path is present.
                if (!TextUtils.isEmpty(videoImagePath)) {
                    ImageLoaderWrapper.loadHeadPortrait(mActivity, videoImagePath, holder.iv_video);
                }

            } else {//不是照片，也不是视频、声音、文件，按消息类型处理
                // All remaining messages are told apart by their messageType string. Each branch
                // hides the other content parts and shows its own.
                String messageType = xmppMessage.getMessageType();

                //分享的消息链接
                if ("linkurl".equals(messageType)) {
                    // Link shares reuse the generic share card. The click handler looks at
                    // messageType again to choose the screen to open.
                    holder.chat_share.setVisibility(View.VISIBLE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.chat_share.setOnClickListener(onClickListener);
                    holder.chat_share.setOnLongClickListener(msgOnLongClickListener);
                    holder.chat_share.setTag(R.id.tv_chatcontent, xmppMessage);
                    WebViewJsBo bo = new WebViewJsBo();
                    // The content is parsed as JSON into the share object. The card shows its
                    // title, and the icon is the first media URL.
                    bo = JSONUtil.GetWebJason(xmppMessage.getContent());
                    holder.share_content.setText(bo.getTitle());
                    ImageLoaderWrapper.loadHeadPortrait(mActivity, bo.getMedia_ids().get(0).getMediaUrl(), holder.chat_share_item);

                } else if ("web_linkurl".equals(messageType)) {

                    // Same card as linkurl, with a fallback icon.
                    holder.chat_share.setVisibility(View.VISIBLE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.chat_share.setOnClickListener(onClickListener);
                    holder.chat_share.setOnLongClickListener(msgOnLongClickListener);
                    holder.chat_share.setTag(R.id.tv_chatcontent, xmppMessage);
                    WebViewJsBo bo = new WebViewJsBo();
                    bo = JSONUtil.GetWebJason(xmppMessage.getContent());
                    holder.share_content.setText(bo.getTitle());

                    // When the media list is null, or when its first entry holds the
                    // web_shareIconUrl placeholder string, the bundled web_share drawable is shown
                    // instead.
                    if (bo.getMedia_ids() != null) {
                        String iconUrl = bo.getMedia_ids().get(0).getMediaUrl();
                        if (iconUrl.equals("web_shareIconUrl")) {
                            iconUrl = "drawable://" + R.drawable.web_share;
                        }
                        ImageLoaderWrapper.loadHeadPortrait(mActivity, iconUrl, holder.chat_share_item);
                    } else {
                        String iconurl = "drawable://" + R.drawable.web_share;
                        ImageLoaderWrapper.loadHeadPortrait(mActivity, iconurl, holder.chat_share_item);
                    }

                } else if ("ad".equals(messageType) || "merchant_share".equals(messageType)) {

                    // Adverts and merchant shares use the same card. The click handler opens a web
                    // page for ad and a merchant screen for merchant_share.
                    holder.chat_share.setVisibility(View.VISIBLE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.msgView.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);
                    holder.chat_share.setOnClickListener(onClickListener);
                    holder.chat_share.setOnLongClickListener(msgOnLongClickListener);
                    holder.chat_share.setTag(R.id.tv_chatcontent, xmppMessage);
                    WebViewJsBo bo = new WebViewJsBo();
                    bo = JSONUtil.GetWebJason(xmppMessage.getContent());
                    holder.share_content.setText(bo.getTitle());
                    ImageLoaderWrapper.loadHeadPortrait(mActivity, bo.getMedia_ids().get(0).getMediaUrl(), holder.chat_share_item);
                } else if ("eunion_share".equals(messageType)) {
                    //双联商家分享
                    holder.chat_share.setVisibility(View.GONE);
                    // Merchant shares from this source use a separate card that shows name,
                    // description and icon from the parsed JSON.
                    holder.chat_eunion_share.setVisibility(View.VISIBLE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.msgView.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);
                    holder.chat_eunion_share.setOnClickListener(onClickListener);
                    holder.chat_eunion_share.setOnLongClickListener(msgOnLongClickListener);
                    holder.chat_eunion_share.setTag(R.id.tv_chatcontent, xmppMessage);
                    EUnionMerchantVo bo = new EUnionMerchantVo();
                    bo = JSONUtil.GetEunioWebJason(xmppMessage.getContent());
                    holder.share_eunion_title.setText(bo.getName());
                    holder.share_eunion_content.setText(bo.getDesc());
                    ImageLoaderWrapper.loadHeadPortrait(mActivity, bo.getIcon_url(), holder.chat_eunion_share_item);

                } else if ("friendcard".equals(messageType)) {// 名片
                    // Friend cards carry two tags: the message under R.id.tv_chatcontent for the
                    // long-click menu, and the parsed card as the plain tag for the click handler.
                    holder.chat_share.setVisibility(View.GONE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.GONE);
                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.VISIBLE);
                    holder.chat_friendcard_rl.setOnLongClickListener(msgOnLongClickListener);
                    holder.chat_friendcard_rl.setTag(R.id.tv_chatcontent, xmppMessage);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    ChatFriendCardVo chatFriendCardVo = new ChatFriendCardVo();
                    chatFriendCardVo = JSONUtil.getChatFriendCard(xmppMessage.getContent());
                    // The click handler casts this plain tag to ChatFriendCardVo.
                    holder.chat_friendcard_rl.setTag(chatFriendCardVo);
                    holder.chat_friendcard_rl.setOnClickListener(onClickListener);
                    holder.chat_friendcard_username.setText(chatFriendCardVo.getName());
                    holder.chat_friendcard_userid.setText(chatFriendCardVo.getUserid());

                    if (TextUtils.isEmpty(chatFriendCardVo.getPicurl())) {
                        holder.chat_friendcard_item.setImageResource(R.drawable.bg_head);
                    } else {
                        ImageLoaderWrapper.loadHeadPortrait(mActivity, chatFriendCardVo.getPicurl(), holder.chat_friendcard_item);
                    }
                } else if ("transfer".equals(messageType)) {// 转账功能
                    // The parsed transfer object is stored as the plain tag, and the message under
                    // R.id.tv_chatcontent serves the long-click menu.
                    holder.chat_share.setVisibility(View.GONE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.GONE);
                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.VISIBLE);
                    holder.rl_chat_transfer.setOnLongClickListener(msgOnLongClickListener);
                    holder.rl_chat_transfer.setTag(R.id.tv_chatcontent, xmppMessage);
                    ChatTransferVo chatTransferVo = new ChatTransferVo();
                    chatTransferVo = JSONUtil.GetChatTransfer(xmppMessage.getContent());
                    // The direction decides the label and the transfer type written into the
                    // object before it is tagged. Outgoing gets 0 and a label naming the
                    // recipient; incoming gets 1 and the accepted label.
                    if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
                        holder.chat_uesrname.setText(mActivity.getString(R.string.chat_transferto) + chatTransferVo.getRusername());
                        chatTransferVo.setTransfertype("0");
                    } else {
                        chatTransferVo.setTransfertype("1");
                        holder.chat_uesrname.setText(mActivity.getString(R.string.chat_accepte));
                    }
                    holder.rl_chat_transfer.setTag(chatTransferVo);
                    holder.rl_chat_transfer.setOnClickListener(onClickListener);
                    // The amount is shown after a fixed EzyPoint prefix.
                    holder.chat_number.setText("EzyPoint " + chatTransferVo.getMomeny());
                } else if ("redpacket".equals(messageType)) {// 红包
                    // The parsed red packet object is the click tag. Its blessing message is the
                    // only text shown in the row.
                    holder.chat_share.setVisibility(View.GONE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.GONE);
                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.VISIBLE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    ChatRedPackettVo chatRedPackettVo = new ChatRedPackettVo();
                    chatRedPackettVo = JSONUtil.GetRedPacketVo(xmppMessage.getContent());
                    holder.rl_chat_redpacket.setTag(chatRedPackettVo);
                    holder.rl_chat_redpacket.setOnClickListener(onClickListener);
                    holder.rl_chat_redpacket.setOnLongClickListener(msgOnLongClickListener);
                    holder.rl_chat_redpacket.setTag(R.id.tv_chatcontent, xmppMessage);
                    holder.chat_redpackt_msg.setText(chatRedPackettVo.getBlessMsg());

                } else if ("pic".equals(messageType)) {// 便民号图片
                    // Image posts hide the portrait and show just the image inside the shared
                    // card.
                    holder.iv_portrait.setVisibility(View.GONE);
                    holder.chat_share.setVisibility(View.GONE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.VISIBLE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    // Only the image is visible; the text, the inner layout and the more link stay
                    // hidden.
                    holder.show_yun_lin_ly.setVisibility(View.GONE);
                    holder.show_yun_tx.setVisibility(View.GONE);
                    holder.show_yun_iv.setVisibility(View.VISIBLE);
                    holder.show_yun_iv.setOnClickListener(onClickListener);
                    holder.show_yun_iv.setOnLongClickListener(msgOnLongClickListener);
                    holder.show_yun_iv.setTag(R.id.tv_chatcontent, xmppMessage);

                    holder.show_yun_more_rl.setVisibility(View.GONE);
                    OwerNewsVo newsVo = new OwerNewsVo();
                    newsVo = JSONUtil.GetChatOwerNews(xmppMessage.getContent());
                    // The click handler reads the message under R.id.show_yun_iv. Because
                    // messageType is not mulit here, it opens a photo preview.
                    holder.show_yun_iv.setTag(R.id.show_yun_iv, xmppMessage);

                    // The placeholder and the error image are the same default thumbnail, so a
                    // failed load still fills the slot.
                    ImageManager.getImageLoader().loadImage(mActivity, newsVo.getPic(), new Options.Builder().setErrorId(R.drawable.chat_thumbnail_default).setPlaceholderId(R.drawable.chat_thumbnail_default).build(), holder.show_yun_iv);
                } else if ("mulit".equals(messageType)) {//便民号图文
                    // Image-and-text posts show the image, the text and a more link, all taken
                    // from the parsed content.
                    holder.iv_portrait.setVisibility(View.GONE);
                    holder.chat_share.setVisibility(View.GONE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.VISIBLE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.show_yun_lin_ly.setVisibility(View.VISIBLE);
                    holder.show_yun_tx.setVisibility(View.VISIBLE);
                    holder.show_yun_iv.setVisibility(View.VISIBLE);
                    holder.show_yun_more_rl.setVisibility(View.VISIBLE);

                    holder.show_yun_iv.setOnClickListener(onClickListener);
                    holder.show_yun_more_rl.setOnClickListener(onClickListener);
                    holder.chat_ower_share.setOnLongClickListener(msgOnLongClickListener);
                    holder.show_yun_iv.setOnLongClickListener(msgOnLongClickListener);
                    holder.chat_ower_share.setTag(R.id.tv_chatcontent, xmppMessage);
                    holder.show_yun_iv.setTag(R.id.tv_chatcontent, xmppMessage);
                    OwerNewsVo newsVo = new OwerNewsVo();
                    newsVo = JSONUtil.GetChatOwerNews(xmppMessage.getContent());
                    // The more link stores the raw link string, which the handler opens without
                    // adding a scheme.
                    holder.show_yun_more_rl.setTag(R.id.show_yun_more_rl, newsVo.getLink());
                    holder.show_yun_iv.setTag(R.id.show_yun_iv, xmppMessage);
                    holder.show_yun_tx.setText(newsVo.getText());

                    // The image is sized from the screen width with a 2:1 ratio. For example, 1080
                    // px gives a width of 1080 - 54 = 1026 and a height of 1026 / 2 = 513.
                    int ScreenWidth = ContextUtils.getScreenWidth(mActivity);
                    android.view.ViewGroup.LayoutParams para = holder.show_yun_iv.getLayoutParams();
                    Log.d(TAG, "layout height0: " + ScreenWidth);
                    Log.d(TAG, "layout width0: " + ((ScreenWidth - 54) / 2));
                    para.height = (ScreenWidth - 54) / 2;
                    para.width = ScreenWidth - 54;
                    holder.show_yun_iv.setLayoutParams(para);

                    ImageManager.getImageLoader().loadImage(mActivity, newsVo.getPic(), new Options.Builder().setErrorId(R.drawable.chat_thumbnail_default).setPlaceholderId(R.drawable.chat_thumbnail_default).build(), holder.show_yun_iv);

                } else if ("location".equals(messageType)) {//定位
                    // Location content is pipe-separated, for example 113.9|22.5|Street name. The
                    // first two parts are stored as tags for the map click.
                    holder.iv_express.setImageBitmap(null);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.img.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    String positionText = xmppMessage.getContent();
                    // split with an escaped pipe, because the pipe is a regex metacharacter. The
                    // two tag lines below read parts 0 and 1 before the length check.
                    String[] spStr = positionText.split("\\|");
                    holder.msgView.setVisibility(View.GONE);
                    // 经纬信息和坐标点的地理位置
                    holder.iv_location.setVisibility(View.VISIBLE);
                    // The ids used here are only tag keys. The click handler must read longitude
                    // with R.id.iv_taldazo and latitude with R.id.tv_acquire.
                    holder.iv_location.setTag(R.id.iv_taldazo, spStr[0]);
                    holder.iv_location.setTag(R.id.tv_acquire, spStr[1]);
                    holder.iv_location.setTag(R.id.tv_chatcontent, xmppMessage);
                    holder.iv_location.setOnClickListener(onClickListener);
                    holder.iv_location.setOnLongClickListener(msgOnLongClickListener);
                    // Three parts show the place name; two parts show the coordinates joined with
                    // a comma, such as 113.9,22.5. Any other count leaves the label hidden.
                    if (spStr != null && spStr.length != 0) {
                        if (spStr.length == 3) {
                            holder.tv_position.setVisibility(View.VISIBLE);
                            holder.tv_position.setText(spStr[2]);
                        } else if (spStr.length == 2) {
                            holder.tv_position.setVisibility(View.VISIBLE);
                            holder.tv_position.setText(spStr[0] + "," + spStr[1]);
                        }
                    }
                } else if ("order_transaction".equals(messageType)) {
                    //交易账单消息
                    holder.iv_portrait.setVisibility(View.GONE);
                    // Transaction notices fill the bill layout from the parsed JSON and hide the
                    // portrait.
                    holder.chat_share.setVisibility(View.GONE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.VISIBLE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    // The points row starts hidden, because a recycled bill row may still show it.
                    // It is shown again only when a points value is non-zero.
                    holder.chat_bill_paymonmeny_lequit_ly.setVisibility(View.GONE);

                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);

                    MyOder_transactionVo myOder_transactionVo = new MyOder_transactionVo();
                    myOder_transactionVo = JSONUtil.GetChatorder_transaction(xmppMessage.getContent());
                    holder.chat_bill_type_tv.setText(mActivity.getString(R.string.querybanlancepay));
                    holder.chat_bill_time_tv.setText(myOder_transactionVo.getCreatetime());
                    holder.chat_bill_paytype_tv.setText(myOder_transactionVo.getPaymark());
                    // 0: 使用 ezycoin、积分等字段显示金额；否则使用 totalprice
                    if (myOder_transactionVo.getIs_show_totalprice() == 0) {
                        // The sign is read from the printed number. -12.5 is shown as it is, while
                        // 30.0 becomes +30.0.
                        if (String.valueOf(myOder_transactionVo.getEzycoin()).startsWith("-")) {
                            holder.chat_bill_paymoneny_tv.setText(String.valueOf(myOder_transactionVo.getEzycoin()));
                        } else {
                            holder.chat_bill_paymoneny_tv.setText("+" + String.valueOf(myOder_transactionVo.getEzycoin()));
                        }
                        //线上商城金额为0时补上负号
                        if ("021".equals(myOder_transactionVo.getEtype()) && myOder_transactionVo.getEzycoin() == 0.0) {
                            // For etype 021 with a zero amount, the +0.0 written above is replaced
                            // by -0.0.
                            holder.chat_bill_paymoneny_tv.setText("-" + myOder_transactionVo.getEzycoin());
                        }

                        holder.chat_bill_paymonmeny_danwei_tv.setText(mActivity.getString(R.string.taldazo_coin));
                        Log.i(TAG, String.valueOf(myOder_transactionVo.getLeqty()));

                        // A zero value prints as 0.0 and keeps the row hidden. Any other value
                        // shows the row with a sign added as for the main amount.
                        if (!String.valueOf(myOder_transactionVo.getLeqty()).equals("0.0")) {
                            Log.i(TAG, String.valueOf(myOder_transactionVo.getLeqty()));
                            holder.chat_bill_paymonmeny_lequit_ly.setVisibility(View.VISIBLE);

                            if (String.valueOf(myOder_transactionVo.getLeqty()).startsWith("-")) {
                                holder.chat_bill_lequit_tv.setText(String.valueOf(myOder_transactionVo.getLeqty()));
                            } else {
                                holder.chat_bill_lequit_tv.setText("+" + String.valueOf(myOder_transactionVo.getLeqty()));
                            }
                            holder.chat_bill_lequit_danwei_tv.setText(mActivity.getString(R.string.new_ezyclou_point));

                        }

                        // Product points share the same text views as the value above. When both
                        // are non-zero, the product point value, written last, is what the row
                        // shows.
                        if (!String.valueOf(myOder_transactionVo.getProduct_point()).equals("0.0")) {
                            Log.i(TAG, String.valueOf(myOder_transactionVo.getProduct_point()));
                            holder.chat_bill_paymonmeny_lequit_ly.setVisibility(View.VISIBLE);

                            if (String.valueOf(myOder_transactionVo.getProduct_point()).startsWith("-")) {
                                holder.chat_bill_lequit_tv.setText(String.valueOf(myOder_transactionVo.getProduct_point()));
                            } else {
                                holder.chat_bill_lequit_tv.setText("+" + String.valueOf(myOder_transactionVo.getProduct_point()));
                            }
                            holder.chat_bill_lequit_danwei_tv.setText(mActivity.getString(R.string.eunion_newproudce));

                        }

                    } else {
                        // When the flag is not 0, the total price is shown with the order's
                        // currency code as its unit instead of the coin label.
                        if (String.valueOf(myOder_transactionVo.getTotalprice()).startsWith("-")) {
                            holder.chat_bill_paymoneny_tv.setText(String.valueOf(myOder_transactionVo.getTotalprice()));
                        } else {
                            holder.chat_bill_paymoneny_tv.setText("+" + String.valueOf(myOder_transactionVo.getTotalprice()));
                        }
                        holder.chat_bill_paymonmeny_danwei_tv.setText(myOder_transactionVo.getCycode());
                    }

                    holder.chat_bill_paystatu_tv.setText(myOder_transactionVo.getOrderstate());
                    holder.chat_bill_paybilltype_tv.setText(myOder_transactionVo.getOrdertype());
                    holder.chat_bill_payoder_tv.setText(myOder_transactionVo.getOrderid());
                    holder.chat_bill_payremark_tv.setText(myOder_transactionVo.getRemark());

                    // 1: 显示详情入口；其他: 不显示
                    if (myOder_transactionVo.getIs_link_detail() == 1) {
                        // The bill string joins the amount and unit texts already shown, for
                        // example -12.5 followed by the coin label. Both branches build the same
                        // string.
                        if (holder.chat_bill_paymoneny_tv.getText().toString().startsWith("-")) {
                            myOder_transactionVo.setBill(holder.chat_bill_paymoneny_tv.getText().toString() + holder.chat_bill_paymonmeny_danwei_tv.getText());
                        } else {
                            myOder_transactionVo.setBill(holder.chat_bill_paymoneny_tv.getText().toString() + holder.chat_bill_paymonmeny_danwei_tv.getText());
                        }
                        // The detail click handler reads this object back from the plain tag.
                        holder.chat_bill_more_tv.setTag(myOder_transactionVo);
                        holder.chat_bill_more_tv.setOnClickListener(onClickListener);
                        holder.click_lin_ly.setVisibility(View.VISIBLE);
                        holder.chat_bill_more_tv.setVisibility(View.VISIBLE);

                    } else {
                        // Clearing the listener keeps a recycled row from opening details of an
                        // earlier bill.
                        holder.chat_bill_more_tv.setOnClickListener(null);
                        holder.click_lin_ly.setVisibility(View.GONE);
                        holder.chat_bill_more_tv.setVisibility(View.GONE);
                    }

                } else if ("creditBill".equals(messageType) || "creditReviewNotPassed".equals(messageType) || "creditReviewPassed".equals(messageType)) {//  banlance credit  message type
                    // The three credit notices share one card. The type is copied into the parsed
                    // object so the click handler can tell them apart.
                    holder.chat_share.setVisibility(View.GONE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.VISIBLE);
                    holder.chat_ower_share.setVisibility(View.GONE);

                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    ChatBillVo chatBillVo = new ChatBillVo();
                    chatBillVo = JSONUtil.GetChatBillMessage(xmppMessage.getContent());
                    holder.chat_bill_ew_bill_content.setText(chatBillVo.getMsgText());

                    if ("creditBill".equals(messageType)) {
                        chatBillVo.setMsgType("creditBill");
                    } else if ("creditReviewNotPassed".equals(messageType)) {
                        chatBillVo.setMsgType("creditReviewNotPassed");
                    } else if ("creditReviewPassed".equals(messageType)) {
                        chatBillVo.setMsgType("creditReviewPassed");
                    }

                    // The card, its more area and its link text all carry the same object and
                    // listener, so a tap on any of them acts the same way.
                    holder.chat_bill_ew_bill_more_rl.setOnClickListener(onClickListener);
                    holder.chat_bill_ew_bill_more_rl.setTag(chatBillVo);
                    holder.chat_bill_ew_bill_lins_tv.setOnClickListener(onClickListener);
                    holder.chat_bill_ew_bill_lins_tv.setTag(chatBillVo);
                    holder.chat_bill_ew_bill.setOnClickListener(onClickListener);
                    holder.chat_bill_ew_bill.setTag(chatBillVo);

                } else if ("avchat".equals(messageType)) {//  音视频聊天消息
                    // Audio and video call records show an icon and a one-line summary.
                    holder.chat_share.setVisibility(View.GONE);
                    holder.chat_eunion_share.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_ower_share.setVisibility(View.GONE);
                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);

                    holder.rl_avchatcontent.setVisibility(View.VISIBLE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    AVChatContentVo avChatContentVo = new AVChatContentVo();
                    avChatContentVo = JSONUtil.GetAVChat(xmppMessage.getContent());
                    String msgText = "";
                    // Missed, Canceled and Rejected records all use the not-picked-up text.
                    // Success formats the call duration with parseSeconds, and any other state
                    // leaves the text empty.
                    if ("Missed".equals(avChatContentVo.getRecordState())) {
                        if ("AUDIO".equals(avChatContentVo.getAVChatType())) {
                            msgText = mActivity.getResources().getString(R.string.avchat_no_pick_up);

                        } else {
                            msgText = mActivity.getResources().getString(R.string.avchat_no_pick_up);
                        }
                    } else if ("Canceled".equals(avChatContentVo.getRecordState())) {
                        if ("AUDIO".equals(avChatContentVo.getAVChatType())) {
                            msgText = mActivity.getResources().getString(R.string.avchat_no_pick_up);

                        } else {
                            msgText = mActivity.getResources().getString(R.string.avchat_no_pick_up);
                        }
                    } else if ("Rejected".equals(avChatContentVo.getRecordState())) {
                        if ("AUDIO".equals(avChatContentVo.getAVChatType())) {
                            msgText = mActivity.getResources().getString(R.string.avchat_no_pick_up);

                        } else {
                            msgText = mActivity.getResources().getString(R.string.avchat_no_pick_up);
                        }
                    } else if ("Success".equals(avChatContentVo.getRecordState())) {
                        if ("AUDIO".equals(avChatContentVo.getAVChatType())) {
                            msgText = mActivity.getResources().getString(R.string.voicechat_call_time, parseSeconds(avChatContentVo.getDuration()));

                        } else {
                            msgText = mActivity.getResources().getString(R.string.avchat_call_time, parseSeconds(avChatContentVo.getDuration()));

                        }
                    }

                    // AUDIO selects the voice icon; any other call type gets the video icon.
                    if ("AUDIO".equals(avChatContentVo.getAVChatType())) {
                        holder.iv_avchatcontent.setBackgroundResource(R.drawable.chat_voice);
                    } else {
                        holder.iv_avchatcontent.setBackgroundResource(R.drawable.chat_video);
                    }
                    holder.tv_avchatcontent.setText(msgText);
                } else if ("eunionMerchantUpgrade".equals(messageType)) {
                    // Merchant upgrade notices show the msgText field of the parsed content as
                    // plain text. A null parse result leaves the text view unchanged.
                    holder.msgView.setOnLongClickListener(msgOnLongClickListener);
                    holder.msgView.setTag(R.id.tv_chatcontent, xmppMessage);
                    holder.msgView.setVisibility(View.VISIBLE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.img.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);

                    holder.rl_avchatcontent.setVisibility(View.GONE);
                    holder.chat_qr_reward.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    ChatBillVo chatBillVo = new ChatBillVo();
                    chatBillVo = JSONUtil.GetChatBillMessage(xmppMessage.getContent());
                    if (chatBillVo != null) {
                        holder.msgView.setText(chatBillVo.getMsgText());
                    }
                } else if ("expression".equals(messageType) || "text".equals(messageType)) {// 文本信息
                    // Expression messages, and text that ExpressionUtil recognises as a large
                    // expression, are tried as stickers first.
                    if ("expression".equals(messageType) || ExpressionUtil.isBigExpression(xmppMessage.getContent())) {// 是否是表情
                        int resourceId = ExpressionUtil.getExpressionResource(xmppMessage.getContent());
                        // A result of -1 means no sticker, so the text path below is used. -2
                        // shows a text tip, and any other value is a drawable resource to display.
                        if (-1 != resourceId) {// 大表情
                            if (-2 == resourceId) { // 表示不支持该版本
                                holder.msgView.setOnLongClickListener(msgOnLongClickListener);
                                holder.msgView.setTag(R.id.tv_chatcontent, xmppMessage);
                                holder.msgView.setVisibility(View.VISIBLE);
                                holder.voiceView.setVisibility(View.GONE);
                                holder.img.setVisibility(View.GONE);
                                holder.chat_friendcard_rl.setVisibility(View.GONE);
                                holder.rl_chat_transfer.setVisibility(View.GONE);
                                holder.rl_chat_redpacket.setVisibility(View.GONE);
                                holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                                holder.rl_avchatcontent.setVisibility(View.GONE);

                                holder.chat_qr_reward.setVisibility(View.GONE);
                                holder.ll_express.setVisibility(View.GONE);
                                holder.ll_chatImg.setVisibility(View.GONE);
                                String msgText = mActivity.getResources().getString(R.string.no_expression_tip);
                                holder.msgView.setText(msgText);
                                // Returning here ends fullView, because this branch is the last
                                // step of the method.
                                return;
                            }
                            // Stickers are shown in the expression view with no click action; only
                            // the long-click menu is attached.
                            holder.msgView.setVisibility(View.GONE);
                            holder.voiceView.setVisibility(View.GONE);
                            holder.ll_chatImg.setVisibility(View.GONE);
                            holder.ll_express.setVisibility(View.VISIBLE);
                            holder.iv_express.setImageBitmap(null);
                            holder.iv_express.setTag(R.id.tv_chatcontent, xmppMessage);
                            holder.iv_express.setOnClickListener(null);
                            holder.iv_express.setOnLongClickListener(msgOnLongClickListener);
                            ImageManager.getImageLoader().loadImage(mActivity, Integer.valueOf(resourceId), holder.iv_express);
                            return;
                        }
                    }

                    // Plain text path. msgView stays hidden at first, and a sender id ending in
                    // 10000 may show a reward card in its place.
                    holder.msgView.setOnLongClickListener(msgOnLongClickListener);
                    holder.msgView.setTag(R.id.tv_chatcontent, xmppMessage);
                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.img.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);

                    holder.rl_avchatcontent.setVisibility(View.GONE);

                    holder.chat_qr_reward.setVisibility(View.GONE);
                    // The listener is attached while the card is hidden. The reward branches below
                    // decide whether the card becomes visible.
                    holder.chat_qr_reward.setOnClickListener(onClickListener);

                    holder.ll_express.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);

                    String str = "";
                    if (TextUtils.isEmpty(xmppMessage.getContent())) {
                        str = "";
                    } else {
                        str = xmppMessage.getContent();
                    }

                    // For senders whose id ends in 10000, the content is parsed both as an advert
                    // reward and as an order reward.
                    if (xmppMessage.getSender().endsWith("10000")) {
                        AdvLinRewareVo advLinRewareVo = new AdvLinRewareVo();
                        advLinRewareVo = JSONUtil.GetAdvLinReward(str);

                        OrderRewardVo orderRewardVo = new OrderRewardVo();
                        orderRewardVo = JSONUtil.GetOrderReward(str);
                        // When neither parse succeeds, the content is shown as plain text.
                        if (advLinRewareVo == null && orderRewardVo == null) {
                            holder.chat_qr_reward.setOnClickListener(null);
                            holder.msgView.setVisibility(View.VISIBLE);
                        } else {
                            // An advert reward sets a null tag, which makes the click handler open
                            // AdvRewardActivity.
                            if (advLinRewareVo != null && advLinRewareVo.getConfirmText() != null) {
                                holder.chat_qr_reward.setOnClickListener(onClickListener);
                                holder.chat_qr_reward.setTag(null);
                                holder.chat_qr_reward.setVisibility(View.VISIBLE);
                                holder.chat_qr_content.setText(advLinRewareVo.getConfirmText());
                            }
                            // An order reward tags the message, which makes the click handler open
                            // the referral detail. If both rewards parse, this one is written last
                            // and wins.
                            if (orderRewardVo != null && orderRewardVo.getContent() != null) {
                                holder.chat_qr_reward.setOnClickListener(onClickListener);
                                holder.chat_qr_reward.setTag(xmppMessage);
                                holder.chat_qr_reward.setVisibility(View.VISIBLE);
                                holder.chat_qr_content.setText(orderRewardVo.getContent());
                            }

                        }
                    } else {
                        // Messages from other senders always show as plain text.
                        holder.msgView.setVisibility(View.VISIBLE);
                    }

                    // Emoji codes are turned into image spans first; SpannableUtil then adds link
                    // spans that call spanCallBack. LinkMovementMethod is what lets those spans
                    // receive taps.
                    if (xmppMessage.isHasExpression()) {
                        SpannableString spannableString = ExpressionUtil.getExpressionString(mActivity, str);
                        spannableString = SpannableUtil.getSpannableString(spannableString, spanCallBack);
                        holder.msgView.setText(spannableString);
                        holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        // 正则表达式解析
                        SpannableString spannableString = SpannableUtil.getSpannableString(str, spanCallBack);
                        // Without emoji, the raw string goes straight to SpannableUtil for link
                        // detection.
                        holder.msgView.setText(spannableString);
                        holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else if ("readDestroy".equals(messageType)) {// 阅后即焚
                    // Read-destroy messages show a closed image once opened, and a tappable image
                    // with a hint before that.
                    holder.msgView.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.img.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.chat_qr_reward.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_read_destroy.setVisibility(View.VISIBLE);
                    // A clicked message loses its click listener, so it cannot be opened a second
                    // time from this row.
                    if (xmppMessage.isClicked()) {
                        holder.chat_read_destroy.setOnClickListener(null);
                        holder.chat_read_destroy_text.setVisibility(View.GONE);
                        if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
                            holder.chat_read_destroy_image.setBackgroundResource(R.drawable.chat_snap_right_close);
                        } else {
                            holder.chat_read_destroy_image.setBackgroundResource(R.drawable.chat_snap_left_close);
                        }
                    } else {
                        holder.chat_read_destroy.setOnClickListener(onClickListener);
                        holder.chat_read_destroy_text.setVisibility(View.VISIBLE);
                        if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
                            holder.chat_read_destroy_image.setBackgroundResource(R.drawable.chat_snap_right);
                        } else {
                            holder.chat_read_destroy_image.setBackgroundResource(R.drawable.chat_snap_left);
                        }
                    }
                    // The position is the plain tag. The click handler sends it to
                    // AutoCloseImageActivity along with the row's image and hint views.
                    holder.chat_read_destroy.setTag(Integer.valueOf(position));
                    holder.chat_read_destroy.setTag(R.id.chat_read_destroy_text, holder.chat_read_destroy_text);
                    holder.chat_read_destroy.setTag(R.id.chat_read_destroy_image, holder.chat_read_destroy_image);
                    holder.chat_read_destroy.setTag(R.id.tv_chatcontent, xmppMessage);
                    holder.chat_read_destroy.setOnLongClickListener(msgOnLongClickListener);
                } else if ("typeFileForward".equals(messageType)) {// 转发的文件
                    // Forwarded files use the file card. Unlike the FILE branch, a missing path is
                    // checked here before the size is read.
                    holder.msgView.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.chat_qr_reward.setVisibility(View.GONE);
                    holder.chat_bill_ew_bill.setVisibility(View.GONE);
                    holder.chat_file.setVisibility(View.VISIBLE);
                    holder.chat_file.setTag(R.id.tv_chatcontent, xmppMessage);
                    holder.chat_file.setTag(R.id.chat_file_progress, holder.chat_file_progress);
                    holder.chat_file.setOnClickListener(onClickListener);
                    holder.chat_file.setOnLongClickListener(msgOnLongClickListener);
                    holder.chat_file_name.setText(xmppMessage.getMessage());
                    String titleName = xmppMessage.getMessage();
                    if (!TextUtils.isEmpty(titleName)) {
                        String type = "";
                        String[] types = titleName.split("\\.");
                        if (types.length > 1) {
                            type = types[1].toLowerCase();
                        }
                        if ("txt".equals(type)) {
                            holder.chat_file_icon.setImageResource(R.drawable.icon_txt);
                        } else if ("docx".equals(type) || "doc".equals(type)) {
                            holder.chat_file_icon.setImageResource(R.drawable.icon_word);
                        } else if ("xls".equals(type) || "xlsx".equals(type)) {
                            holder.chat_file_icon.setImageResource(R.drawable.icon_excel);
                        } else if ("ppt".equals(type) || "pptx".equals(type)) {
                            holder.chat_file_icon.setImageResource(R.drawable.icon_ppt);
                        } else if ("pdf".equals(type)) {
                            holder.chat_file_icon.setImageResource(R.drawable.icon_pdf);
                        } else {
                            holder.chat_file_icon.setImageResource(R.drawable.file_default);
                        }
                    }
                    if (xmppMessage.getSendStatus() == XMPPUtils.MessageStatusEnum.SENDED
                            || xmppMessage.getSendStatus() == XMPPUtils.MessageStatusEnum.FAILED
                            || xmppMessage.getSendStatus() == XMPPUtils.MessageStatusEnum.SENDING) {
                        holder.chat_file_progress.setVisibility(View.GONE);
                    }
                    String filePath = xmppMessage.getFilePath();
                    // A null or empty path leaves the size label as the recycled row had it.
                    if (!TextUtils.isEmpty(filePath)) {
                        if (filePath.startsWith("http")) {
                            long fileSize = xmppMessage.getFileSize();
                            holder.chat_file_size.setText(FileUtils.getFileSize(fileSize));
                        } else {
                            File file = new File(xmppMessage.getFilePath());
                            holder.chat_file_size.setText(FileUtils.getFileSize(file));
                        }
                    }
                } else {// 不支持的消息类型
                    // Unknown message types show the same unsupported-content text used for
                    // unsupported stickers.
                    holder.msgView.setOnLongClickListener(msgOnLongClickListener);
                    holder.msgView.setTag(R.id.tv_chatcontent, xmppMessage);
                    holder.msgView.setVisibility(View.VISIBLE);
                    holder.voiceView.setVisibility(View.GONE);
                    holder.img.setVisibility(View.GONE);
                    holder.chat_friendcard_rl.setVisibility(View.GONE);
                    holder.rl_chat_transfer.setVisibility(View.GONE);
                    holder.rl_chat_redpacket.setVisibility(View.GONE);
                    holder.chat_ezycloud_push_ly.setVisibility(View.GONE);
                    holder.rl_avchatcontent.setVisibility(View.GONE);
                    holder.chat_qr_reward.setVisibility(View.GONE);
                    holder.ll_express.setVisibility(View.GONE);
                    holder.ll_chatImg.setVisibility(View.GONE);
                    String msgText = mActivity.getResources().getString(R.string.no_expression_tip);
                    holder.msgView.setText(msgText);
                    holder.chat_read_destroy.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 阅后即焚消息移除时显示的图片
     */
    private ImageView snapView;

    /**
     * The size is 106 by 96 raw pixels, not dp. This view receives the snap drawable in
     * removeItem, and the read-destroy click replaces it with the row's own image view.
     */
    private void initSnapImageView() {
        snapView = new ImageView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(106, 96);
        snapView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        snapView.setLayoutParams(params);
    }

    /**
     * Holds the last delayed refresh posted by removeItem.
     */
    private Runnable mRunnable;

    /**
     * Shows the burn drawable for the message's direction, then asks ChatActivity to refresh that
     * position one second later, which gives the drawable time to be seen. The position is
     * captured when the call is made, so the host must still treat it as the same row when the
     * refresh runs.
     */
    public void removeItem(int position, XMPPMessage message) {
        if (message.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
            ImageManager.getImageLoader().loadImage(mActivity, Integer.valueOf(R.drawable.snap_out), new Options.Builder().setType(1).build(), snapView);
            Log.d("SnapView", snapView.toString());
        } else {
            ImageManager.getImageLoader().loadImage(mActivity, Integer.valueOf(R.drawable.snap_in), new Options.Builder().setType(1).build(), snapView);
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                ((ChatActivity) mActivity).refreshAdapter(position);
            }
        };
        Log.d("mRunnable", mRunnable.toString());
        mHandler.postDelayed(mRunnable, 1000L);
    }

    /**
     * Formats an int in the default locale with at most one fraction digit. A whole number has no
     * fraction, so 1536 becomes 1,536 where grouping is used.
     */
    private String byte2M(int fileSize) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        return nf.format(fileSize);
    }

    /**
     * One listener serves every clickable part and tells them apart by view id. Each branch reads
     * the tag keys that fullView set for that view, so a key changed in one place must change in
     * the other.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_portrait) {// 查看用户的基本信息
				XMPPMessage xmppMessage = (XMPPMessage) v.getTag();
				// Tapping the portrait of a note to oneself does nothing.
				if (!xmppMessage.getSender().equals(xmppMessage.getReceiver())) {

					if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT){
						Intent intent = new Intent(mActivity, UserInfoActivity.class);
						mActivity.startActivity(intent);
					}else {
						// Incoming group rows open the sender's detail screen. One-to-one rows
						// open the team screen for the team chat, and otherwise the detail screen
						// of the chat peer with its name.
						if (mIsGroupChat) {
							Intent intent = new Intent(mActivity, ContactDetailActivity.class);
							intent.putExtra("cloudconstant_userid", xmppMessage.getSender());
							mActivity.startActivity(intent);
						} else {
							//生活助手团队
							if (mChatUri.equals(mActivity.getString(R.string.hotapp_team_id))){
								Intent intent = new Intent(mActivity, HotAppTeamDetailActivity.class);
								mActivity.startActivity(intent);
							}else {
								Intent intent = new Intent(mActivity, ContactDetailActivity.class);
								intent.putExtra("cloudconstant_userid", mChatUri);
								intent.putExtra("cloudconstant_name", mChatUserName);
								mActivity.startActivity(intent);
							}

						}

					}
				}

			} else if (v.getId() == R.id.chat_bill_ew_bill|| v.getId() == R.id.chat_bill_ew_bill_lins_tv
					||v.getId() == R.id.chat_bill_ew_bill_more_rl) {// 便民号账单
				// creditBill and creditReviewPassed open the repayment bill list. Any other type,
				// here creditReviewNotPassed, opens repayment for the bill id parsed as an
				// Integer.
				ChatBillVo billVo = (ChatBillVo) v.getTag();
				if(billVo.getMsgType().equals("creditBill")|| billVo.getMsgType().equals("creditReviewPassed")) {
					Intent intent=new Intent(mActivity,RepaymentBillActivity.class);
					mActivity.startActivity(intent);
				}
				else
					RepaymentNowActivity.start(mActivity,null, Integer.valueOf(billVo.getBillId()),0.0,0.0,null);
			} else if (v.getId() == R.id.tv_chatimg) {// 图片浏览
				// Builds an album of every photo in this conversation and opens it at the tapped
				// photo.
				XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.tv_chatimg);

				List<XMPPMessage> list;
				// A null group id reads one-to-one photos; any other value reads group photos. The
				// 100000 limit is meant to fetch the whole history in one call.
				if (xmppMessage.getGroupId() == null ){

					list = XMPPMessageDataManager.getPicXMPPMessageList(mActivity, mLoginUserId, mChatUri, 0, 100000,null);
				}else {
					list = XMPPMessageDataManager.getGrouppicMessageList(mActivity, mLoginUserId, mChatUri, 0, 100000,null);
				}

				// Sorting by id in descending order and then reversing gives ascending id order.
				// For example, ids 7, 3, 9 sort to 9, 7, 3 and reverse to 3, 7, 9.
				Collections.sort(list,new Comparator<XMPPMessage>() {
					public int compare(XMPPMessage lhs, XMPPMessage rhs) {
						return new Integer(rhs.getId()).compareTo(new Integer(lhs.getId()));
					}
				});
				ArrayList<AlbumPhotoInfo> albumPhotos = new ArrayList<AlbumPhotoInfo>();
				int index = 0;
				if (list != null && list.size() >0) {
					Log.i(TAG,  "list" + list.toString());
					Collections.reverse(list);
					for (int i = 0 ; i < list.size(); i++) {

						// The index of the tapped message in ascending order becomes the start
						// page. With 3, 7, 9 and a tap on id 7 the index is 1; if no id matches,
						// it stays 0.
						if (xmppMessage.getId() == list.get(i).getId()){
							index = i;
						}
						AlbumPhotoInfo albumPhoto = new AlbumPhotoInfo();
						String path = list.get(i).getFilePath();
						if (TextUtils.isEmpty(path)){
							path = list.get(i).getOriginalFilePath();
						}
						if (path.startsWith("http")){
							albumPhoto.setPhotourl(path);
						}else {
							albumPhoto.setPhotourl("file://" + path);
						}
						albumPhotos.add(albumPhoto);
					}
					Log.i(TAG,  "albumPhotos" + albumPhotos.toString());

					// If the query returns no photos, nothing is opened.
					Bundle bundle = new Bundle();
					Intent intent = new Intent(mActivity, AlbumPhotoActivity.class);
					bundle.putBoolean( "from_detail_activity", true);
					bundle.putParcelableArrayList(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST, albumPhotos);
					bundle.putInt(AlbumPhotoActivity.EXTRA_SETICON, index);
					bundle.putString(AlbumPhotoActivity.FROMTYPE,"ChatActivity");
					bundle.putBoolean(AlbumPhotoActivity.ISALOWCLICKFINISH, false);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}

			} else if (v.getId() == R.id.chat_bill_more_tv) {
				MyOder_transactionVo myOder_transactionVo = (MyOder_transactionVo) v.getTag();
				// The intent starts with MerchantBusinessReciverActivity, so an etype matched by
				// none of the branches below opens that screen with the common extras.
				Intent intents = new Intent(mActivity,MerchantBusinessReciverActivity.class);
				// The common extras are the entry id, etype, the bill string built in fullView,
				// the loan coin values and both balances with the coin label appended.
				intents.putExtra(TransferDetailActivity.EID, myOder_transactionVo.getEid());
				intents.putExtra(TransferDetailActivity.ETYPE, myOder_transactionVo.getEtype());
				intents.putExtra(TransferDetailActivity.BILL, myOder_transactionVo.getBill());
				intents.putExtra("before_loan_coin",String.valueOf(myOder_transactionVo.getBefore_loan_coin()));
				intents.putExtra("after_loan_coin",String.valueOf(myOder_transactionVo.getAfter_loan_coin()));
				intents.putExtra(TransferDetailActivity.AFTER_BALANCE,String.valueOf(myOder_transactionVo.getAftbalance2())+mActivity.getString(R.string.taldazo_coin));
				intents.putExtra(TransferDetailActivity.BEFORE_BALANCE,String.valueOf(myOder_transactionVo.getBefbalance2())+mActivity.getString(R.string.taldazo_coin));
				// The etype string picks the detail screen by exact comparison. Shopping types add
				// leqty and product point balances, and ppoint_exchg_coin sends a prepared model
				// instead.
				if(myOder_transactionVo.getEtype().equals("013") ||  myOder_transactionVo.getEtype().equals("016")){//转账详情
					intents.setClass(mActivity,TransferDetailActivity.class);
				}
				else if( (myOder_transactionVo.getEtype().equals("005")) || (myOder_transactionVo.getEtype().equals("006")) || (myOder_transactionVo.getEtype().equals("004")) || (myOder_transactionVo.getEtype().equals("003"))  ){//兑换详情

					intents.putExtra("before_loan_coin",String.valueOf(myOder_transactionVo.getBefore_loan_coin()));
					intents.putExtra("after_loan_coin",String.valueOf(myOder_transactionVo.getAfter_loan_coin()));
					intents.setClass(mActivity,ExchangeBillDetailActivity.class);
				}else if((myOder_transactionVo.getEtype().equals("014") || myOder_transactionVo.getEtype().equals("015"))  ){//推荐兑换
					intents.setClass(mActivity,ExchangeReferralDetailActivity.class);
				}else if((myOder_transactionVo.getEtype().equals("017") ||  myOder_transactionVo.getEtype().equals("019"))  ){//现金券账单
					intents.setClass(mActivity,MyCashBillActivity.class);
				}else if(myOder_transactionVo.getEtype().equals("018") ||  myOder_transactionVo.getEtype().equals("020")){//现金券账单反馈
					intents.setClass(mActivity,MyCashBillFeedBackActivity.class);
				}else  if( (myOder_transactionVo.getEtype().equals("021")) || (myOder_transactionVo.getEtype().equals("023")) ){//线上商城
					intents.putExtra(ShoppingReciverActivity.BEFBALACE_LEQTY,String.valueOf(myOder_transactionVo.getBefbalance_leqty()));
					intents.putExtra(ShoppingReciverActivity.AFTERBALANCE_LEQTY,String.valueOf(myOder_transactionVo.getAftbalance_leqty()));
					intents.putExtra(ShoppingReciverActivity.BEFDBALANCE_PRODUCE_POINT,String.valueOf(myOder_transactionVo.getBefbalance_product_point()));
					intents.putExtra(ShoppingReciverActivity.AFTBALANCE_PRODUCE_POINT,String.valueOf(myOder_transactionVo.getAftbalance_product_point()));
					intents.putExtra("data",myOder_transactionVo.getProduct_point());
					intents.setClass(mActivity,ShoppingReciverActivity.class);
				}else if( (myOder_transactionVo.getEtype().equals("022")) || (myOder_transactionVo.getEtype().equals("024"))){//线上商城 反馈
					intents.setClass(mActivity,ShoppingFeedBackActivity.class);
				}else if( (myOder_transactionVo.getEtype().equals("027")) || (myOder_transactionVo.getEtype().equals("031"))  ){//eunion 扫码
					intents.setClass(mActivity,ChatMechantuserPayActivity.class);
				}else if( (myOder_transactionVo.getEtype().equals("029")) || (myOder_transactionVo.getEtype().equals("032"))){
					intents.setClass(mActivity,MerchantBusinessReciverActivity.class);
				}else if( (myOder_transactionVo.getEtype().equals("028")) || (myOder_transactionVo.getEtype().equals("030"))){
					intents.setClass(mActivity,ShoppingFeedBackActivity.class);
				}else if( myOder_transactionVo.getEtype().equals("ppoint_exchg_coin") ){ //点数兑换

					// The product point screen receives one model with every amount already joined
					// to its unit label, so that screen formats nothing itself.
					ProductPointsBillDetailModel productPointsBillDetailModel = new ProductPointsBillDetailModel();

					productPointsBillDetailModel.setEid(myOder_transactionVo.getEid());
					productPointsBillDetailModel.setProduct_point(myOder_transactionVo.getProduct_point()+mActivity.getString(R.string.new_shopping_product_point));
					productPointsBillDetailModel.setEzycoin(myOder_transactionVo.getEzycoin()+mActivity.getString(R.string.taldazo_coin));
					productPointsBillDetailModel.setBefbalance2(myOder_transactionVo.getBefbalance2()+mActivity.getString(R.string.taldazo_coin));
					productPointsBillDetailModel.setAftbalance2(myOder_transactionVo.getAftbalance2()+mActivity.getString(R.string.taldazo_coin));
					productPointsBillDetailModel.setAftbalance_product_point(myOder_transactionVo.getAftbalance_product_point()+mActivity.getString(R.string.new_shopping_product_point));
					productPointsBillDetailModel.setBefbalance_product_point(myOder_transactionVo.getBefbalance_product_point()+mActivity.getString(R.string.new_shopping_product_point));
					productPointsBillDetailModel.setCreatetime(myOder_transactionVo.getCreatetime());
					productPointsBillDetailModel.setOrdertype(myOder_transactionVo.getOrdertype());
					productPointsBillDetailModel.setOrderstate(myOder_transactionVo.getOrderstate());

					intents.putExtra("data",productPointsBillDetailModel);

					intents.setClass(mActivity,ProductPointBillDetailActivity.class);
				}
				mActivity.startActivity(intents);
			} else if (v.getId() == R.id.show_yun_more_rl) {// 显示消息
				// The more link opens the stored link string as it is, in the in-app web view.
				String url = (String) v.getTag(R.id.show_yun_more_rl);
				AppContextUtils.openUrlInWebview(mActivity, url, mActivity.getString(R.string.hotapp_team), 1);
			} else if (v.getId() == R.id.show_yun_iv) {// 显示消息
				// The content is parsed again from the message instead of being stored on the
				// view.
				XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.show_yun_iv);
				OwerNewsVo owerNewsVo = new OwerNewsVo();
				owerNewsVo = JSONUtil.GetChatOwerNews(xmppMessage.getContent());
				String filePath = owerNewsVo.getPic();
				if (xmppMessage.getMessageType().equals("mulit")) {
					String url = owerNewsVo.getLink();
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url = "http://" + url;
					}
					AppContextUtils.openUrlInWebview(mActivity, url, mActivity.getString(R.string.hotapp_team), 1);
				} else {
					Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
					if (!TextUtils.isEmpty(filePath)) {
						intent.putExtra("original_file_path", filePath);
						intent.putExtra("from_page", "ChatActivity");
						mActivity.startActivity(intent);
					}
				}
			} else if (v.getId() == R.id.iv_warning) {// 发送消息失败
				// Resending happens only after the user confirms; the host carries out the resend
				// through onResendMessage.
				final XMPPMessage xmppMessage = (XMPPMessage) v.getTag();
				DialogUtil.show(mActivity, mActivity.getString(R.string.is_resend_msg), new DialogUtil.OnDialogclickListenr() {

					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
							mAdapterCallBack.onResendMessage(xmppMessage);
						}
					}
				});

			} else if (v.getId() == R.id.formclient_row_voice) {// 点击播放并监听播放状态
				// Tapping a voice bubble hides its unread dot and cancels any running animation.
				// It then stops playback if this message is the one playing, or otherwise starts
				// this message.
				ImageView iv = (ImageView) v;
				ImageView iv_tip = (ImageView) v.getTag(R.id.iv_tip);
				if (iv_tip != null) {
					iv_tip.setVisibility(View.GONE);
				}
				XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.tv_chatcontent);
				if (voiceAnimaTask != null) {
					voiceAnimaTask.cancel(true);
					voiceAnimaTask = null;
				}
				// A second tap on the playing message only stops it, so the bubble toggles.
				if (AudioManager.getInstance().isMessagePlaying(xmppMessage)) {
					AudioManager.getInstance().stop();
				} else {
					AudioManager.getInstance().stop();
					// The task constructor stores itself in voiceAnimaTask and starts the
					// proximity sensor before preparation begins.
					voiceAnimaTask = new VoiceAnimaTask(iv, xmppMessage);

					// Audio is started from onReady, after preparation. The animation runs only
					// once playback actually starts.
					AudioManager.getInstance().prepareMessage(xmppMessage, new OnAudioMessageStateListener() {
						/**
						 * 音频准备完成并即将播放<p>
						 */
						@Override
						public void onReady(XMPPMessage xmppMessage) {
							// 设置消息的播放状态
							xmppMessage.setAudioPlayed(true);
							// The played flag is set on the message and saved through the group or
							// the single-chat store before audio starts, so the unread dot stays
							// hidden after a reload.
							if (mIsGroupChat) {
								XMPPMessageDataManager.updateGroupMessageFilePath(mActivity, xmppMessage.getMediaFilePath(), String.valueOf(xmppMessage.getId()), true);
							} else {
								XMPPMessageDataManager.updateMessageFilePath(mActivity, xmppMessage.getMediaFilePath(), String.valueOf(xmppMessage.getId()), true);
							}
							// 开启音频播放
							AudioManager.getInstance().start();
							// 开启播放动画
							voiceAnimaTask.execute();

						}

						/**
						 * 音频播放异常<p>
						 */
						@Override
						public void onFailed(String failedText, XMPPMessage xmppMessage) {
							// On failure the animation task never runs, so its end callbacks
							// cannot release the sensor; it is released here instead.
							Toast.makeText(mActivity, failedText, Toast.LENGTH_SHORT).show();
							ProximityUtil.stopProximitySensorForActivity(mActivity);
						}
					});
				}

			} else if (v.getId() == R.id.chat_read_destroy) {
				// The clicked flag is set on the tagged message and on the list entry with the
				// same id, then saved, so the row rebuilds in its closed state.
				XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.tv_chatcontent);
                xmppMessage.setMessageClicked(true);
                for (int i = 0; i < mMessageList.size(); i++) {
                    XMPPMessage curListMessage = mMessageList.get(i);
                    if (curListMessage.getId() == xmppMessage.getId()) {
                        curListMessage.setMessageClicked(true);
                        break;
                    }
                }
                XMPPMessageDataManager.addMessageAsync(mActivity, mLoginUserId, "", xmppMessage, mContactId, mChatUserName);
				Log.d("Snap Chat", xmppMessage.toString());
				String filePath = xmppMessage.getFilePath();
				// With no file path the message is only marked clicked, and no viewer opens.
				if (!TextUtils.isEmpty(filePath)) {
					if (!filePath.startsWith("http")) {
						filePath = "file://" + filePath;
					}
					// snapView now points at this row's image view, so a later removeItem loads
					// the burn drawable into this row.
					snapView = (ImageView) v.getTag(R.id.chat_read_destroy_image);
					int position = (Integer) v.getTag();
					TextView chat_read_destroy_text = (TextView) v.getTag(R.id.chat_read_destroy_text);
					chat_read_destroy_text.setVisibility(View.GONE);
					Log.d("Snap Chat Click", snapView.toString());
					Bundle urlBundle = new Bundle();
					urlBundle.putString("url", filePath);
					urlBundle.putInt("position", position);
					Log.d("Snap Chat", "" + position);
					urlBundle.putSerializable("message", xmppMessage);
					Intent intent = new Intent(mActivity, AutoCloseImageActivity.class);
					intent.putExtras(urlBundle);
					// Started for result with request code 33. The url, position and message go in
					// the bundle for the host's result handling.
					mActivity.startActivityForResult(intent, 33);
				}
			} else if (v.getId() == R.id.chat_file) {// 打开或下载文件
				// Remote files are saved under a folder named after the message's server time in
				// milliseconds, inside a root that depends on whether an SD card exists.
				final XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.tv_chatcontent);
				final ProgressBar progressBar = (ProgressBar) v.getTag(R.id.chat_file_progress);
				final String filePath = xmppMessage.getFilePath();
				final String parentFile;
				if (FileTools.isSdCardExist(mActivity, false)) {
					parentFile = FileUtils.getSDCARDRoot() + "/EzyCloud/File/";
				} else {
					parentFile = mActivity.getFilesDir() + "/File/";
				}
				if (filePath.startsWith("http")) {
					// For example, a server time of 1500000000000 and the name a.pdf give the path
					// root + 1500000000000/a.pdf. A null server time is not handled on this path.
					final String datePath = String.valueOf(xmppMessage.getServerDateTime().getTime()) + "/";
					final String saveFilePath = parentFile.concat(datePath).concat(xmppMessage.getMessage());
					File file = new File(saveFilePath);
					// The file name comes from the message. A name such as ../x.txt resolves
					// outside the dated folder, fails this check and shows the not-found toast.
					if (!isInsideFolder(new File(parentFile.concat(datePath)), file)) {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.im_file_no_exist), Toast.LENGTH_SHORT).show();
						return;
					}
					// A copy that was downloaded earlier is opened directly; otherwise the
					// download is confirmed first.
					if (file.exists()) {
						FileUtils.openFile(mActivity, saveFilePath);
					} else {

						DialogUtil.show(mActivity, mActivity.getResources().getString(R.string.im_sure), new DialogUtil.OnDialogclickListenr() {

							@Override
							public void onClickCallBack(boolean isRight) {
								if (isRight) {
									// With no network the toast is shown and no download starts.
									if (!AppContextUtils.getNetWorkSate(mActivity)) {
										Toast.makeText(mActivity, mActivity.getResources().getString(R.string.nonetwordremindtext), Toast.LENGTH_SHORT).show();
									} else {
										progressBar.setVisibility(View.VISIBLE);
										// Every end callback hides the bar: completion, failure
										// and exception alike.
										NetworkManager.download(filePath, saveFilePath, new IDownloadCallBack() {
											@Override
											public void onComplete(String url, File file) {
												progressBar.setVisibility(View.GONE);
											}

											@Override
											public void onFailed(String url, String errorInfo) {
												progressBar.setVisibility(View.GONE);
											}

											@Override
											public void onException(String url, Throwable throwable) {
												progressBar.setVisibility(View.GONE);
											}

											@Override
											public void onProgress(long progress, long total) {
												if (progressBar.getVisibility() == View.GONE) {
													progressBar.setVisibility(View.VISIBLE);
												}
												// Progress is a percentage. For example, 512 of 2048
												// bytes gives 512 * 100 / 2048 = 25.
												progressBar.setProgress((int) (progress * 100 / total));
											}
										});

									}
								}
							}
						});
					}
				} else {
					// A local path is opened if the file still exists; otherwise a not-found toast
					// is shown.
					File file = new File(filePath);
					if (file.exists()) {
						FileUtils.openFile(mActivity, filePath);
					} else {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.im_file_no_exist), Toast.LENGTH_SHORT).show();
					}
				}
			}
			// 视频
			else if (v.getId() == R.id.iv_video) {
                // Tapping the thumbnail starts a download for remote videos or plays local ones.
                XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.iv_video);
                playVideo(v, xmppMessage);
            }
            // 视频-开始
            else if (v.getId() == R.id.btn_video_play) {
                XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.btn_video_play);
                if (xmppMessage != null) {
                    xmppMessage.setFileDownloadOrUploadStatus(XMPPUtils.FileDownLoadOrUpLoadStatus.PLAY);
                    // For an outgoing video, play means uploading again through onResendMessage;
                    // for an incoming one it means starting the download.
                    if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
                        // 自己发送的视频文件
                        mAdapterCallBack.onResendMessage(xmppMessage);
                    } else {

                        playVideo(v, xmppMessage);
                    }
                    // The refresh redraws the buttons from the PLAY status set above.
                    notifyDataSetChanged();
                }

            }
            // 视频-暂停
            else if (v.getId() == R.id.btn_video_pause) {
                // Pause sets the status to PAUSE. For uploads it shuts down the connection manager
                // of the HttpClient stored for this file path; for downloads it asks the helper to
                // pause.
                XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.btn_video_pause);
                xmppMessage.setFileDownloadOrUploadStatus(XMPPUtils.FileDownLoadOrUpLoadStatus.PAUSE);
                if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {
                    // 自己发送的视频文件，暂停上传
                    // 1.获取上传使用的 HttpClient
                    HttpClient httpClient = VideoAdapterHelper.getUploadHelpers().get(xmppMessage.getFilePath());
                    // 2.中断网络连接
                    httpClient.getConnectionManager().shutdown();
                } else {
                    mVideoAdapterHelper.pauseDownload(xmppMessage);
                }
                notifyDataSetChanged();
            } else if (v.getId() == R.id.rl_chat_transfer) {// 转账
                ChatTransferVo chatTransferVo = new ChatTransferVo();
                // The plain tag holds the transfer object that fullView built, with its transfer
                // type already set.
                chatTransferVo = (ChatTransferVo) v.getTag();
                Intent intent = new Intent(mActivity, ChatTransferDitelActivity.class);
                intent.putExtra("transfer", chatTransferVo);
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.rl_chat_redpacket) {// 红包
                ChatRedPackettVo chatRedPackettVo = new ChatRedPackettVo();
                chatRedPackettVo = (ChatRedPackettVo) v.getTag();
                // The red packet screen receives only name, blessing, icon URL and amount as
                // strings.
                Bundle mBundle = new Bundle();
                mBundle.putString("name", chatRedPackettVo.getName());
                mBundle.putString("blessing", chatRedPackettVo.getBlessMsg());
                mBundle.putString("iconurl", chatRedPackettVo.getIconUrl());
                mBundle.putString("money", chatRedPackettVo.getMoney());
                Intent intent = new Intent(mActivity, RedPacketDetailActivity.class);
                intent.putExtras(mBundle);
                mActivity.startActivity(intent);
            } else if (v.getId() == R.id.chat_friendcard_rl) {// 分享名片
                ChatFriendCardVo cardVo = new ChatFriendCardVo();
                cardVo = (ChatFriendCardVo) v.getTag();
                //判断是否是自己的
                if (mLoginUserId.equals(cardVo.getUserid())) {
                    // A card for the logged-in user opens the user's own profile. Any other card
                    // searches for that user through a SearchUserUtil created on first use.
                    Intent intent = new Intent(mActivity, UserInfoActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    if (searchUserUtil == null)
                        searchUserUtil = new SearchUserUtil(mActivity);
                    searchUserUtil.searchUser(cardVo.getUserid());
                }

            } else if (v.getId() == R.id.iv_location) {// 获取定位信息
                // The longitude and latitude strings are passed to the maps helper with an empty
                // label.
                String lat = (String) v.getTag(R.id.tv_acquire);
                String lng = (String) v.getTag(R.id.iv_taldazo);
                //使用地图应用按经纬度查询
                GoogleMapsUtil.openLocationBySystemApp(mActivity, lat, lng, "");
            } else if (v.getId() == R.id.chat_eunion_share) {//eunion商家消息分享
                // The merchant id and name are parsed again from the message content.
                XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.tv_chatcontent);
                EUnionMerchantVo bo = new EUnionMerchantVo();
                bo = JSONUtil.GetEunioWebJason(xmppMessage.getContent());
                String id = bo.getMerchant_id();
                String name = bo.getName();
                Intent intent = new Intent(mActivity, EUnionSummaryActivity.class);
                intent.putExtra(PublicChatActivity.MERCHANT_ID, id);
                intent.putExtra("merchant_name", name);
                mActivity.startActivity(intent);

            } else if (v.getId() == R.id.chat_share) {// 分享链接
                XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.tv_chatcontent);
                WebViewJsBo bo = new WebViewJsBo();
                bo = JSONUtil.GetWebJason(xmppMessage.getContent());
                String title = bo.getTitle();
                // ad opens the share URL in the web view with mode 1. merchant_share opens
                // merchant details with the id parsed as an Integer, and web_linkurl opens
                // QRWebActivity. Anything else, here linkurl, uses mode 0.
                if ("ad".equals(xmppMessage.getMessageType())) {
                    AppContextUtils.openUrlInWebview(mActivity, bo.getShareurl(), title, 1);
                } else if ("merchant_share".equals(xmppMessage.getMessageType())) {
                    Intent intent = new Intent(mActivity, MerchantDetailsActivity.class);
                    intent.putExtra(MerchantDetailsActivity.GET_MID, Integer.valueOf(bo.getId()));
                    mActivity.startActivity(intent);
                } else if ("web_linkurl".equals(xmppMessage.getMessageType())) {
                    Intent intent = new Intent(mActivity, QRWebActivity.class);
                    intent.putExtra("url", bo.getShareurl());
                    mActivity.startActivity(intent);

                } else {
                    AppContextUtils.openUrlInWebview(mActivity, bo.getShareurl(), title, 0);
                }
            } else if (v.getId() == R.id.chat_qr_reward){
                // A tagged message means an order reward, whose fields fill the referral detail
                // screen. A null tag means an advert reward and opens the reward screen.
                XMPPMessage xmppMessage = (XMPPMessage) v.getTag();
                if (xmppMessage != null){
                    String str = xmppMessage.getContent();
                    OrderRewardVo orderRewardVo = new OrderRewardVo();
                    orderRewardVo = JSONUtil.GetOrderReward(str);
                    Intent intent = new Intent(mActivity, ExchangeReferralDetailActivity.class);
                    intent.putExtra(TransferDetailActivity.EID, String.valueOf(orderRewardVo.getEid()));
                    intent.putExtra(TransferDetailActivity.ETYPE, orderRewardVo.getEtype());
                    intent.putExtra(TransferDetailActivity.BILL, orderRewardVo.getDetailtext());
                    intent.putExtra(TransferDetailActivity.AFTER_BALANCE,orderRewardVo.getAftbalance2text());
                    intent.putExtra(TransferDetailActivity.BEFORE_BALANCE, orderRewardVo.getBefbalance2text());
                    mActivity.startActivity(intent);
                } else{
                    Intent intents = new Intent(mActivity, AdvRewardActivity.class);
                    mActivity.startActivity(intents);
                }

            }
        }
    };

    /**
     * Checks that file resolves inside folder. Canonical paths remove dot segments and links, and
     * the trailing separator keeps a sibling such as /root/12 from matching a folder named
     * /root/1. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * v is either the thumbnail or the play button. fullView sets the progress bar tag on both,
     * and the pause button tag on that bar, so the lookups below work from either view.
     */
    private void playVideo(View v, XMPPMessage xmppMessage) {
        String videoPath = xmppMessage.getFilePath();
        if (videoPath != null) {
            if (videoPath.startsWith("http")) {
                // 远程视频：开始下载视频文件
                ProgressBar progressBar = (ProgressBar) v.getTag(R.id.pb_video);
                // The row shows the bar and the pause control before the helper starts the
                // download that fills it.
                progressBar.setVisibility(View.VISIBLE);
                Button btn_video_pause = (Button) progressBar.getTag(R.id.btn_video_pause);
                btn_video_pause.setVisibility(View.VISIBLE);
                mVideoAdapterHelper.startDownload(xmppMessage, progressBar);
            } else {
                // 本地视频：调用系统程序播放
                File file = new File(videoPath);
                // A local video is played by the system app only if the file exists; otherwise the
                // tap does nothing.
                if (file.exists()) {
                    VideoUtils.palyMp4BySystemApp(mActivity, videoPath);
                }
            }
        }
    }

    /**
     * For each incoming remote video, pauses any active download and queues a task that saves its
     * size, progress, media path and id. Outgoing videos and local paths are skipped.
     */
    public void updateVideoDate() {
        // 获取下载集合
        Map<String, Downloader> downloaders = mVideoAdapterHelper.getDownloaders();
        for (XMPPMessage xMPPMessage : mMessageList) {
            if (xMPPMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.IN) {
                String fileUrl = xMPPMessage.getFilePath();
                if (fileUrl != null && fileUrl.startsWith("http")) {
                    Downloader downloader = downloaders.get(fileUrl);
                    if (downloader != null && downloader.isdownloading()) {
                        // 暂停下载
                        downloader.pause();
                    }
                    // The values are turned into strings when the task is built, so the saved
                    // record is a snapshot. A null media path becomes the text null through
                    // String.valueOf.
                    taskManager.addOtherBaseTask(new SynlisFile(String.valueOf(xMPPMessage.getFileSize()), String.valueOf(xMPPMessage.getFileProgress()),
                            String.valueOf(xMPPMessage.getMediaFilePath()), String.valueOf(xMPPMessage.getId())));
                }
            }
        }
    }

    /**
     * Runnable queued on TaskManager. It writes one video message's transfer state to the message
     * store using the values captured in its constructor.
     */
    public class SynlisFile implements Runnable {

        @Override
        public void run() {
            XMPPMessageDataManager.updateFileMessage(mActivity, fileSize, fileProcess, mediaPath, mesId);
        }

        private String fileSize;
        private String fileProcess;
        private String mediaPath;
        private String mesId;

        public SynlisFile(String fileSize, String fileProcess, String mediaPath, String mesId) {
            this.fileSize = fileSize;
            this.fileProcess = fileProcess;
            this.mediaPath = mediaPath;
            this.mesId = mesId;
        }
    }

    /**
     * Every view given this listener must also carry its message under R.id.tv_chatcontent,
     * because that tag is what the host's context menu receives.
     */
    private View.OnLongClickListener msgOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            XMPPMessage xmppMessage = (XMPPMessage) v.getTag(R.id.tv_chatcontent);
            mAdapterCallBack.onMessageContextMenu(xmppMessage);
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }
    };
    /**
     * Holds the single active voice animation. The task sets it on construction, and clears it
     * itself only while it is still the current task.
     */
    private VoiceAnimaTask voiceAnimaTask = null;
    /**
     * Receives a downloaded user and refreshes the list once per id. The containsKey guard stops
     * the repeated download requests from fullView from causing a new refresh after the first name
     * is stored. A portrait is added only where none is known yet. A null user is ignored.
     */
    @Override
    public void onDownloadFinish(boolean result, NearbyUserInfo userInfo, String queryId) {
        if (userInfo != null && !numberNameMap.containsKey(queryId))
        {
            numberNameMap.put(queryId, userInfo.getName());
            if (TextUtils.isEmpty(numberPortraitUrlMap.get(queryId)))
            {
                numberPortraitUrlMap.put(queryId, userInfo.getPortraitUrl());
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Created on the first friend-card tap and reused afterwards.
     */
    private SearchUserUtil searchUserUtil;

    /*
    追加一条消息并刷新列表
     */
    public void addMessage(XMPPMessage xmppMessage) {
        // Appends to the list shared with the caller and redraws. It does not scroll;
        // notifyDataSetChangedAndScrollToBottom does that.
        mMessageList.add(xmppMessage);
        notifyDataSetChanged();
    }

    /**
     * 语音播放动画
     *
     */
    private class VoiceAnimaTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Plays the frame cycle for one voice bubble while its audio plays. Only the task stored
         * in voiceAnimaTask is cancelled by new taps or by stopPlay.
         */
        private ImageView iv;
        private XMPPMessage xmppMessage;
        private boolean isOut;

        /**
         * The direction is fixed when the task is built and decides which frame set is drawn. The
         * proximity sensor starts here and is released in onCancelled or onPostExecute.
         */
        public VoiceAnimaTask(ImageView iv, XMPPMessage xmppMessage) {
            this.iv = iv;
            this.xmppMessage = xmppMessage;
            isOut = xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT;
            voiceAnimaTask = this;
            ProximityUtil.startProximitySensorForActivity(mActivity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread. Each step publishes a frame index, sleeps 400 ms and
            // advances the index, checking for cancellation before and after the sleep.
            MessageAdapter.this.setPlayOver(false);
            int picIndex = 0;
            // Three steps per second of audio. For example, a 5 second message gives 15 steps of
            // 400 ms, or 6 seconds of animation; a duration of 0 gives no steps, so it finishes at
            // once.
            int voiceLenth = getSize(xmppMessage.getDuration());
            for (int i = 0; i < voiceLenth; i++) {
                if (isCancelled()) {
                    break;
                }
                publishProgress(picIndex);
                try {
                    // An interrupt from cancel(true) ends the sleep early; the following
                    // cancellation check then leaves the loop.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                }
                if (isCancelled()) {
                    break;
                }
                picIndex++;
                // The index cycles 0, 1, 2, 3, 0 so that it stays within the four-frame arrays.
                if (picIndex == 4) {
                    picIndex = 0;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread, so the image view can be updated directly.
            final int index = values[0];
            if (isOut) {
                iv.setImageResource(voiceOut[index]);
            } else {
                iv.setImageResource(voiceIn[index]);
            }
        }

        /**
         * Called on the main thread after a cancellation. It restores the resting frame and
         * releases the sensor, but leaves isPlayOver false.
         */
        @Override
        protected void onCancelled(Void result) {
            if (isOut) {
                iv.setImageResource(voiceOut[3]);
            } else {
                iv.setImageResource(voiceIn[3]);
            }
            // The field is cleared only if it still points at this task, so a newer task already
            // stored there is kept.
            if (voiceAnimaTask == this) {
                voiceAnimaTask = null;
            }
            ProximityUtil.stopProximitySensorForActivity(mActivity);
        }

        /**
         * Normal completion restores the resting frame, releases the sensor and marks playback as
         * over.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (isOut) {
                iv.setImageResource(voiceOut[3]);
            } else {
                iv.setImageResource(voiceIn[3]);
            }
            if (voiceAnimaTask == this) {
                voiceAnimaTask = null;
            }
            ProximityUtil.stopProximitySensorForActivity(mActivity);
            MessageAdapter.this.setPlayOver(true);
        }

        /**
         * Three animation steps per second of duration.
         */
        private int getSize(int duration) {
            return duration * 3;
        }
    }

    /**
     * Caches every child view of a bubble row so that recycled rows skip the lookups. It is filled
     * once in fullView and stored as the row view's tag.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static class ViewHolder {
        TextView tv_verify_message;
        TextView dateView;
        TextView tv_sender_name;
        ImageView iv_express;
        TextView msgView;
        ImageView iv_portrait;
        ImageView iv_warning;
        ImageView voiceView;
        TextView durationView;
        ImageView iv_tip;
        TextView tv_position;
        ImageView iv_location;
        RelativeLayout rl_video;
        ImageView iv_video;
        TextView tv_video;
        Button btn_video_play;
        Button btn_video_pause;
        ProgressBar progressBar;
        NewImageViewUtil img;
        View ll_chatImg;
        View ll_express;
        ImageView chat_share_item;//分享图片
        TextView share_content; //分享标题
        View chat_share;//分享的消息
        View chat_friendcard_rl;//朋友名片
        TextView chat_uesrname;
        TextView chat_number;
        TextView chat_qr_content;
        ImageView chat_friendcard_item;
        TextView chat_friendcard_username;//朋友姓名
        TextView chat_friendcard_userid;//朋友id
        TextView chat_redpackt_msg;//红包祝福语
        View chat_qr_reward;
        View rl_chat_transfer;
        View rl_chat_redpacket;//红包

        View chat_ower_share;//分享的消息
        View show_yun_lin_ly;//详情多消息
        TextView show_yun_tx;
        ImageView show_yun_iv;
        RelativeLayout show_yun_more_rl;//详情下面文字
        LinearLayout chat_ezycloud_push_ly;//账单消息总
        LinearLayout chat_bill_paystatu_ly;//订单状态
        LinearLayout chat_bill_paybilltype_ly;//订单类型
        LinearLayout chat_bill_payoder_ly;//订单号
        LinearLayout chat_bill_payremark_ly;//订单描述
        LinearLayout chat_bill_paymonmeny_lequit_ly;//积分/点数行

        LinearLayout click_lin_ly;//查看详情入口
        TextView chat_bill_type_tv;//清算类型
        TextView chat_bill_time_tv;//清算时间
        TextView chat_bill_paytype_tv;//清算账户
        TextView chat_bill_paymoneny_tv;//清算金额
        TextView chat_bill_paymonmeny_danwei_tv;//账户类型币种
        TextView chat_bill_paystatu_tv;//订单状态
        TextView chat_bill_paybilltype_tv;//订单类型
        TextView chat_bill_payoder_tv;//订单号
        TextView chat_bill_payremark_tv;//订单描述
        TextView chat_bill_more_tv;//查看详情

        TextView chat_bill_lequit_tv;//积分
        TextView chat_bill_lequit_danwei_tv;//积分单位

        RelativeLayout rl_avchatcontent;//音视频聊天消息
        ImageView iv_avchatcontent;
        TextView tv_avchatcontent;
        View chat_empty_news;

        View chat_eunion_share;// eunion 分享的消息
        TextView share_eunion_title; //商家分享title
        TextView share_eunion_content;//商家分享content
        ImageView chat_eunion_share_item; //商家图片

        View chat_bill_ew_bill;//便民号账单
        View chat_bill_ew_bill_more_rl;
        TextView chat_bill_ew_bill_content;//便民号账单总
        TextView chat_bill_ew_bill_lins_tv;

        RelativeLayout chat_file;//发送文件
        TextView chat_file_name;
        TextView chat_file_size;
        ProgressBar chat_file_progress;
        ImageView chat_file_icon;
        RelativeLayout chat_read_destroy;//阅后即焚
        ImageView chat_read_destroy_image;
        TextView chat_read_destroy_text;

    }

    /**
     * Implemented by the host screen. onResendMessage is called for a confirmed resend and for
     * replaying an outgoing video; onMessageContextMenu is called on every long press.
     */
    interface OnXMPPMessageAdapterCallBack {
        void onResendMessage(XMPPMessage xmppMessage);

        void onMessageContextMenu(XMPPMessage xmppMessage);
    }

    /**
     * Formats a duration in seconds as HH:MM:SS when it is an hour or more, and as MM:SS
     * otherwise. For example, 3725 gives 01:02:05, 3605 gives 01:00:05 and 45 gives 00:45.
     */
    public String parseSeconds(int seconds) {
        String value = "";
        if (seconds >= 3600) {
            value += (unitFormat(seconds / 3600) + ":");
            seconds = seconds % 3600;
        }
        // Minutes are printed even when they are zero, so there is always a minutes field.
        if (seconds >= 60) {
            value += (unitFormat(seconds / 60) + ":");
            seconds = seconds % 60;
        } else {
            value += ("00" + ":");
        }
        value += (unitFormat(seconds));
        return value;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives 07; 12 stays 12 and a negative number such as -3
     * is printed unpadded.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }


    /**
     * Shared by every text row and built once in the constructor, so that link spans in any
     * message call the same handler.
     */
    private SpannableUtil.MyUrlSpanCallBack spanCallBack;

    private void initSpanCallBack() {
        spanCallBack = new SpannableUtil.MyUrlSpanCallBack() {

            @Override
            public void onSpanClick(String url, int type, View widget) {
                // While a popup is showing, a tap on a span is ignored, so a tap meant to close
                // the popup does not also open a link.
                if (PopupWindowUtil.isPopupShow()) {// 点击事件用来关闭PopWindow,避免二次操作
                    return;
                }
                // type 0 不处理，1 为网址，2 为邮箱
                if (type == 1) {
                    String httpUrl = url;
                    if (!httpUrl.startsWith("http://") && !httpUrl.startsWith("https://")) {
                        httpUrl = "http://" + url;
                    }
                    Uri uri = Uri.parse(httpUrl);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    mActivity.startActivity(intent);
                } else if (type == 2) {
                    // Email spans open a mail composer through a mailto: URI. Type 0 spans do
                    // nothing.
                    String uri = "mailto:" + url;
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                    mActivity.startActivity(intent);
                }
            }
        };
    }
}
