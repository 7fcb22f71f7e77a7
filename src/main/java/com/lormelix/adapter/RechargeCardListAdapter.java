/*
 * Uses the platform two-line list row: subject and price on the first line, detail on the second.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelix.bo.RechargeCard;

import java.util.List;

/**
 * 充值卡列表：每行卡名和价格，下面是说明。
 */
public class RechargeCardListAdapter extends BaseAdapter {

	private final Context context;
	private final List<RechargeCard> cardList;

	public RechargeCardListAdapter(Context context, List<RechargeCard> cardList) {
		this.context = context;
		this.cardList = cardList;
	}

	@Override
	public int getCount() {
		// A null list shows no cards.
		return cardList == null ? 0 : cardList.size();
	}

	@Override
	public RechargeCard getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		RechargeCard card = cardList.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(card.getSubject() + "  " + card.getPrice());
		((TextView) view.findViewById(android.R.id.text2)).setText(card.getDetail());
		return view;
	}
}
