/*
 * Feeds one page of an expression grid. Each adapter instance is set to an expression type and a
 * page index and maps a grid position to a drawable resource id in one of ExpressionUtil's arrays.
 * Types 0 and 1 use pages of 21 with the single-expression layout, types 2 to 10 use pages of 8
 * with the hotapp layout. getCount sizes the page from the page-count constants and array lengths.
 * getItem and getItemId compute the flat index page times size plus position, and getView loads
 * that resource into a recycled ImageView through ImageManager.
 */
package com.lormelix.xmpp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormelix.R;
import com.example.imagelibrary.ImageManager;

public class ExpressionListAdapter extends BaseAdapter {private final String TAG = "ExpressionListAdapter";
	private final Context mContext;
	/**
	 * Zero-based page within the selected type.
	 */
	private int mPageIndex = 0;
	private int expressionType = 0;
	public static class ViewHolder {
		ImageView iv;
	}

	public ExpressionListAdapter(Context context, int expressionType,
								 int page) {
		this.mContext = context;
		this.mPageIndex = page;
		this.expressionType = expressionType;

		// 类型 2~10 每页 8 个，其余每页 21 个
		if(expressionType == 2 
				|| expressionType == 3
				|| expressionType == 4
				|| expressionType == 6
				|| expressionType == 7
				|| expressionType == 8
				|| expressionType == 9
				|| expressionType == 10
				|| expressionType == 5){
			pageSize = 8;
		}else{
			pageSize = 21;
		}
	}

	public int getmPageIndex() {
		return mPageIndex;
	}

	public void setmPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}

	public int getExpressionType() {
		return expressionType;
	}

	public void setExpressionType(int expressionType) {
		this.expressionType = expressionType;
		// Recomputes pageSize with the constructor's rule so getView's index follows the new type;
		// getCount and getItem use their own literal page sizes.
		pageSize = (expressionType >= 2 && expressionType <= 10) ? 8 : 21;
	}

	@Override
	public int getCount() {
		// Stays 0 when the page index is past the type's page count. For type 0, pages below
		// PAGECOUNT hold 21 and the page equal to it holds 17.
		int count = 0;

		if (expressionType == 0) {

			if (mPageIndex <= ExpressionUtil.PAGECOUNT) {
				if (mPageIndex < ExpressionUtil.PAGECOUNT) {
					count = 21;
				} else {
					count = 17;
				}
			}
		} else if (expressionType == 1) {

			// For type 1, any page below CCPAGECOUNT holds 21; at or past it, only page 1 gets 4
			// items and every other page gets 0.
			if (mPageIndex >= ExpressionUtil.CCPAGECOUNT) {
				if (mPageIndex == 1) {
					count = 4;
				}
			} else {
				if (mPageIndex < ExpressionUtil.CCPAGECOUNT) {
					count = 21;
				} else {
					count = ExpressionUtil.ccExpressionResArrays.length
							% mPageIndex * 21;

					if (count == 0) {
						count = 21;
					}
				}
			}
		} else if (expressionType == 2) {

			if (mPageIndex <= ExpressionUtil.HOTPAGECOUNT) {
				if (mPageIndex < ExpressionUtil.HOTPAGECOUNT) {
					count = 8;
				} else {
					// The last page holds what is left after the full pages. For example, with 30
					// resources and HOTPAGECOUNT 3, pages 0 to 2 show 8 each and page 3 shows 30 -
					// 3*8 = 6; an exact multiple of 8 gives 0 on that page.
					count = ExpressionUtil.hotappExpressionResArrays.length
							- mPageIndex * 8;
				}
			}
		} else if (expressionType == 5) {

			// Types 5, 4, 6, 7, 8, 9 and 10 repeat the type 2 rule with their own page counts and
			// arrays.
			if (mPageIndex <= ExpressionUtil.PATPAGECOUNT) {
				if (mPageIndex < ExpressionUtil.PATPAGECOUNT) {
					count = 8;
				} else {
					count = ExpressionUtil.patExpressionResArrays.length
							- mPageIndex * 8;
				}
			}
		} else if (expressionType == 4) {

			if (mPageIndex <= ExpressionUtil.VALENTINEPAGECOUNT) {
				if (mPageIndex < ExpressionUtil.VALENTINEPAGECOUNT) {
					count = 8;
				} else {
					count = ExpressionUtil.valentineExpressionResArrays.length
							- mPageIndex * 8;
				}
			}
		} else if (expressionType == 6) {

			if (mPageIndex <= ExpressionUtil.DUANWUPAGECOUNT) {
				if (mPageIndex < ExpressionUtil.DUANWUPAGECOUNT) {
					count = 8;
				} else {
					count = ExpressionUtil.duanWuExpressionResArrays.length
							- mPageIndex * 8;
				}
			}
		} else if (expressionType == 7) {

			if (mPageIndex <= ExpressionUtil.CHRISTMASPAGECOUNT) {
				if (mPageIndex < ExpressionUtil.CHRISTMASPAGECOUNT) {
					count = 8;
				} else {
					count = ExpressionUtil.christmasExpressionResArrays.length
							- mPageIndex * 8;
				}
			}
		} else if (expressionType == 8) {

			if (mPageIndex <= ExpressionUtil.RABBTPAGECOUNT) {
				if (mPageIndex < ExpressionUtil.RABBTPAGECOUNT) {
					count = 8;
				} else {
					count = ExpressionUtil.rabbtExpressionResArrays.length
							- mPageIndex * 8;
				}
			}
		} else if (expressionType == 9) {

			if (mPageIndex <= ExpressionUtil.CHAT_MISSTPAGECOUNT) {
				if (mPageIndex < ExpressionUtil.CHAT_MISSTPAGECOUNT) {
					count = 8;
				} else {
					count = ExpressionUtil.chat_missExpressionResArrays.length
							- mPageIndex * 8;
				}
			}
		} else if (expressionType == 10) {

			if (mPageIndex <= ExpressionUtil.CHAT_NIUNIUPAGECOUNT) {
				if (mPageIndex < ExpressionUtil.CHAT_NIUNIUPAGECOUNT) {
					count = 8;
				} else {
					count = ExpressionUtil.chat_niuniuExpressionResArrays.length
							- mPageIndex * 8;
				}
			}
		} else {
			// Every other type, including 3, uses the new-year array and NEWYEARPAGECOUNT with 8
			// per page.
			if (mPageIndex <= ExpressionUtil.NEWYEARPAGECOUNT) {
				if (mPageIndex < ExpressionUtil.NEWYEARPAGECOUNT) {
					count = 8;
				} else {
					count = ExpressionUtil.newYearExpressionResArrays.length
							- mPageIndex * 8;
				}
			}
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed resource id at page times size plus position, with 21 for types 0 and
		// 1 and 8 otherwise. For example, type 2, page 1, position 3 reads index 11; an index past
		// the array end throws ArrayIndexOutOfBoundsException.
		Integer item = null;

		if (expressionType == 0) {
			final int index = mPageIndex * 21 + position;
			item = ExpressionUtil.expressionResArrays[index];
		} else if (expressionType == 1) {
			final int index = mPageIndex * 21 + position;
			item = ExpressionUtil.ccExpressionResArrays[index];
		} else if (expressionType == 2) {
			final int index = mPageIndex * 8
					+ position;
			item = ExpressionUtil.hotappExpressionResArrays[index];
		} else if (expressionType == 5) {
			final int index = mPageIndex * 8
					+ position;
			item = ExpressionUtil.patExpressionResArrays[index];
		} else if (expressionType == 4) {
			final int index = mPageIndex * 8
					+ position;
			item = ExpressionUtil.valentineExpressionResArrays[index];
		} else if (expressionType == 6) {
			final int index = mPageIndex * 8
					+ position;
			item = ExpressionUtil.duanWuExpressionResArrays[index];
		} else if (expressionType == 7) {
			final int index = mPageIndex * 8
					+ position;
			item = ExpressionUtil.christmasExpressionResArrays[index];
		} else if (expressionType == 8) {
			final int index = mPageIndex * 8
					+ position;
			item = ExpressionUtil.rabbtExpressionResArrays[index];
		} else if (expressionType == 9) {
			final int index = mPageIndex * 8
					+ position;
			item = ExpressionUtil.chat_missExpressionResArrays[index];
		} else if (expressionType == 10) {
			final int index = mPageIndex * 8
					+ position;
			item = ExpressionUtil.chat_niuniuExpressionResArrays[index];
		} else {
			final int index = mPageIndex * 8
					+ position;
			item = ExpressionUtil.newYearExpressionResArrays[index];
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		// The id is the flat array index, using the same page sizes as getItem.
		if(expressionType == 2 
				|| expressionType == 3
				|| expressionType == 4
				|| expressionType == 6
				|| expressionType == 7
				|| expressionType == 8
				|| expressionType == 9
				|| expressionType == 10
				|| expressionType == 5){
			return mPageIndex * 8 + position;
		}else{
			return mPageIndex * 21 + position;
		}
	}

	/**
	 * Items per page, set in the constructor and in setExpressionType; getView's index depends on
	 * it.
	 */
	private int pageSize = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is inflated only when none is recycled, and the holder caches its ImageView
		// so reused views skip findViewById.
		if (convertView == null) {
			if(expressionType == 2 
					|| expressionType == 3
					|| expressionType == 4
					|| expressionType == 6
					|| expressionType == 7
					|| expressionType == 8
					|| expressionType == 9
					|| expressionType == 10
					|| expressionType == 5){
				convertView = View.inflate(mContext,
						R.layout.chat_hotapp_expression, null);
			}else{
				convertView = View.inflate(mContext,
						R.layout.chat_singleexpression, null);
			}
			
			ViewHolder vh = new ViewHolder();
			vh.iv = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(vh);
		}

		// Uses pageSize set from the current expression type.
		final int index = mPageIndex * pageSize + position;
		// Stays 0 for types outside 0 to 10, and that 0 is then passed to the loader.
		int item = 0;

		if (expressionType == 0) {
			item = ExpressionUtil.expressionResArrays[index];
			if(mPageIndex == 3){
			}
		} else if (expressionType == 1) {
			item = ExpressionUtil.ccExpressionResArrays[index];
		} else if (expressionType == 2) {
			item = ExpressionUtil.hotappExpressionResArrays[index];
		} else if (expressionType == 3) {
			item = ExpressionUtil.newYearExpressionResArrays[index];
		} else if (expressionType == 4) {
			item = ExpressionUtil.valentineExpressionResArrays[index];
		} else if (expressionType == 5) {
			item = ExpressionUtil.patExpressionResArrays[index];
		} else if (expressionType == 6) {
			item = ExpressionUtil.duanWuExpressionResArrays[index];
		} else if (expressionType == 7) {
			item = ExpressionUtil.christmasExpressionResArrays[index];
		} else if (expressionType == 8) {
			item = ExpressionUtil.rabbtExpressionResArrays[index];
		} else if (expressionType == 9) {
			item = ExpressionUtil.chat_missExpressionResArrays[index];
		} else if (expressionType == 10) {
			item = ExpressionUtil.chat_niuniuExpressionResArrays[index];
		}
		
		ImageView iv = ((ViewHolder) convertView.getTag()).iv;
		// Clearing the bitmap first stops a recycled view from showing its previous expression
		// while the loader fills it.
		iv.setImageBitmap(null);
		ImageManager.getImageLoader().loadImage(mContext,
				item, iv);

		return convertView;
	}

}
