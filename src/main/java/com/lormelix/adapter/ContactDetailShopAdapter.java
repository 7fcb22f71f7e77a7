/*
 * Binds a list of merchant records into a ListView using three row layouts, chosen by each
 * record's merchant_type string: "0" rows show icon, name, address and intro, "1" rows show icon,
 * name and description, and "2" rows show a picture and name. Rows are recycled per type, and each
 * layout keeps its child views in a holder stored as the view's tag. For records whose category is
 * "1", a pay button opens a payment or summary screen with the record's ids. setDate replaces the
 * data wholesale and refreshes the list.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.publicnumber.EUnionSummaryActivity;
import com.lormelix.publicnumber.EunionImmediatePayActivity;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.ui.MerchantUserPayDetialActivity;
import com.lormelix.util.ImageLoaderWrapper;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailShopAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty so the list shows no rows until setDate supplies data; setDate may also set it
	 * to null, which getCount treats as zero rows.
	 */
	private List<EUnionMerchantVo> list;
	private Context context;

	/**
	 * Row kinds returned by getItemViewType; they must stay within 0 to TYPE_COUNT minus one
	 * because the ListView recycler keeps its scrap views per type.
	 */
	private static final int TYPE_MERCHANT = 0;
	private static final int TYPE_EUNION = 1;
	private static final int TYPE_STORE = 2;
	private static final int TYPE_COUNT = 3;

	public ContactDetailShopAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		list = new ArrayList<EUnionMerchantVo>();
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list appear after the
	 * next refresh.
	 */
	public void setDate(List<EUnionMerchantVo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Any merchant_type other than "0", "1" or "2", including null, leaves
		// IGNORE_ITEM_VIEW_TYPE, which tells the ListView not to recycle the row; getView then
		// returns a blank View for it.
		int type = IGNORE_ITEM_VIEW_TYPE;
		String merchanType = list.get(position).getMerchant_type();
		if ("0".equals(merchanType)) {
			type = TYPE_MERCHANT;
		}
		if ("1".equals(merchanType)) {
			type = TYPE_EUNION;
		}
		if ("2".equals(merchanType)) {
			type = TYPE_STORE;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the number of TYPE_ constants so every view type has a recycling slot.
		return TYPE_COUNT;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewLeGoHolder lego_holder = null;
		ViewEunionHolder eunion_holder = null;
		// Final so the click listeners below can capture this row's record.
		final EUnionMerchantVo data = list.get(position);
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_MERCHANT:
			// A recycled convertView comes from the same view type, so its tag can be cast to this
			// branch's holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.contact_detail_shop_item, null);
				holder.ly_title = (LinearLayout) convertView
						.findViewById(R.id.ly_title);
				holder.iv_merchant_icon = (ImageView) convertView
						.findViewById(R.id.iv_merchant_recommend_pic);
				holder.tv_merchant_name = (TextView) convertView
						.findViewById(R.id.tv_merchant_recommend_name);
				holder.tv_merchant_address = (TextView) convertView
						.findViewById(R.id.tv_merchant_recommend_adress);
				holder.tv_merchant_feedback = (TextView) convertView
						.findViewById(R.id.tv_merchant_recommend_feedback);
				holder.tv_merchant_pay = (TextView) convertView
						.findViewById(R.id.tv_pay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoaderWrapper.loadMerchantImage(context, data.getIcon_url(),
					holder.iv_merchant_icon);
			holder.tv_merchant_name.setText(data.getName());
			holder.tv_merchant_address.setText(data.getAddreess());
			holder.tv_merchant_feedback.setText(data.getIntro());
			// A new listener is set on every bind because a recycled row would otherwise keep the
			// listener, and so the record, of an earlier position.
			if ("1".equals(data.getCategory())) {
				holder.tv_merchant_pay.setVisibility(View.VISIBLE);
				holder.tv_merchant_pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the payment detail screen, passing location, name and user id
						// under that activity's own extra keys.
						Intent intent = new Intent(context,
								MerchantUserPayDetialActivity.class);
						intent.putExtra(MerchantUserPayDetialActivity.CYCODE,
								data.getLocation());
						intent.putExtra(
								MerchantUserPayDetialActivity.MERCHANTNAME,
								data.getName());
						intent.putExtra(
								MerchantUserPayDetialActivity.MERCHANTUSERID,
								data.getUser_id());
						context.startActivity(intent);
					}
				});
			} else {
				holder.tv_merchant_pay.setVisibility(View.GONE);
			}

			// Reset to visible first because a recycled row may have been hidden; the title then
			// shows only on the first row of a run with equal merchant_type, e.g. types 0, 0 show
			// it at position 0 but not at position 1.
			holder.ly_title.setVisibility(View.VISIBLE);
			if (position > 0
					&& data.getMerchant_type().equals(
							list.get(position - 1).getMerchant_type())) {
				holder.ly_title.setVisibility(View.GONE);
			}
			break;

		case TYPE_EUNION:
			if (convertView == null) {
				eunion_holder = new ViewEunionHolder();
				convertView = inflater.inflate(
						R.layout.contact_detail_eunion_item, null);
				eunion_holder.ly_eunion_title = (LinearLayout) convertView
						.findViewById(R.id.ly_eunion_title);
				eunion_holder.iv_eunion_icon = (ImageView) convertView
						.findViewById(R.id.iv);
				eunion_holder.tv_eunion_name = (TextView) convertView
						.findViewById(R.id.name);
				eunion_holder.tv_eunion_desc = (TextView) convertView
						.findViewById(R.id.desc);
				eunion_holder.tv_eunion_pay = (TextView) convertView
						.findViewById(R.id.tv_pay);
				convertView.setTag(eunion_holder);
			} else {
				eunion_holder = (ViewEunionHolder) convertView.getTag();
			}
			ImageLoaderWrapper.loadEunionIcon(context, data.getIcon_url(),
					eunion_holder.iv_eunion_icon);
			eunion_holder.tv_eunion_name.setText(data.getName());
			eunion_holder.tv_eunion_desc.setText(data.getDesc());
			// As for plain merchants, only category "1" shows the pay button, and the listener is
			// rebound on each bind.
			if ("1".equals(data.getCategory())) {
				eunion_holder.tv_eunion_pay.setVisibility(View.VISIBLE);
				eunion_holder.tv_eunion_pay
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Followed merchants go straight to payment, others to their summary
								if (data.getFollow_status() == 1) {
									// Passes only the merchant id; the summary branch passes the
									// id and name under plain string keys.
									EunionImmediatePayActivity.start(context,data.getMerchant_id());
								} else {
									Intent intent = new Intent(context,
											EUnionSummaryActivity.class);
									intent.putExtra("merchant_id",
											data.getMerchant_id());
									intent.putExtra("merchant_name",
											data.getName());
									context.startActivity(intent);
								}
							}
						});
			} else {
				eunion_holder.tv_eunion_pay.setVisibility(View.GONE);
			}
			
			break;

		case TYPE_STORE:
			if (convertView == null) {
				lego_holder = new ViewLeGoHolder();
				convertView = inflater.inflate(
						R.layout.contact_detail_31lego_item, null);
				lego_holder.ly_31lego_title = (LinearLayout) convertView
						.findViewById(R.id.ly_31lego_title);
				lego_holder.iv_lego_pic = (ImageView) convertView
						.findViewById(R.id.iv_lego_pic);
				lego_holder.tv_lego_name = (TextView) convertView
						.findViewById(R.id.tv_lego_name);
				convertView.setTag(lego_holder);
			} else {
				lego_holder = (ViewLeGoHolder) convertView.getTag();
			}
			// Calls the image library directly, with lego_default as both the placeholder and the
			// error drawable, so a recycled ImageView always gets an image even when the load
			// fails.
			ImageManager.getImageLoader().loadImage(
					context,
					data.getIcon_url(),
					new Options.Builder().setPlaceholderId(
							R.drawable.lego_default).setErrorId(
							R.drawable.lego_default).build(),
					lego_holder.iv_lego_pic);

			lego_holder.tv_lego_name.setText(data.getName());
			break;

		// Unknown types get an empty View; a passed-in convertView is returned unchanged.
		default:
			if (convertView == null) {
				convertView = new View(context);
			}
			break;
		}

		return convertView;
	}

	static class ViewHolder {
		public LinearLayout ly_title;
		public ImageView iv_merchant_icon;
		public TextView tv_merchant_name;
		public TextView tv_merchant_address;
		public TextView tv_merchant_feedback;
		public TextView tv_merchant_pay;
	}

	static class ViewEunionHolder {
		LinearLayout ly_eunion_title;
		public ImageView iv_eunion_icon;
		public TextView tv_eunion_name;
		public TextView tv_eunion_desc;
		public TextView tv_eunion_pay;
	}

	static class ViewLeGoHolder {
		LinearLayout ly_31lego_title;
		public ImageView iv_lego_pic;
		public TextView tv_lego_name;
	}
}
