/*
 * Shows one moments post in detail. onCreate reads the logged-in user and the intent extras, binds
 * the views, picks the resend or normal layout, then fills everything from the post through
 * setData. setData decides which of text, single image, image grid or shared-link card is visible,
 * builds the likes line and comment list, and sets the delete, like and comment buttons from
 * ownership and post state. Clicks go through onClick, and taps on names in likes and comments go
 * through one shared callback to runToContactsDetails. onDownloadFinish refreshes name and icon
 * data and re-runs setData, while removeMoments queues the database deletion and returns a "del"
 * result.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.CircleGridAdapter;
import com.lormelix.adapter.CommentAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.contacts.UploadMediaCacheManager;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.ui.view.CollapsibleTextView;
import com.lormelix.ui.view.MotionlessGridView;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DateUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.MomentsReplySpannableUtil;
import com.lormelix.util.UserNameIconUtil;
import com.lormelix.xmpp.ExpressionUtil;

import hk.taldazo.common.util.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 朋友圈详情基类
 * 
 */
public class MomentDetailBaseActivity extends BaseActivity implements
		View.OnClickListener,ContactOperationUtil.OnDownLoadUserInfoListener {
	/**
	 * User id that runToContactsDetails sends to HotAppTeamDetailActivity instead of a contact
	 * profile.
	 */
	protected static final String EZYTEAM_ID = "10000";

	/** 图片大小正则 */
	private static final String IMG_SIZE_PAT = "\\_(\\d*)x(\\d*)\\_";
	/**
	 * Matches "_<digits>x<digits>_" in any letter case and captures the two numbers, so "_120x80_"
	 * gives groups 120 and 80.
	 */
	private static Pattern imgSizePatten = Pattern.compile(IMG_SIZE_PAT,
			Pattern.CASE_INSENSITIVE);
	/**
	 * Static, so the pixel size is computed once in initDate and shared by every instance; zero
	 * means it has not been computed yet.
	 */
	private static int mIamgeMaxSize;
	private static int mIamgeMinSize;

	private static final String TAG = MomentDetailBaseActivity.class
			.getSimpleName();

	/**
	 * Intent extra key for the whole MomentsInfo parcelable that initDate reads.
	 */
	public static final String MOMENT_DATA = "MOMENT_DATA";
	/** 朋友圈消息ID */
	public static final String MOMENT_MSGID = "MOMENT_MSGID";
	public static final String IS_PASS = "IS_PASS";

	/**
	 * Logged-in user's id, compared with the post author for delete rights and with like entries
	 * for the cancel icon.
	 */
	protected String userId;
	protected User mLoginUser;
	protected String msgid;
	protected MomentsInfo momentData;
	/**
	 * Stays false in this class; it chooses the layout in setView and hides the delete button in
	 * setData.
	 */
	protected boolean isResend = false;

	// 头像
	protected ImageView iv_item_icon;
	// 好友名称
	protected TextView tv_item_name;
	// 正文
	protected CollapsibleTextView tv_item_msg;
	// 单一图片
	protected ImageView iv_item_msg_only;
	// 图片组
	protected MotionlessGridView gv_item_msg_imgs;
	// 摇一摇
	protected View ly_item_shake;
	// 摇一摇图片
	protected ImageView iv_item_shake_img;

	// 消息类型
	protected TextView tv_item_msg_type;
	// 摇一摇标题
	protected TextView tv_item_shake_content;
	// 消息时间
	protected TextView tv_msg_time;
	// 点赞
	protected TextView tv_praise_name;
	// 点赞列表容器
	protected View ly_praise_name;
	// 评论列表容器
	protected LinearLayout ly_msg_comment_container;

	// 用户信息
	protected UserInfo userInfo;

	// 底部操作栏
	protected TextView bt_msg_del;
	protected TextView bt_msg_comment;
	protected TextView bt_msg_praise;
	protected LinearLayout ly_resend;
	protected Button btn_resend;
	protected Button btn_pass;
	protected View view_comment_line;

	protected ListView lv_msg_comment_container;
	protected UserNameIconUtil userNameIconUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initDate loads the user and extras, initView binds the views, and
		// setView and setData need both. With a message ID but no post, the screen stays open with
		// empty content.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moment_detail_base);
		initDate();
		initView();
		setView(isResend);
		if (momentData != null) {
			// msgid is replaced by the post's own id, so the two always agree when a post was
			// passed.
			msgid = momentData.getMsgId();
			setData(momentData, isResend);
		} else {
			// 没有数据也没有消息ID，就直接关闭界面
			if (TextUtils.isEmpty(msgid)) {
				finish();
			}
		}

	}

	/**
	 * Renders the post into the bound views. It is also re-run from onDownloadFinish, so each
	 * branch sets visibility explicitly rather than relying on the layout defaults.
	 */
	protected void setData(MomentsInfo momentsInfo, boolean isResend) {
		boolean isMyMsg = momentsInfo.getUserId().equals(userId);
		// name&icon
		this.userNameIconUtil.updateNameUrl(momentsInfo, this.userInfo, this);
		{
			// The author icon is tagged with the author id, which onClick passes to
			// runToContactsDetails.
			AppContextUtils.setImageViewOnLongClickBg(iv_item_icon);
			String smalliconurl = null;
			if (TextUtils.isEmpty(momentsInfo.getSmalliconurl())) {
				smalliconurl = "drawable://" + R.drawable.bg_head;
			} else {
				smalliconurl = momentsInfo.getSmalliconurl();
			}
			ImageLoaderWrapper.loadHeadPortrait(mContext, smalliconurl,
					iv_item_icon);
			iv_item_icon.setOnClickListener(this);
			iv_item_icon.setTag(momentsInfo.getUserId());
		}
		{
			tv_item_name.setText(momentsInfo.getName());

			// An unsupported post (isSupport 0) shows a fixed placeholder text and hides the image
			// views. The post time is not set in this branch.
			if (momentsInfo.getIsSupport() == 0) {
				String url = this.getString(R.string.moment_not_support);
				tv_item_msg.setDesc(url, TextView.BufferType.NORMAL,
						momentsInfo.getMsgId(), switchStatusMap);
				tv_item_msg.setVisibility(View.VISIBLE);
				gv_item_msg_imgs.setVisibility(View.GONE);
				iv_item_msg_only.setVisibility(View.GONE);
				tv_item_msg_type.setVisibility(View.GONE);
			} else {
				if (momentsInfo.getText() != null) {
					final SpannableString span = ExpressionUtil
							.getExpressionString(mContext, momentsInfo.getText());
					tv_item_msg.setDesc(span, TextView.BufferType.NORMAL,
							momentsInfo.getMsgId(), switchStatusMap);
					tv_item_msg.setVisibility(View.VISIBLE);
				} else {
					tv_item_msg.setVisibility(View.GONE);
				}

				tv_msg_time.setText(DateUtils.getDateText(momentsInfo
						.getMsgDate()));

				ArrayList<PicInfo> msgUrls = momentsInfo.getPicList();
				if (msgUrls != null && msgUrls.size() > 0) {
					// A single picture with a share URL is shown as a link card. Without a share
					// URL it is shown as one standalone thumbnail.
					if (msgUrls.size() == 1) {
						if (!TextUtils.isEmpty(momentsInfo.getShareurl())) {
							tv_item_msg_type.setVisibility(View.VISIBLE);
							ly_item_shake.setOnClickListener(this);
							ly_item_shake.setTag(momentsInfo);
							ly_item_shake.setVisibility(View.VISIBLE);
							// Only the first "|"-separated segment of the title is displayed.
							String[] spStr = momentsInfo.getTitle().split("\\|");
							String title = "";
							if(spStr!=null&&spStr.length!=0){
								title = spStr[0];
							}
							tv_item_shake_content.setText(title);
							iv_item_msg_only.setVisibility(View.GONE);
							gv_item_msg_imgs.setVisibility(View.GONE);
							try {
								// If the card image fails to load, the exception is swallowed and
								// the card keeps whatever image it had.
								ImageLoaderWrapper.loadConventionalImage(this, momentsInfo.getPicList().get(0).getPicurl(), iv_item_shake_img);
							} catch (Exception e) {
								
							}
						} else {
							// The small URL is used for the thumbnail, and the view is tagged with
							// the whole PicInfo.
							String url = msgUrls.get(0).getPicsmallurl();

							ImageLoaderWrapper.loadConventionalImage(mContext,
									url, iv_item_msg_only);
							ly_item_shake.setVisibility(View.GONE);
							tv_item_msg_type.setVisibility(View.GONE);
							gv_item_msg_imgs.setVisibility(View.GONE);
							iv_item_msg_only.setVisibility(View.VISIBLE);
							iv_item_msg_only.setTag(msgUrls.get(0));
							iv_item_msg_only.setOnClickListener(this);
							AppContextUtils.setImageViewOnLongClickBg(iv_item_msg_only);
						}
					} else {
						// An existing grid adapter is reused and given the new list, so a refresh
						// does not rebuild the adapter.
						CircleGridAdapter gridAdapter = null;
						if (gv_item_msg_imgs.getAdapter() == null) {
							gridAdapter = new CircleGridAdapter(mContext,
									msgUrls);
						} else {
							gridAdapter = (CircleGridAdapter) gv_item_msg_imgs
									.getAdapter();
							gridAdapter.setData(msgUrls);
						}
						ly_item_shake.setVisibility(View.GONE);
						gv_item_msg_imgs.setAdapter(gridAdapter);
						gv_item_msg_imgs.setVisibility(View.VISIBLE);
						iv_item_msg_only.setVisibility(View.GONE);
						tv_item_msg_type.setVisibility(View.GONE);
					}
				} else {
					ly_item_shake.setVisibility(View.GONE);
					gv_item_msg_imgs.setVisibility(View.GONE);
					iv_item_msg_only.setVisibility(View.GONE);
					tv_item_msg_type.setVisibility(View.GONE);
				}

			}
			// This check runs after the picture branches and overrides them: a non-empty title
			// always shows the link card and hides the single image, and an empty title hides the
			// card even in the share-URL case.
			if (!TextUtils.isEmpty(momentsInfo.getTitle())) {
				tv_item_msg_type.setVisibility(View.VISIBLE);
				ly_item_shake.setVisibility(View.VISIBLE);
				ly_item_shake.setTag(momentsInfo);
				iv_item_msg_only.setVisibility(View.GONE);
				String[] spStr = momentsInfo.getTitle().split("\\|");
				String title = "";
				if(spStr!=null&&spStr.length!=0){
					title = spStr[0];
				}
				tv_item_shake_content.setText(title);
				if(momentsInfo.getPicList()!=null&&momentsInfo.getPicList().size()>0){
					// The literal "web_shareIconUrl" as the small URL is replaced by the bundled
					// web-share icon.
					if(momentsInfo.getPicList().get(0).getPicsmallurl().equals("web_shareIconUrl")){
						
						String iconurl = "drawable://" + R.drawable.web_share;
						ImageLoaderWrapper.loadConventionalImage(mContext, iconurl, iv_item_shake_img);
					}else{
						
						ImageLoaderWrapper.loadConventionalImage(mContext, momentsInfo.getPicList().get(0).getPicsmallurl(), iv_item_shake_img);
					}
				}
			} else {
				tv_item_msg_type.setVisibility(View.GONE);
				ly_item_shake.setVisibility(View.GONE);
			}
		}

		// 点赞，评论
		{
			bt_msg_comment.setOnClickListener(this);
			// 点赞监听器
			bt_msg_praise.setTag(momentsInfo.getMsgId());
			bt_msg_praise.setOnClickListener(this);
			// Tracks whether the likes line is shown. The comment step then uses it for the
			// divider and sets it to true when there are comments.
			boolean isCommentExist = false;
			ArrayList<LaudInfo> laudInfos = momentsInfo.getLaudList();
			if (laudInfos == null || laudInfos.size() == 0) {
				ly_praise_name.setVisibility(View.GONE);
				bt_msg_praise.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_btn_praise, 0, 0, 0);
			} else {
				// A null span means nothing is displayable for this viewer, so the likes line
				// stays hidden.
				SpannableString praiseSpan = MomentsReplySpannableUtil
						.getPraiseSpannableString(laudInfos,
								getReplySpanCallBack(), mContext, userId,
								momentsInfo.getUserId(), isMyMsg);
				if (praiseSpan == null) {
					isCommentExist = false;
				} else {
					isCommentExist = true;
					tv_praise_name.setText(praiseSpan);
				}
				if (isCommentExist) {
					ly_praise_name.setVisibility(View.VISIBLE);
					bt_msg_praise.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.new_btn_praise, 0, 0, 0);
					// If the current user is among the likers, the button shows the cancel icon.
					// The first match is enough.
					for (LaudInfo laudInfoss : laudInfos) {
						if (laudInfoss.getUserid().equals(userId)) {
							bt_msg_praise
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.new_btn_praise_cancel,
											0, 0, 0);
							break;
						}
					}
				} else {
					// 没有点赞列表，则隐藏
					ly_praise_name.setVisibility(View.GONE);
				}
			}
			// The comment list is filtered against the viewer and the post author before display,
			// and an empty result hides the list.
			ArrayList<CommentInfo> commentInfos = MomentsReplySpannableUtil
					.commentFiltration(mContext, momentsInfo.getCommentInfo(),
							userId, momentsInfo.getUserId());
			if (commentInfos != null && commentInfos.size() > 0) {
				// The divider appears only when both a likes line and comments are shown.
				if (isCommentExist) {
					view_comment_line.setVisibility(View.VISIBLE);
				} else {
					view_comment_line.setVisibility(View.GONE);
				}
				isCommentExist = true;
				CommentAdapter commentAdapter = null;
				if (lv_msg_comment_container.getAdapter() == null) {
					commentAdapter = new CommentAdapter(mContext,
							commentInfos, getReplySpanCallBack(),this);
				} else {
					commentAdapter = (CommentAdapter) lv_msg_comment_container
							.getAdapter();
					commentAdapter.setData(mContext, commentInfos);
				}
				lv_msg_comment_container.setAdapter(commentAdapter);
				lv_msg_comment_container.setVisibility(View.VISIBLE);

			} else {
				lv_msg_comment_container.setVisibility(View.GONE);
				view_comment_line.setVisibility(View.GONE);
			}
			// The outer container is visible if either likes or comments are shown.
			ly_msg_comment_container.setVisibility(isCommentExist ? View.VISIBLE
					: View.GONE);
		}

		// Only the author of a non-resend post gets the delete button. INVISIBLE keeps its space
		// in the bar.
		if (userId.equals(momentsInfo.getUserId()) && !isResend) {
			bt_msg_del.setVisibility(View.VISIBLE);
			bt_msg_del.setOnClickListener(this);
		} else {
			bt_msg_del.setVisibility(View.INVISIBLE);
		}

		// State 0 or 1 keeps like and comment clickable. The delete tag is "a" or "b" plus the
		// message id, for example "a123" for state 1 and message id 123.
		if (momentsInfo.getState() == 1
				|| momentsInfo.getState() == 0) {
			bt_msg_praise.setClickable(true);
			bt_msg_comment.setClickable(true);
			bt_msg_del.setTag("a" + momentsInfo.getMsgId());
		} else {
			bt_msg_praise.setClickable(false);
			bt_msg_comment.setClickable(false);
			bt_msg_del.setTag("b" + momentsInfo.getMsgId());
		}
	}

	/**
	 * Sets the starting layout: resend mode shows only the resend bar, and normal mode shows the
	 * like and comment buttons with the lists hidden until setData fills them.
	 */
	private void setView(boolean isResend) {
		if (isResend) {
			bt_msg_del.setVisibility(View.INVISIBLE);
			bt_msg_comment.setVisibility(View.GONE);
			tv_praise_name.setVisibility(View.GONE);
			ly_praise_name.setVisibility(View.GONE);
			lv_msg_comment_container.setVisibility(View.GONE);
			bt_msg_praise.setVisibility(View.GONE);
			ly_resend.setVisibility(View.VISIBLE);
		} else {
			bt_msg_del.setVisibility(View.INVISIBLE);
			bt_msg_comment.setVisibility(View.VISIBLE);
			tv_praise_name.setVisibility(View.VISIBLE);
			ly_praise_name.setVisibility(View.GONE);
			lv_msg_comment_container.setVisibility(View.GONE);
			bt_msg_praise.setVisibility(View.VISIBLE);
			ly_resend.setVisibility(View.GONE);
		}
	}

	/** 展开/收起状态记录 */
	private Map<String, Boolean> switchStatusMap = new HashMap<String, Boolean>();

	/**
	 * The login user must load first, because userInfo and userId both come from it.
	 */
	private void initDate() {
		// Converts 250 dp and 200 dp to pixels only while the static fields are still zero.
		if (mIamgeMaxSize == 0) {
			mIamgeMaxSize = ContextUtils.convertDIP2PX(mContext, 250);
		}
		if (mIamgeMinSize == 0) {
			mIamgeMinSize = ContextUtils.convertDIP2PX(mContext, 200);
		}
		this.mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(
				this));
		this.userInfo = UserInfoDataManager.getUserInfoByPhonenum(
				mLoginUser.getUserNumber(), this);
		this.userId = this.mLoginUser.getUserId();
		Intent intent = getIntent();
		// 朋友圈整个数据
		momentData = intent.getParcelableExtra(MOMENT_DATA);
		msgid = intent.getStringExtra(MOMENT_MSGID);
		// Obtained with this activity as the context, and used by setData and onDownloadFinish.
		this.userNameIconUtil = UserNameIconUtil.getUserNameIconUtil(this);
	}

	/**
	 * Binds views and registers this activity as click listener for back, link card, pass and
	 * resend. The author icon and single image get their listeners in setData.
	 */
	public void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		iv_item_icon = (ImageView) findViewById(R.id.iv_item_icon);
		iv_item_msg_only = (ImageView) findViewById(R.id.iv_item_msg_only);
		iv_item_shake_img = (ImageView) findViewById(R.id.iv_item_shake_img);
		tv_item_name = (TextView) findViewById(R.id.tv_item_name);
		tv_item_msg_type = (TextView) findViewById(R.id.tv_item_msg_type);
		tv_item_msg = (CollapsibleTextView) findViewById(R.id.tv_item_msg);
		tv_item_shake_content = (TextView) findViewById(R.id.tv_item_shake_content);
		tv_msg_time = (TextView) findViewById(R.id.tv_msg_time);
		gv_item_msg_imgs = (MotionlessGridView) findViewById(R.id.gv_item_msg_imgs);
		ly_item_shake = findViewById(R.id.ly_item_shake);
		ly_item_shake.setOnClickListener(this);
		btn_pass = (Button) findViewById(R.id.btn_pass);
		btn_pass.setOnClickListener(this);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		btn_resend.setOnClickListener(this);
		ly_resend = (LinearLayout) findViewById(R.id.ly_resend);
		bt_msg_del = (TextView) findViewById(R.id.bt_msg_del);
		bt_msg_comment = (TextView) findViewById(R.id.bt_msg_comment);
		tv_praise_name = (TextView) findViewById(R.id.tv_praise_name);
		ly_praise_name = findViewById(R.id.ly_praise_name);
		lv_msg_comment_container = (ListView) findViewById(R.id.lv_msg_comment_container);
		bt_msg_praise = (TextView) findViewById(R.id.bt_msg_praise);
		view_comment_line = findViewById(R.id.view_comment_line);
		ly_msg_comment_container = (LinearLayout) findViewById(R.id.ly_msg_comment_container);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_item_icon:
			runToContactsDetails((String) v.getTag());
			break;
		case R.id.ly_item_shake:
			// The tag was set to the MomentsInfo in setData, and msgtype is parsed as an integer
			// for each comparison.
			MomentsInfo moment = (MomentsInfo) v.getTag();
			if(!TextUtils.isEmpty(moment.getMsgtype())){
				if(PublishCharacterActivity.PUBLISH_TYPE_ADVSEND_MOMENT == Integer.valueOf(moment.getMsgtype())){
					// The title is split on "|". The display code shows segment 0, and the
					// merchant branch parses the last segment as the merchant id. For example,
					// "Shop|42" shows "Shop" and opens merchant 42.
					AppContextUtils.openUrlInWebview(this,moment.getShareurl(),moment.getTitle(), 1);
				}else if(PublishCharacterActivity.PUBLISH_TYPE_MERCHANT_MOMENT ==  Integer.valueOf(moment.getMsgtype())){
					// At least two segments are needed, so a title of just "Shop" gives no id and
					// nothing opens.
					String[] spStr = moment.getTitle().split("\\|");
					String title = "";
					if(spStr!=null&&spStr.length>1){
						title = spStr[spStr.length-1];
					}
					if(!TextUtils.isEmpty(title)){
					Intent intent = new Intent(this, MerchantDetailsActivity.class);
					intent.putExtra(MerchantDetailsActivity.GET_MID, Integer.valueOf(title));
					startActivity(intent);
					}
				}else if(PublishCharacterActivity.PUBLISH_TYPE_SEND_WEBURL ==  Integer.valueOf(moment.getMsgtype())){
					// Web URL posts open in QRWebActivity with the share URL under the "url" key.
					Intent intent = new Intent(this, QRWebActivity.class);
					intent.putExtra("url", moment.getShareurl());
					startActivity(intent);
				}else{
					// Other types open the web view with mode 0, while the ad type uses mode 1.
					AppContextUtils.openUrlInWebview(this,moment.getShareurl(),moment.getTitle(), 0);
				}
			}else{
				AppContextUtils.openUrlInWebview(this,moment.getShareurl(),moment.getTitle(), 0);
			}
			
			break;
		default:
			break;

		}
	}

	private MomentsReplySpannableUtil.ReplySpanCallBack callBack;

	/**
	 * Created lazily on first use, so the likes span and every comment adapter share one instance.
	 */
	private MomentsReplySpannableUtil.ReplySpanCallBack getReplySpanCallBack() {
		if (callBack == null) {
			callBack = new MomentsReplySpannableUtil.ReplySpanCallBack() {

				@Override
				public void onSpanClick(String userId, int type,View widget) {
					// Only span types 1 and 2 open a profile; other types are ignored.
					if (1 == type || 2 == type) {
						runToContactsDetails(userId);
					}
				}
			};
		}
		return callBack;
	}

	public void runToContactsDetails(String userId)
	{
		Intent intent = new Intent();
		// Your own id opens UserInfoActivity. The team id opens its own activity and returns
		// early, and any other id opens ContactDetailActivity with the id under
		// "cloudconstant_userid".
		if (this.userId.equals(userId)) {
			intent.setClass(mContext, UserInfoActivity.class);
		} else{
			if (EZYTEAM_ID.equals(userId)) {
				Intent in = new Intent(mContext, HotAppTeamDetailActivity.class);
				startActivity(in);
				return;
			}else{
				intent.setClass(mContext, ContactDetailActivity.class);
				intent.putExtra("cloudconstant_userid", userId);
			}

		}
		this.startActivity(intent);
	}
 

	/**
	 * Does nothing unless the delete succeeded. On success it queues the database removal, also
	 * clearing the upload cache entry when isSend is false, then returns RESULT_OK with "del" true
	 * and finishes without waiting for the queued task.
	 */
	protected void removeMoments(String msgid, boolean isSuccess, boolean isSend) {
		if (isSuccess) {
			TaskManager.getInstance().addDataBaseTask(new Runnable() {
				@Override
				public void run() {

					MomentsDataManager.delData(mContext, msgid, mLoginUser
							.getUserId());
					if (!isSend) {
						UploadMediaCacheManager.delUploadMsg(mContext, msgid,
								mLoginUser.getUserId());
					}
				}
			});
			Intent intent = new Intent();
			intent.putExtra("del", true);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onDownloadFinish(boolean isSuccess,
								 NearbyUserInfo nearbyUserInfo, String queryId) {
		// The user data is updated on every callback, but the post is re-rendered only when user
		// info came back.
		this.userNameIconUtil.updateUser(isSuccess, nearbyUserInfo,
				queryId);
		if(nearbyUserInfo!=null){
            setData(momentData,isResend);
        }
	}
}
