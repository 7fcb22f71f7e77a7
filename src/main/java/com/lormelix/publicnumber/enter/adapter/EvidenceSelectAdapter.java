/*
 * Backs a photo-picker grid of local file paths, capped at MAX_SIZE (9) images. A trailing null
 * entry stands for the add slot: it shows the add-image drawable and no cancel icon, and it is
 * kept at the end while fewer than 9 paths are held. addDataList, delData and cleanDataList
 * maintain that slot, and getDataList strips it before handing the paths out.
 */
package com.lormelix.publicnumber.enter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.publicnumber.enter.EnterApplyActivity;
import com.lormelix.publicnumber.enter.fragment.EvidenceFragment;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import java.util.ArrayList;

/**
 * 类描述: 添加多张图片adapter
 */
public class EvidenceSelectAdapter extends BaseAdapter {

  private  Context context;
  private ArrayList<String> dataList = new ArrayList<>();
  private final int MAX_SIZE = 9;

    public EvidenceSelectAdapter(Context context, ArrayList<String> dataList) {
        this.context = context;
        // The caller's list is kept, not copied, so each add or remove here also changes it; a
        // null list shows zero rows.
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_review_photo, null);
            holder.iv_review_photo = (ImageView) convertView.findViewById(R.id.iv_review_photo);
            holder.iv_cancel = (ImageView) convertView.findViewById(R.id.iv_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url =  dataList.get(position);
        ImageManager.getImageLoader().loadImage(context, "file://" + url, new
                Options.Builder().setErrorId(R.drawable.btn_add_img)
                .setPlaceholderId(R.drawable.btn_add_img)
                .build(), holder.iv_review_photo);
        if (url == null) {
            holder.iv_cancel.setVisibility(View.GONE);
        } else{
            holder.iv_cancel.setVisibility(View.VISIBLE);
        }
        holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                delData(position);
                ((EvidenceFragment) ((EnterApplyActivity)context).getSupportFragmentManager().findFragmentByTag("2")).changeSubmit();
            }
        });
        return convertView;
    }

    public void addDataList(ArrayList<String> data) {

        if (data != null) {
            // Drops the add slot first so new paths go before it. For example, 7 paths plus the
            // slot with 4 added gives 9 paths and no slot.
            dataList.remove(null);
            for (int i = 0; i < data.size(); i++) {
                if (dataList.size() >= MAX_SIZE) {
                    break;
                }
                dataList.add(data.get(i));
            }
            if (dataList.size() < MAX_SIZE) {
                dataList.add(null);
            }
        }

        notifyDataSetChanged();

    }

    public void delData(int position) {

        if (dataList != null && dataList.size() > position) {
            // A full list (last entry not null) gets a slot appended before the removal, so
            // deleting one of 9 leaves 8 paths plus the slot.
            if (dataList.get(dataList.size() - 1) != null) {
                dataList.add(null);
            }
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }


    public ArrayList<String> getDataList() {
        // Returns a copy without the slot, or the live list itself when no slot is present.
        if (dataList != null && dataList.contains(null)) {
            ArrayList<String> tempDataList = new ArrayList<>(dataList);
            tempDataList.remove(null);
            return tempDataList;
        }
        return dataList;
    }

    public String getAlbumPhotoInfo(int position) {
        return dataList != null && dataList.size() > 0 ? dataList.get(position) : null;
    }

    public void cleanDataList() {
        // Resets to just the add slot; an already empty list is left as is.
        if (dataList != null && dataList.size() > 0) {
            dataList.clear();
            dataList.add(null);
            notifyDataSetChanged();
        }
    }


   final class ViewHolder {

        ImageView iv_review_photo;
        ImageView iv_cancel;
    }
}
