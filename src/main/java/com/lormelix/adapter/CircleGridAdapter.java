/*
 * Shows the pictures of one post as grid cells and opens the photo viewer on a tap. When a post
 * has exactly four pictures, setData marks it, getCount reports one extra cell, and getView leaves
 * cell 2 blank so the pictures sit two and two as the existing comment marks. Every cell goes
 * through setItemHeightWidth, which shares one static square size with all adapters and updates it
 * from each laid-out cell. A tapped cell carries its picture index in its tag, and the click
 * listener passes that index and all non-null pictures to AlbumPhotoActivity.
 */
package com.lormelix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormelix.R;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.ui.AlbumPhotoActivity;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.ArrayList;

/**
 * 动态图片
 */
@SuppressLint("NewApi")
public class CircleGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PicInfo> dataList;
    /**
     * Shared by every instance and every cell. The size last measured is used for later cells; a
     * cell of another width replaces it.
     */
    private static ViewGroup.LayoutParams PARAMS_COLUMNS = null;
    /**
     * Set only in setData, so getCount and getView agree on the extra blank cell only while the
     * list goes through setData.
     */
    private boolean isFourPic = false;

    public CircleGridAdapter(Context context, ArrayList<PicInfo> dataList
                             ) {
        this.context = context;

        setData(dataList);
    }

    /**
     * The four-picture flag is worked out from the size at this moment; adding to the same list
     * later does not update it.
     */
    public void setData(ArrayList<PicInfo> dataList) {
        if (dataList != null && dataList.size() == 4) {
            isFourPic = true;
        } else {
            isFourPic = false;
        }
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Example: 4 pictures give 5 cells (0, 1, blank, 2, 3); 3 pictures give 3 cells.
        return isFourPic ? dataList.size() + 1 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from dataList by position in getView, so no item object is
        // offered.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_circle_grid, null);
            holder.imgView = (ImageView) convertView.findViewById(R.id.iv_item_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled cells alike, and each run registers another one-shot layout
        // listener.
        setItemHeightWidth(holder.imgView);
        // Example with four pictures: position 2 is the blank cell, and positions 3 and 4 become
        // pictures 2 and 3 after the minus one.
        if (isFourPic && position > 1) { // 2*2格式的动态
            if (position == 2) { // 两行两列,0,1为正常
                // A recycled cell may still show a picture, its index and its listener, so all
                // three are cleared for the blank cell.
                holder.imgView.setImageDrawable(null);
                holder.imgView.setTag(null);
                holder.imgView.setOnClickListener(null);
                return convertView;
            } else {
                position = position - 1;
            }
        }

        // Stores the picture index, not the cell position, because onClick reads it back as the
        // index into dataList.
        holder.imgView.setTag(position);
        ImageLoaderWrapper.loadConventionalImage(context, dataList.get(position).getPicsmallurl(), holder.imgView);
        // Set before the click listener, for the long-press look of the image.
        AppContextUtils.setImageViewOnLongClickBg(holder.imgView);
        holder.imgView.setOnClickListener(imgViewOnClick);
        return convertView;
    }

    final class ViewHolder {
        ImageView imgView;
    }

    /**
     * One listener serves every cell and tells them apart only by the Integer tag set in getView.
     */
    View.OnClickListener imgViewOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
             int index = (Integer) v.getTag();
            Bundle bundle = new Bundle();

            Intent intent = new Intent(context, AlbumPhotoActivity.class);
            bundle.putBoolean("from_detail_activity", true);
            ArrayList<AlbumPhotoInfo> albumPhotoList = new ArrayList<AlbumPhotoInfo>();
            // Null entries are left out of the list that is passed to the viewer.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) != null) {
                    AlbumPhotoInfo info = new AlbumPhotoInfo();
                    info.setPhotourl(dataList.get(i).getPicurl());
                    info.setSmallphotourl(dataList.get(i).getPicsmallurl());
                    albumPhotoList.add(info);
                }
            }
            bundle.putParcelableArrayList(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST, albumPhotoList);
            // The viewer opens at the tapped picture's index.
            bundle.putInt(AlbumPhotoActivity.EXTRA_SETICON, index);
            bundle.putBoolean(AlbumPhotoActivity.ISALOWCLICKFINISH, false);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    };

    /**
     * 设置图片控件的宽度和高度
     *
     * @param view
     */
    public void setItemHeightWidth(final View view) {
        // Once the size is known, every cell gets the same params object. Each cell then waits
        // for its own layout, to follow the current column width.
        if (PARAMS_COLUMNS != null) { // 设置布局参数
            if (view.getLayoutParams() != PARAMS_COLUMNS) {
                view.setLayoutParams(PARAMS_COLUMNS);
            }
        }
        { // 获取布局参数
            // A fresh listener is added on every call, so the size follows the latest layout of
            // the cell.
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Below API 16 only the older remove method exists. The listener removes
                    // itself first, so it runs once per registration.
                    if (Build.VERSION.SDK_INT < 16) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // The size is replaced when the cell's width differs, and the height is copied
                    // from the width to make it square.
                    int width = ((View) view.getParent()).getWidth();
                    if (PARAMS_COLUMNS == null || PARAMS_COLUMNS.width != width) {
                        PARAMS_COLUMNS = new LinearLayout.LayoutParams(width, width);
                    }
                    if (view.getLayoutParams() != PARAMS_COLUMNS) {
                        view.setLayoutParams(PARAMS_COLUMNS);
                    }
                }
            });
        }
    }

}
