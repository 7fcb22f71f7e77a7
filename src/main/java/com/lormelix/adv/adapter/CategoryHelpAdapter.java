/*
 * Groups two list adapters that each show one button per item, labelled with an ad type's name or
 * a region's ctname. Both inflate the same category_item layout and cache its button in the shared
 * HolderView kept in the row tag. Each also logs its label under the "Shine" tag as rows bind. The
 * lists passed to the constructors are held by reference and must be non-null, since getCount
 * calls size() directly.
 */
package com.lormelix.adv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lormelix.R;
import com.lormelix.adv.data.AdAdTypeVo;
import com.lormelix.adv.data.AdRegionalVo;

import hk.taldazo.common.log.Log;

import java.util.List;

/**
 * The outer class only holds the nested adapters and their shared holder; it has no state of its
 * own.
 */
public class CategoryHelpAdapter {
    /**
     * Labels each row with AdAdTypeVo.getName().
     */
    public static class AdvTypeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;
        private List<AdAdTypeVo> typeVos;

        public AdvTypeAdapter(Context context, List<AdAdTypeVo> typeVos) {
            this.context = context;
            this.typeVos = typeVos;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return typeVos.size();
        }

        @Override
        public Object getItem(int position) {
            return typeVos.get(position);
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
                // Inflating with a null root drops the layout params declared on the item's root
                // element.
                convertView = mInflater.inflate(R.layout.category_item, null);
                holderView.adv_name_item = (Button) convertView.findViewById(R.id.category_bt);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // Logs on every bind, including each rebind of a recycled row while scrolling.
            Log.i("Shine", typeVos.get(position).getName());
            holderView.adv_name_item.setText(typeVos.get(position).getName());
            return convertView;
        }
    }

    /**
     * Same pattern as AdvTypeAdapter, but each label is AdRegionalVo.getCtname().
     */
    public static class OrinalAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;
        private List<AdRegionalVo> adRegionalVos;

        public OrinalAdapter(Context context, List<AdRegionalVo> adRegionalVos) {
            this.context = context;
            this.adRegionalVos = adRegionalVos;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return adRegionalVos.size();
        }

        @Override
        public Object getItem(int position) {
            return adRegionalVos.get(position);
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
                convertView = mInflater.inflate(R.layout.category_item, null);
                holderView.adv_name_item = (Button) convertView.findViewById(R.id.category_bt);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            Log.i("Shine", adRegionalVos.get(position).getCtname());
            holderView.adv_name_item.setText(adRegionalVos.get(position).getCtname());
            return convertView;
        }
    }

    /**
     * Shared by both adapters, which works because both inflate the same layout with the same
     * button id.
     */
    private static class HolderView {
        Button adv_name_item;
    }
}
