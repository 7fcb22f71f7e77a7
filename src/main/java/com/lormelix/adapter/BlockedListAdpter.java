/*
 * Lists blocked contacts, each row showing a portrait loaded from the contact's thumbnail URL and
 * the user name, and lets the user unblock one. Tapping a row's unblock text starts a
 * ModBlockAsyncTask with isAdd false for the logged-in user and that contact, with this adapter as
 * its listener. When the task reports back through onModBlockFinish, a toast shows the outcome. On
 * success the contact is removed from BlockListDataManager and from the list, which is the
 * caller's own list object. Once the list is empty, the optional BlackListRemoveListner is told.
 */
package com.lormelix.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.manager.BlockListDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ImageLoaderWrapper;

import hk.taldazo.common.util.ContextUtils;

import java.util.List;

public class BlockedListAdpter extends BaseAdapter implements ContactOperationUtil.OnModBlockListener {
	private Activity context;
	List<CloudContact> list;
	
	Configuration conf;
	private int unBlockPosition = -1;
	private BlackListRemoveListner blackListRemove; 
	public BlockedListAdpter(Activity context, List<CloudContact> list) {
		this.context = context;
		this.list = list;
		// The configuration is read at tap time to get the logged-in user id that is sent with the
		// unblock request.
		conf=new AndroidConfiguration(context);
	}
	
	public BlockedListAdpter(Activity context,List<CloudContact> list, BlackListRemoveListner blackListRemove){
		this(context,list);
		this.blackListRemove = blackListRemove;
	}

	@Override
	public int getCount() {
		return list.size() ;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_block, null);
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tv_unblock = (TextView) convertView.findViewById(R.id.tv_unblock);
			holder.tv_name  = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoaderWrapper.loadHeadPortrait(context, list.get(position).getThumbPortraitUrl(), holder.iv_portrait);
		holder.tv_name.setText(list.get(position).getUsername());
		
		// A new listener is set on every bind, so a recycled row's button always refers to the
		// position that row currently shows.
		holder.tv_unblock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The finished task finds its row again by the contact's user id, not by this position.
				unBlockPosition = position;
				new ContactOperationUtil.ModBlockAsyncTask(context,LoginUserManager.getLoginedUserId(conf),list.get(unBlockPosition).getUserid(),false,BlockedListAdpter.this).execute();
			}
		});
		
		return convertView;
	}

	public final class ViewHolder {
		ImageView iv_portrait;
		TextView tv_unblock;
		TextView tv_name;
	}
	/**
	 * Called only after a successful unblock has removed the last contact.
	 */
	public  interface BlackListRemoveListner{
		void aferRemoveAll();
	}
	public void setBlackListRemove(BlackListRemoveListner blackListRemove){
		this.blackListRemove=blackListRemove;
	}
	/**
	 * Runs a linear search that compares each contact's user id, turned into a string, with
	 * buddyid. Returns the first match, or -1 when none matches, for example after the list has
	 * changed.
	 */
	private int indexOfUser(String buddyid){
		for(int i=0;i<list.size();i++){
			if(String.valueOf(list.get(i).getUserid()).equals(buddyid)){
				return i;
			}
		}
		return -1;
	}
	@Override
	public void onModBlockFinish(String userid, String buddyid, Boolean isAdd,
			Boolean result) {
		if(!result){
			ContextUtils.showToast(context, R.string.unblock_fail);
		}else{
			ContextUtils.showToast(context, R.string.unblock_success);
			// The list may have changed between tap and result, so the row is looked up by the
			// unblocked contact's user id.
			int index = indexOfUser(buddyid);
			if(index>=0){
				BlockListDataManager.removeBlockUser(context,list.get(index).getUserid());
				list.remove(index);
				notifyDataSetChanged();
				// Checked after the removal, so a list holding one contact drops to zero here and
				// triggers the callback.
				if(list.size()<=0 && blackListRemove!=null){
					blackListRemove.aferRemoveAll();
				}
			}
		}
	}
}
