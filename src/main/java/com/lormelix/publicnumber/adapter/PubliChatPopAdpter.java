/*
 * Backs a grid with ChatPopVo entries. Each cell is a vertical, centred LinearLayout built in
 * code, with the entry's icon resource above its name. SetData swaps in a new list and refreshes
 * the grid.
 */
package com.lormelix.publicnumber.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.publicnumber.Vo.ChatPopVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the merchant chat's "more" menu: each entry's icon above its name.
 */
public class PubliChatPopAdpter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Not final because SetData replaces the list. A non-null list is kept by reference, not
	 * copied.
	 */
	private List<ChatPopVo> mChatPopVos;

	public PubliChatPopAdpter(Context context, List<ChatPopVo> chatPopVos) {
		mContext = context;
		// A null list becomes an empty one, so getCount returns 0.
		mChatPopVos = chatPopVos != null ? chatPopVos : new ArrayList<ChatPopVo>();
	}

	public void SetData(List<ChatPopVo> chatPopVos) {
		mChatPopVos = chatPopVos != null ? chatPopVos : new ArrayList<ChatPopVo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mChatPopVos.size();
	}

	@Override
	public ChatPopVo getItem(int position) {
		return mChatPopVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes any recycled view is a cell this adapter built.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			// The padding converts 8 dp to pixels. For example, density 3.0 gives 24 px on each
			// side.
			int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			cell.setPadding(padding, padding, padding, padding);
			cell.addView(new ImageView(mContext));
			TextView name = new TextView(mContext);
			name.setGravity(Gravity.CENTER);
			cell.addView(name);
		}
		// Child 0 is the ImageView and child 1 the TextView, in the order they were added above.
		ChatPopVo vo = getItem(position);
		((ImageView) cell.getChildAt(0)).setImageResource(vo.getIcon());
		((TextView) cell.getChildAt(1)).setText(vo.getName());
		return cell;
	}
}
