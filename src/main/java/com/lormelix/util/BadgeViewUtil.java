/*
 * Keeps one badge view per tab index of a TabWidget in a map and sets each badge's background,
 * text and visibility. addBadgeView or addBadgeViewNewMassge builds a badge for an index and
 * registers it without showing it. showBadgeView then looks the badge up, styles it from a numeric
 * count and shows it. hideBadgeView hides a single badge, or hides every badge and empties the
 * map. Showing or hiding by index expects a badge already registered at that index.
 */
package com.lormelix.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.TabWidget;

import com.lormelix.R;
import com.lormelix.view.BadgeView;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class BadgeViewUtil {
	/*** 导航栏小红点的tips-数字大于99时 ***/
	public static String MAX_COUNT = "99+" ;
	private Context context = null;
	/**
	 * Holds only the badge from the latest addBadgeView call; every lookup by index goes through
	 * badgeViewMap instead.
	 */
	private BadgeView badgeView = null;
	private TabWidget tabs = null;
	/**
	 * Maps tab index to badge; adding at an index that already has one replaces the entry, and
	 * hideBadgeView() clears all entries.
	 */
	private HashMap<Integer,BadgeView> badgeViewMap = null ;
	private static final String TAG = "BadgeViewUtil";
	public BadgeViewUtil(Context context, TabWidget tabs) {
		super();
		this.context = context;
		this.tabs = tabs ;
		this.badgeViewMap = new HashMap<Integer,BadgeView>();
	}

	/**
	 * Only index 4 lets normalOrRed pick the background: 0 gives moment_redpoint and any other
	 * value gives redbg. Every other index always gets moment_redpoint.
	 */
	public void addBadgeView(int index, String message, int normalOrRed) {
		badgeView = new BadgeView(context, tabs, index);
		if (index == 4) {
			if (normalOrRed == 0) {
				badgeView.setBackgroundResource(R.drawable.moment_redpoint);
			} else {
				badgeView.setBackgroundResource(R.drawable.redbg);
			}
		} else {
			badgeView.setBackgroundResource(R.drawable.moment_redpoint);
		}
		badgeView.setTextSize(13);
		badgeView.setPadding(4, 0, 4, 0);
		badgeView.setText(message);
		badgeView.setGravity(Gravity.CENTER);
		badgeViewMap.put(index, badgeView);
	}

	/**添加一个小点的**/
	public void addBadgeViewNewMassge(int index) {
		// Registers a textless dot badge with the redbg background; it stays hidden until
		// showBadgeView is called for the same index.
		BadgeView btn = new BadgeView(context, tabs, index);
		btn.setBackgroundResource(R.drawable.redbg);
		btn.setTextSize(13);
		btn.setPadding(4, 0, 4, 0);
		btn.setGravity(Gravity.CENTER);
		badgeViewMap.put(index, btn);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for non-numeric text. A value of -1 turns the
	 * badge into a 10 dip blank dot; above 99, for example 150, it shows MAX_COUNT; any other
	 * value shows the text as given. Resetting the size to 0 in the numeric branches undoes an
	 * earlier dot sizing.
	 */
	public void showBadgeView(int index, String text) {
		if(badgeViewMap==null||badgeViewMap.size()==0){
			return;
		}
		int num = Integer.parseInt(text);
		BadgeView badgeView = badgeViewMap.get(index);
		Log.i(TAG, "xxxxxxxxxxxxxxxxx");
		Log.i(TAG, num+"");
		
		if(num==-1){
			badgeView.setBackgroundResource(R.drawable.redbg);
			badgeView.setTagehight(ContextUtils.convertDIP2PX(context, 10));
			badgeView.setWeight(ContextUtils.convertDIP2PX(context, 10));
			badgeViewMap.get(index).setText(" ");
		}else if(num>99){
			badgeView.setTagehight(0);
			badgeView.setWeight(0);
			badgeView.setBackgroundResource(R.drawable.moment_redpoint);
			badgeViewMap.get(index).setText(MAX_COUNT);
		}else{
			badgeView.setTagehight(0);
			badgeView.setWeight(0);
			badgeView.setBackgroundResource(R.drawable.moment_redpoint);
			badgeViewMap.get(index).setText(text);
		}
		
		// The badge is shown through the one-argument overload, which repeats the empty-map check.
		showBadgeView(index);
	}

	public void showBadgeView(int index) {
		if(badgeViewMap==null||badgeViewMap.size()==0){
			return;
		}
		badgeViewMap.get(index).show();
	}

	public boolean hasIndex(int index) {
		return badgeViewMap.containsKey(index);
	}

	/**
	 * Hides every badge and then empties the map, so later show or hide calls by index return
	 * early until badges are added again.
	 */
	public void hideBadgeView() {
		if (badgeViewMap == null || badgeViewMap.size() == 0)
			return;
		Collection<BadgeView> c = badgeViewMap.values();
		Iterator<BadgeView> it = c.iterator();
		while (it.hasNext()) {
			BadgeView badgeView = it.next();
			badgeView.hide();
		}
		badgeViewMap.clear();
	}

	public void hideBadgeView(int index) {
		if (badgeViewMap == null || badgeViewMap.size() == 0)
			return;
		badgeViewMap.get(index).hide();
	}
	
	
}
