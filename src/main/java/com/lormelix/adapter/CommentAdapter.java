/*
 * Binds a list of CommentInfo to bare TextViews whose styled text is built by
 * MomentsReplySpannableUtil with the given span callback. The same click listener is attached to
 * every row. setData swaps both context and list and then redraws.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.data.CommentInfo;
import com.lormelix.util.MomentsReplySpannableUtil;
import com.lormelix.util.MomentsReplySpannableUtil.ReplySpanCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈评论列表：每行一条评论（"名字 回复 名字: 内容"），名字可点；点行（R.id.tv_content，tag 为 CommentInfo）回复该评论。
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentInfo> data;
	private ReplySpanCallBack callBack;
	private OnClickListener listener;

	public CommentAdapter(Context context, List<CommentInfo> data, ReplySpanCallBack callBack,
			OnClickListener listener) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.data = data == null ? new ArrayList<CommentInfo>() : data;
		this.callBack = callBack;
		this.listener = listener;
	}

	/**
	 * The new context is used for every row built or rebound after this call.
	 */
	public void setData(Context context, List<CommentInfo> data) {
		this.context = context;
		this.data = data == null ? new ArrayList<CommentInfo>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CommentInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// Only a recycled TextView is reused; any other kind of view passed in is ignored and a
		// new one is built.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(context);
			tv.setId(R.id.tv_content);
			// Without a LinkMovementMethod the clickable name spans would not receive taps.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		CommentInfo info = data.get(position);
		tv.setText(MomentsReplySpannableUtil.getSpannableString(info, callBack, context));
		// The tag is reset on every bind so a recycled row never points at the comment it showed
		// before.
		tv.setTag(info);
		tv.setOnClickListener(listener);
		return tv;
	}
}
