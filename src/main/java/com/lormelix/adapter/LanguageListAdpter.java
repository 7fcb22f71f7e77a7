package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.LanguageUtils;

import java.util.Locale;

/**
 * Rows of LanguageUtils.LANGUAGES for the language setting screen, with a check mark on the
 * selected one. Each language is named in itself; "default" follows the system language.
 */
public class LanguageListAdpter extends BaseAdapter {
	private final Context context;
	private int nowNum;

	public LanguageListAdpter(Context context, int nowNum) {
		this.context = context;
		this.nowNum = nowNum;
	}

	@Override
	public int getCount() {
		return LanguageUtils.LANGUAGES.length;
	}

	@Override
	public Object getItem(int position) {
		return LanguageUtils.LANGUAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.language_setting_item, null);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_language = (TextView) convertView.findViewById(R.id.tv_language);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_language.setText(getLanguageName(LanguageUtils.LANGUAGES[position]));
		holder.iv_select.setVisibility(nowNum == position ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * A language code such as "zh_CN" named in that language; "default" as the system's language.
	 */
	private static String getLanguageName(String code) {
		Locale locale;
		if (LanguageUtils.DEFAULT_LANGUAGE.equals(code)) {
			locale = Locale.getDefault();
		} else {
			String[] parts = code.split("_");
			locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		}
		return locale.getDisplayName(locale);
	}

	/**
	 * Moves the check mark to num; false when num is not a row.
	 */
	public boolean setSelectNum(int num) {
		if (num < 0 || num >= getCount()) {
			return false;
		}
		if (nowNum != num) {
			nowNum = num;
			notifyDataSetChanged();
		}
		return true;
	}

	public final class ViewHolder {
		ImageView iv_select;
		TextView tv_language;
	}
}
