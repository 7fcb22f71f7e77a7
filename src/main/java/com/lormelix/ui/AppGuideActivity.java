/*
 * Shows a first-run guide as four swipeable image pages and then launches SplashActivity. onCreate
 * picks the image set from the device locale and hands it to the pager adapter, which inflates one
 * page per image with "next" and "enter" buttons. onPageSelected keeps currentItem in step with
 * the pager, so the touch listener can tell when the last page is showing. Leaving the guide, by
 * the enter button or by a long left swipe on the last page, goes through startActivity(), which
 * also records that the guide has been seen.
 */
package com.lormelix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.SplashActivity;
import com.lormelix.util.SharedPreferencesUtil;

import java.util.Locale;

public class AppGuideActivity extends ActivityBase implements ViewPager.OnPageChangeListener{

	public static final String IS_FIRST_INTO_EZYCLOUD = "isFirst_Into_EzyCloud";
	private ViewPager vpGuide;
	private MyAdapter myAdapter;
	private int[] drawables;
	private int currentItem;
	private SharedPreferencesUtil sharedPreferencesUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_guide);
		drawables = new int[]{R.drawable.app_guide_tw_1,R.drawable.app_guide_tw_2,R.drawable.app_guide_tw_3,R.drawable.app_guide_tw_4};

		// Locale.equals needs both language and country to match, so only zh_CN picks the cn
		// images. Indonesian is matched on the toString form "in_ID". Any other locale keeps the
		// tw set assigned above.
		if (getLanguage().equals(Locale.SIMPLIFIED_CHINESE)) {

			drawables = new int[]{R.drawable.app_guide_cn_1,R.drawable.app_guide_cn_2,R.drawable.app_guide_cn_3,R.drawable.app_guide_cn_4};

		}else if(getLanguage().toString().equals("in_ID")){

			drawables = new int[]{R.drawable.app_guide_id_1,R.drawable.app_guide_id_2,R.drawable.app_guide_id_3,R.drawable.app_guide_id_4};
	    }
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		initView();
		
	}
	
	
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		myAdapter = new MyAdapter();
		myAdapter.setDrawables(drawables);
		vpGuide.setAdapter(myAdapter);
		vpGuide.addOnPageChangeListener(this);
		vpGuide.setOnTouchListener(new OnTouchListener() {
			float startX;
			float endX;
			float startY;
			float endY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					endX = event.getX();
					endY = event.getY();
					WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// a left swipe of at least a quarter of the screen on the last page enters the app
					if (currentItem == drawables.length-1) {
						// For example, on a 1080 px wide screen the threshold is 270 px. A swipe
						// from x 900 to x 600 covers 300 px and enters the app, while one ending
						// at x 700 covers 200 px and doesn't.
						if (startX - endX > 0 && startX-endX >= width/4) {
							startActivity();
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the pager, so the swipe still scrolls pages.
				return false;
			}
		});
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		  // currentItem starts at 0, which matches the pager's first page before any selection
		  // event arrives.
		  currentItem = position;		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	class MyAdapter extends PagerAdapter{
		private int[] drawables;
		public void setDrawables(int[] drawables) {
			this.drawables = drawables;
		}
		@Override
		public int getCount() {
			return drawables == null? 0 : drawables.length;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);

		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View  view = View.inflate(container.getContext(), R.layout.item_app_guide, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide);
			imageView.setImageResource(drawables[position]);
			TextView tv_next = (TextView) view.findViewById(R.id.tv_next);
			tv_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// On the last page "next" does nothing, and a tap on "enter" is the only tap
					// that leaves the guide. On the other pages "enter" is ignored.
					if (position != drawables.length-1) {
						vpGuide.setCurrentItem(position+1);
					}
				}
			});
			
			TextView tv_enter = (TextView) view.findViewById(R.id.tv_enter);
			tv_enter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == drawables.length-1) {
						startActivity();
					}
				}
			});
			
			// The page view itself is the key returned to the pager. This is why isViewFromObject
			// compares by identity and destroyItem removes that same object.
			container.addView(view);
			return view;
		}
	}
	
	private void startActivity() {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		sharedPreferencesUtil.put(IS_FIRST_INTO_EZYCLOUD,false);
		finish();
	}
	private Locale getLanguage() {
		Configuration configuration = getResources().getConfiguration(); // 获取设置对象
		return configuration.locale;
	}

}
