/*
 * Backs a contact detail screen and is built through one of two constructors, each of which fills
 * a different set of fields. The first sets up the same label-row and shared phone-keyed map
 * handling as ContactDataManage, with AddBottomView, remove and the tap listener reporting each
 * change through ContactManageCallBack. The second takes a CloudContact, Configuration and two
 * listeners, and it serves the "more" popup menu, the block and delete confirmation dialogs, and
 * the call-history task. HistoryDataAsyncTask reads recent system call-log rows for the contact's
 * numbers, then marks outgoing calls found in the app's own call-log provider, and adds the
 * results to mHistoryCallLogList.
 */
package com.lormelix.manager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.CallLogItem;
import com.lormelix.call.CallTypeEnum;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.data.CallLogDataAdapter;
import com.lormelix.data.DataAdapter;
import com.lormelix.data.FavoritesInfo;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DateUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.view.PopMemuView;

import hk.taldazo.common.util.ContextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人详情界面的管理类：
 * 有选择云通讯,联系人的菜单
 * 有联系人输入框的Tag管理
 */
public class ContactManage{
	public static final int POSITIONFLAG = 0;
	
	public static int TV_HEIGHT = 26;//联系人配置高
	/**
	 * TV_HEIGHT and TV_MARGIN are dp values converted to pixels in AddBottomView; as non-final
	 * statics, a change to either applies to every instance.
	 */
	public static int TV_MARGIN = 5;//联系人配置间距
	private final static int DEFAULT_SIZE = 13;//联系人字体大小
	
	private Context context;//上下文
	private Configuration configuration;	// 登录信息
    private CloudContact contact;//联系人信息
    private LinearLayout ll_contact;//联系人布局
    /**
     * Set only by the first constructor and keyed by phone number; the caller's map is stored by
     * reference, so both sides see the same entries.
     */
    private Map<String, FavoritesInfo> mMapMember; //联系人数据
    private ContactManageCallBack contactManageCallBack;//回调接口
    private ContactOperationUtil.OnModBlockListener onModBlockListener;
    private ContactOperationUtil.OnDelFriendListener onDelFriendListener;
    
	//系统通话记录查询列
    private static final String CALLLOG_PROJECTION[] = {
            Calls._ID,
            Calls.NUMBER,
            Calls.CACHED_NAME,
            Calls.DATE,
            Calls.TYPE,
            Calls.DURATION,
            Calls.CACHED_NUMBER_LABEL,
            Calls.CACHED_NUMBER_TYPE
    };
    // 云通通话ID数据
    private static final String CLOUDLOG_PROJECTION[] = {
        "_id",
        "calloutype",
        "syscallLogId"
    };
	/**
	 * 上下菜单绘制数据
	 */
    //云通通话和手机通话菜单
    private int[] draw_detail_cloudandcontact =  { R.drawable.btn_remark,R.drawable.btn_icon_edit,R.drawable.btn_block_contact,R.drawable.btn_del };
    //手机通话菜单
    private int[] draw_detail_contact =  { R.drawable.btn_icon_edit };
    //云通通话菜单
    private int[] draw_detail_cloud =  { R.drawable.btn_remark,R.drawable.btn_block_contact,R.drawable.btn_del };
	/**
	 * Holds the menu most recently built by initPopMemuData; each call replaces it.
	 */
	private PopMemuView popMemuView;
	
	/**
	 * The call-history cutoff is the first day of the month this many months back, so it covers
	 * the current partial month plus three whole months.
	 */
	private static final int SHOW_MOTH_COUNT = 3;//显示3个月内的通话记录
    private static final int MAX_HISTORYCOUNT = 50;//通话记录的最大个数是50
    /**
     * Filled on the UI thread by HistoryDataAsyncTask.onProgressUpdate; items are appended and the
     * list is never cleared here.
     */
    private List<CallLogItem> mHistoryCallLogList = new ArrayList<CallLogItem>(); // 通话记录数据
    
    private NumDeleteClickListen numDeleteClickListen = new NumDeleteClickListen();
    /*回调方法*/
	public void setContactManageCallBack(ContactManageCallBack contactManageCallBack) {
		this.contactManageCallBack = contactManageCallBack;
	}
	public Map<String, FavoritesInfo> getmMapMember() {
		return mMapMember;
	}

	/**
     * 构造方法
     * @param context 上下文
     * @param ll_contact 联系人布局
     * @param favoritesMap 联系人Map
     */
	public ContactManage(Context context, LinearLayout ll_contact, Map<String, FavoritesInfo> favoritesMap) {
		// This constructor leaves contact and configuration null, so the menu, dialog and history
		// code cannot be used on an instance built this way.
		this.context = context;
        this.ll_contact = ll_contact;
        this.mMapMember = favoritesMap;
	}

	/**
	 * This constructor leaves ll_contact and mMapMember null, so the label-row methods cannot be
	 * used on an instance built this way.
	 */
	public ContactManage(Context context, CloudContact contact,
			Configuration configuration,
			ContactOperationUtil.OnModBlockListener onModBlockListener,
			ContactOperationUtil.OnDelFriendListener onDelFriendListener) {
		this.context = context;
        this.contact = contact;
        this.configuration = configuration;
        this.onModBlockListener = onModBlockListener;
        this.onDelFriendListener = onDelFriendListener;
	}
	
	/**
	 * 实例化更多菜单
	 * @param currentViewType 联系人类型
	 * @param mySelf 当前登录用户的userId
	 * @param ll_more 更多的view
	 * @return
	 */
	public PopMemuView initPopMemuData(int currentViewType, String mySelf, View ll_more,AdapterView.OnItemClickListener listener) {
		//1.构造适配数据
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        //2.构造适配数据内的内容
        if (currentViewType == 3) {//云通通话和手机通话联系人详情点击更多菜单
            // Type 3 builds the combined cloud-and-phone menu, type 1 the cloud-only menu, and any
            // other value the phone-contact menu.
            String[] contact_detail_cloudandcontact = context.getResources().getStringArray(R.array.contact_detail_cloudandcontact);
            // A contact who is already blocked gets the alternate label array, so the block item
            // reads as unblock.
            if (BlockListDataManager.isBlockUser(context, contact.getUserid())) {
            	contact_detail_cloudandcontact = context.getResources().getStringArray(R.array.contact_detail_cloudandcontact_unblock);
            }
            for (int i = 0; i < contact_detail_cloudandcontact.length; i++) {
            	HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", contact_detail_cloudandcontact[i]);
                // Labels and icons are paired by index, so each string array must have no more
                // entries than its drawable array (4 combined, 3 cloud, 1 phone) or this lookup
                // overflows.
                map.put("imgId", draw_detail_cloudandcontact[i]);
                data.add(map);
            }
        } else if (currentViewType == 1) { // 云通通话联系人详情点击更多菜单
            String[] contact_detail_cloud = context.getResources().getStringArray(R.array.contact_detail_cloud);
            if (BlockListDataManager.isBlockUser(context, contact.getUserid())) {
            	contact_detail_cloud = context.getResources().getStringArray(R.array.contact_detail_cloud_unblock);
            }
            for (int i = 0; i < contact_detail_cloud.length; i++) {
            	HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", contact_detail_cloud[i]);
                map.put("imgId", draw_detail_cloud[i]);
                data.add(map);
            }
        } else{//手机通话联系人详情点击更多菜单
            String[] contact_detail_contact = context.getResources().getStringArray(R.array.contact_detail_contact);
            for (int i = 0; i < contact_detail_contact.length; i++) {
            	HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", contact_detail_contact[i]);
                map.put("imgId", draw_detail_contact[i]);
                data.add(map);
            }
        }
        //2.实例化详情更多菜单中的适配器
        popMemuView = new PopMemuView(context, context.getResources().getDimensionPixelSize(R.dimen.menu_contact_detail));
        //3.加入适配器的数据
        popMemuView.setData(data);
        //4.加入适配器的点击监听
        popMemuView.setOnItemClickListener(listener);
        //5.设置对齐方式,并初始化
        popMemuView.setXYoff(ll_more,0,0);
        // The same instance is kept in popMemuView; the caller is responsible for showing it.
        return popMemuView;
	}
	
	/**
     * 屏蔽时弹出对话框
     * @param my  用户的ID
     */
    public void doBlock(final String my) {
        // The prompt reflects the current state: the block tip for an unblocked user and the
        // unblock tip for a blocked one.
        String msg = context.getString(R.string.block_tip);//定义屏蔽时弹窗的信息
        if(BlockListDataManager.isBlockUser(context, contact.getUserid())){//当用户已被屏蔽时
        	msg = context.getString(R.string.unblock_tip);
        }
        if(LoginUserManager.isLogined(configuration)){
	        DialogUtil.show(context, msg,  new DialogUtil.OnDialogclickListenr(){//解除屏蔽或屏蔽的最终操作
	            @Override
	            public void onClickCallBack(boolean flag){
	                // The block state is read again when the user confirms, and its negation is
	                // passed, so confirming toggles the state even if it changed while the dialog
	                // was open. The context must be an Activity for this cast.
	                if(flag){
	                    new ContactOperationUtil.ModBlockAsyncTask((Activity)context, my,contact.getUserid(), 
	                    		!(BlockListDataManager.isBlockUser(context, contact.getUserid())), onModBlockListener).execute();
	                }
	            }
	        });
        }else{
        	// When no user is logged in, no block or unblock task runs and the login dialog is
        	// shown instead.
        	new DialogUtil(context).showLogin();
        }
    }
    /**
     * 删除好友时弹出对话框
     * @param currentViewType  联系人的类型
     * @param my  用户的ID
     */
    public void showDelFriend(int currentViewType, final String my) {
    	// Type 1 runs the friend-delete task with the logged-in user id, while every other type
    	// confirms contact deletion by running the block task with true.
    	if(LoginUserManager.isLogined(configuration)){
	        if (currentViewType == 1) {// 删除好友
	            new DialogUtil(context).showNormal(context,context.getString(R.string.del_tip),  new DialogUtil.OnDialogclickListenr(){
	                @Override
	                public void onClickCallBack(boolean flag){
	                    if(flag){
	                        new ContactOperationUtil.DelFriendAsyncTask((Activity) context, LoginUserManager.getLoginedUserId(configuration), 
	                        	contact.getUserid(), onDelFriendListener).execute();
	                    }
	                }
	            });
	        }else {// 删除联系人
	            new DialogUtil(context).showNormal(context,context.getString(R.string.del_contact_tip), new DialogUtil.OnDialogclickListenr(){
	                @Override
	                public void onClickCallBack(boolean flag){
	                    if(flag){
	                        new ContactOperationUtil.ModBlockAsyncTask((Activity)context, my, contact.getUserid(), 
	                        	true,  onModBlockListener).execute();
	                    }
	                }
	            });
	        }
    	}else{
    		new DialogUtil(context).showLogin();
    	}
    }
	/**
     * 移除数据并回调数据
     * @param info
     */
    public void remove(FavoritesInfo info) {
    	// Only the map entry is dropped; a label already shown for this number stays in
    	// ll_contact.
    	mMapMember.remove(info.getPhone());
    	if(contactManageCallBack!=null){
    		contactManageCallBack.dataReset(mMapMember);
    	}
    	
    }
    /**
     * 加载数据并回调数据
     * @param info
     */
	public void AddBottomView(FavoritesInfo info) {
		TextView tv = new TextView(context);
		String number = info.getPhone();//定义号码
		String numberName = info.getName();//定义名字
		tv.setId(R.id.tv_name);
        tv.setTag(info);//加入数据
        tv.setBackgroundResource(R.drawable.im_name_bj);//加入背景
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_SIZE);//加入字体大小
        tv.setTextColor(context.getResources().getColor(R.color.im_red));//字体颜色
        tv.setText(numberName);//加入名字
        tv.setPadding(1, 1, 1, 1);//padding 样式
        if (TextUtils.isEmpty(numberName)) {//当找不到名字时加入电话号码
            tv.setText(number);
        }
        //下面是构造适配布局参数
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                ContextUtils.convertDIP2PX(context, TV_HEIGHT));
        ll_params.leftMargin = ContextUtils.convertDIP2PX(context, TV_MARGIN);
        tv.setLayoutParams(ll_params);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(numDeleteClickListen);//添加点击监听
        // Index 0 puts the newest label first in the row.
        ll_contact.addView(tv, 0);
        ll_contact.setVisibility(View.VISIBLE);
        // Keyed by phone: adding a second entry with the same number replaces the map value but
        // still adds another label.
        mMapMember.put(number, info);
        if(contactManageCallBack!=null){
    		contactManageCallBack.dataReset(mMapMember);
    	}
	}
	
	 /**
     * 删除电话号码或者名字的监听方法
     */
    private class NumDeleteClickListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FavoritesInfo info = (FavoritesInfo) v.getTag();
            // findViewWithTag matches tags by equals, and the map and callback are updated only
            // when such a view is found.
            View deleView = ll_contact.findViewWithTag(info);
            if (deleView != null) {//当view存在时
                ll_contact.removeView(deleView);
                mMapMember.remove(info.getPhone());
                ll_contact.removeView(v);
	            if(contactManageCallBack!=null){
	        		contactManageCallBack.dataReset(mMapMember);
	        	}
            }
        }
    }
	public interface ContactManageCallBack{
		public void dataReset(Map<String, FavoritesInfo> map);
	}
	

    /**
     * 历史记录异步任务
     */
    private class HistoryDataAsyncTask extends AsyncTask<Void, List<CallLogItem>, Void>{
    	/**
    	 * Runs two content-provider queries off the UI thread and reports results through
    	 * publishProgress, so only onProgressUpdate touches mHistoryCallLogList.
    	 */
    	public HistoryDataAsyncTask(){
        }
        @Override
        protected Void doInBackground(Void... params) {
			List<CallLogItem> callLogList = null;
			// 1.获取系统通话记录
            Cursor c = null;
            Calendar cal = Calendar.getInstance();
            // Example: run on the 20th of a month, the calendar moves back three months and then
            // snaps to day 1 at 00:00:00, so calls from about three and two-thirds months are
            // kept. The millisecond field is left as it was.
            cal.add(Calendar.MONTH, -SHOW_MOTH_COUNT);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long validTime = cal.getTimeInMillis();
            // The contact's first number, after PhoneBookUtils filtering, becomes the first
            // placeholder when it is not null.
            String contactFirstPhone = PhoneBookUtils.filterPhone(contact.getPhoneNumber(), context);
            try {
                // 1.1构造条件，号码以参数形式传入
                StringBuilder sbStringWhere = new StringBuilder();
                // Numbers are bound as ? arguments and never concatenated, so each placeholder
                // must get exactly one entry in selectionArgs.
                sbStringWhere.append("number in (");
                List<String> selectionArgs = new ArrayList<String>();
                int phoneCount = 0;
                if (contactFirstPhone != null) {
                    sbStringWhere.append("?");
                    selectionArgs.add(contactFirstPhone);
                    ++phoneCount;
                }

                StringBuilder nameSb = new StringBuilder();
                // The lookup must return a non-null list that allows adding, because two more
                // variants of the first number are added to it.
                List<String> phoneList = PhoneBookUtils.getContactPhoneListByKey(context, contact.getContactLookupKey(), nameSb);
                if (contactFirstPhone != null) {
                    // With a first number and two looked-up numbers, the list holds 4 entries, so
                    // the clause gets 5 placeholders and the argument list gets 6 values once the
                    // date is added.
                    phoneList.add(PhoneBookUtils.filterPhoneWithout00(contactFirstPhone, context));//去除00
                    phoneList.add(PhoneBookUtils.clearPhoneNubmerInterFormat(contactFirstPhone, context));//去除国际格式
                }
                if (phoneList.size() > 0) {
                    for (String sPhone : phoneList) {
                        if (phoneCount > 0) {
                            sbStringWhere.append(",");
                        }
                        sbStringWhere.append("?");
                        selectionArgs.add(String.valueOf(sPhone));
                        ++phoneCount;
                    }
                }
                // With no number at all the task ends before any query, and nothing is published.
                if (phoneCount == 0) {
                    return null;
                } else {
                    sbStringWhere.append(") AND " + Calls.DATE + ">?");
                    // The cutoff is compared as epoch milliseconds, which is how Calls.DATE is
                    // stored.
                    selectionArgs.add(String.valueOf(validTime));
                }
                // 1.2获取系统通话记录
                c = context.getContentResolver().query(
                        Calls.CONTENT_URI, CALLLOG_PROJECTION,
                        sbStringWhere.toString(), selectionArgs.toArray(new String[selectionArgs.size()]),
                        Calls.DEFAULT_SORT_ORDER + " LIMIT " + MAX_HISTORYCOUNT);
                // The LIMIT is appended to the sort order, so at most MAX_HISTORYCOUNT rows come
                // back in the provider's default order.
                if (c != null) {
                    Calendar todayCal = Calendar.getInstance();
                    Calendar yesterdayCal = Calendar.getInstance();
                    yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
                    //数据获取正常 
                    if (c.moveToFirst()) {
                    	callLogList = new ArrayList<CallLogItem>();
                        int nameIndex = c.getColumnIndex(Calls.CACHED_NAME);//姓名
                        int numberIndex = c.getColumnIndex(Calls.NUMBER);//号码
                        int dateIndex = c.getColumnIndex(Calls.DATE);//创建时间
                        int durationIndex = c.getColumnIndex(Calls.DURATION);//通话时长
                        int typeIndex = c.getColumnIndex(Calls.TYPE);//通话类型
                        int idIndex = c.getColumnIndex(Calls._ID);//ID信息
                        do {
                            //1.通话参数： 姓名、号码、通话类型、通话时长
                            String name = c.getString(nameIndex);
                            String number = c.getString(numberIndex);
                            int type = c.getInt(typeIndex);
                            long du = c.getLong(durationIndex);
                            // Durations are in seconds: 45 gives "45 sec ", exactly 60 still gives
                            // "60 sec ", and 125 gives "2 min" because of integer division.
                            String resultStr = du + " sec ";
                            if(du>60){
                            	resultStr = ((int)du)/60 +" min";
                            }
                            //2.构造数据的参数，并加入array列表
                            CallLogItem item = new CallLogItem(number, type);
                            item.setName(name);
                            Date date = new Date(c.getLong(dateIndex));
                            item.setDate(date);
                            item.setDuration(resultStr);
                            item.setDateText(DateUtils.getDateText(todayCal, yesterdayCal, date));
                            item.setCallLogId(c.getInt(idIndex));
                            callLogList.add(item);
                        } while (c.moveToNext());
                        //3.发布通话记录
                        publishProgress(callLogList);
                    }
                    // Reaching this close means the list has already been published; the same item
                    // objects are then updated below.
                    c.close();
                    c = null;
                }

                //2.获取云通通话通话记录，并加入云通通话标识
                if (callLogList != null && callLogList.size() > 0) {
                    // Only outgoing calls can have a cloud record, so only their system ids go
                    // into the IN list.
                    StringBuilder sbWhereBuilder = new StringBuilder();
                    sbWhereBuilder.append("syscallLogId IN (");
                    int index = 0;
                    //2.1 构造where条件
                    for (CallLogItem item : callLogList) {
                        // Every item is first reset to NONE, so calls with no match in the cloud
                        // provider end up as plain calls.
                        item.setTaldazoType(CallTypeEnum.NONE);
                        if (item.getType() == Calls.OUTGOING_TYPE) {
                            if (index > 0) {
                                sbWhereBuilder.append(",");
                            }
                            sbWhereBuilder.append(item.getCallLogId());
                            ++index;
                        }
                    }
                    //2.2获取云通通话数据
                    if (index > 0) {
                        // The ids are integers written straight into the clause, so no selection
                        // arguments are passed.
                        sbWhereBuilder.append(")");
                        DataAdapter contentAdapter = new CallLogDataAdapter();
                        Uri uri = contentAdapter.getContentUri(context);
                        c = context.getContentResolver().query(uri, CLOUDLOG_PROJECTION, sbWhereBuilder.toString(), null, null);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                int typeIndex = c.getColumnIndex("calloutype");
                                int idIndex = c.getColumnIndex("syscallLogId");
                                do {
                                    int syscallLogId = c.getInt(idIndex);
                                    int type = c.getInt(typeIndex);
                                    // Each cloud row is matched against every item by system
                                    // call-log id, so all items with that id receive the cloud
                                    // call type.
                                    for (CallLogItem item : callLogList) {
                                        if (item.getCallLogId() == syscallLogId) {
                                            item.setTaldazoType(CallTypeEnum.valueOf(type));
                                        }
                                    }
                                } while (c.moveToNext());
                                //3.通知云通类型的变更
                                publishProgress();
                            }
                            // The no-argument publishProgress above adds nothing, because
                            // onProgressUpdate ignores an empty array. Items already handed over
                            // are the same objects and now carry their updated type.
                            c.close();
                            c = null;
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure in either query is only printed, and items published before it stay
                // in mHistoryCallLogList.
                e.printStackTrace();
            } finally {
                // The cursor is closed here only when an exception skipped the normal close, which
                // also sets c to null.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
			// The task has no result; all data reaches the UI through progress updates.
			return null;
        }
        
        @Override
        protected void onProgressUpdate(List<CallLogItem>... values) {
            // Only the first call, which carries the list, appends items; the later empty call
            // adds nothing.
            if(values.length> 0){
            	List<CallLogItem> value = values[0];
            	mHistoryCallLogList.addAll(value);
            }
        }

        
    }

}
