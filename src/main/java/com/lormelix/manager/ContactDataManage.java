/*
 * Keeps a row of tappable contact labels inside a LinearLayout in step with a phone-keyed map that
 * the caller supplies and shares. AddBottomView builds a styled TextView for a FavoritesInfo,
 * inserts it at the front of the row and records the entry. Tapping a label removes it from the
 * row and the map, while remove() changes only the map. After every change the whole map is handed
 * to the registered ContactManageCallBack, if one is set.
 */
package com.lormelix.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.data.FavoritesInfo;
import com.lormelix.util.AppContextUtils;

import java.util.Map;

/**
 * 联系人管理类：
 */
public class ContactDataManage{
	public static final int POSITIONFLAG = 0;
	/*联系人展示*/
	public static int TV_HEIGHT = 26;//联系人配置高
	/**
	 * TV_HEIGHT and this margin are dp values that AddBottomView converts to pixels; being
	 * non-final statics, a change to either applies to every instance.
	 */
	public static int TV_MARGIN = 5;//联系人配置间距
	private final static int DEFAULT_SIZE = 13;//联系人字体大小
	private Context context;//上下文
    private LinearLayout ll_contact;//联系人布局
    /**
     * The caller's map is stored by reference, so entries added or removed here are visible to the
     * caller; keys are FavoritesInfo phone numbers.
     */
    private final Map<String, FavoritesInfo> mMapMember; //联系人数据
    private ContactManageCallBack contactManageCallBack;//回调接口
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
	public ContactDataManage(Context context, LinearLayout ll_contact, Map<String, FavoritesInfo> favoritesMap) {
		this.context = context;
        this.ll_contact = ll_contact;
        this.mMapMember = favoritesMap;
	}
	/**
     * 移除数据并回调数据
     * @param info
     */
    public void remove(FavoritesInfo info) {
    	// Only the map entry is dropped; any label already shown for this number stays in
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
        // The name is replaced only when it is null or empty, so a label always shows either the
        // name or the number.
        if (TextUtils.isEmpty(numberName)) {//当找不到名字时加入电话号码
            tv.setText(number);
        }
        //下面是构造适配布局参数
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                AppContextUtils.convertDIP2PX(context, TV_HEIGHT));
        ll_params.leftMargin = AppContextUtils.convertDIP2PX(context, TV_MARGIN);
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
	
}
