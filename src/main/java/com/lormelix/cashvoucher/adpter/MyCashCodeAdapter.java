/*
 * Lists the codes of one voucher, one row per MyCodeVo, each headed by a numbered label. The type
 * string given to the constructor picks one mode for the whole adapter. When it equals
 * MyCashCodeActivity.FORMSUREODER, a row shows only the grouped code. Otherwise it shows the
 * grouped code beside a coloured status word.
 */
package com.lormelix.cashvoucher.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.cashvoucher.bo.MyCodeVo;
import com.lormelix.cashvoucher.ui.MyCashCodeActivity;

import java.util.List;

public class MyCashCodeAdapter extends BaseAdapter {
	private List<MyCodeVo> myCodeVos;
	private Context context;
	private String type;

	public MyCashCodeAdapter(Context context, List<MyCodeVo> myCodeVos,
			String type) {
		this.context = context;
		this.myCodeVos = myCodeVos;
		this.type = type;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must not be null.
		return myCodeVos.size();
	}

	@Override
	public Object getItem(int position) {
		return myCodeVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycashcode_item, null);
			holderView.mycash_codeuser_tv = (TextView) convertView
					.findViewById(R.id.mycash_codeuser_tv);
			holderView.mycash_codelist_tv = (TextView) convertView
					.findViewById(R.id.mycash_codelist_tv);
			holderView.mycash_codename_tv = (TextView) convertView
					.findViewById(R.id.mycash_codename_tv);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Numbering starts at 1: the row at position 0 reads as the voucher_id string followed by
		// 1.
		holderView.mycash_codename_tv.setText(context
				.getString(R.string.voucher_id) + (position + 1));
		// type must not be null, since equals is called on it.
		if (type.equals(MyCashCodeActivity.FORMSUREODER)) {
			// The regex adds a space after each run of four characters that is not at the end.
			// ABCDEFGHIJ becomes ABCD EFGH IJ, and ABCDEFGH becomes ABCD EFGH with no trailing
			// space.
			holderView.mycash_codeuser_tv.setText(myCodeVos.get(position).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			// In this mode the code sits in the codeuser view, and the list view is emptied.
			holderView.mycash_codelist_tv.setText("");
		} else {
			holderView.mycash_codelist_tv.setText(myCodeVos.get(position).getCodeid().replaceAll(".{4}(?!$)", "$0 "));
			// Status codes 0 to 4 each pick a label and a colour. Any other code leaves the status
			// text and colour unset in this call.
			if (myCodeVos.get(position).getStatus().equals("0")) {
				holderView.mycash_codeuser_tv.setText(context
						.getString(R.string.voucher_unused));
				holderView.mycash_codeuser_tv.setTextColor(context
						.getResources().getColor(R.color.im_red1));
			} else if (myCodeVos.get(position).getStatus().equals("1")) {
				holderView.mycash_codeuser_tv.setText(context
						.getString(R.string.voucher_unclaimed));
				holderView.mycash_codeuser_tv
						.setTextColor(context.getResources().getColor(
								R.color.voucher_unclaimed));
			} else if (myCodeVos.get(position).getStatus().equals("2")) {
				holderView.mycash_codeuser_tv.setText(context
						.getString(R.string.voucher_used));
				holderView.mycash_codeuser_tv.setTextColor(context
						.getResources().getColor(R.color.black));
			} else if (myCodeVos.get(position).getStatus().equals("3")) {
				holderView.mycash_codeuser_tv.setText(context
						.getString(R.string.voucher_claimed));
				holderView.mycash_codeuser_tv.setTextColor(context
						.getResources().getColor(R.color.black));
			}else if (myCodeVos.get(position).getStatus().equals("4")) {
				holderView.mycash_codeuser_tv.setText(context
						.getString(R.string.voucher_yiguoqi));
				holderView.mycash_codeuser_tv.setTextColor(context
						.getResources().getColor(R.color.light_white));
			}
		}
		return convertView;
	}

	private static class HolderView {
		TextView mycash_codeuser_tv;
		TextView mycash_codelist_tv;
		TextView mycash_codename_tv;
	}

}
