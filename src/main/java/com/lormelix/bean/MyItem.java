/*
 * Map cluster item for the Baidu map SDK that pairs a fixed position with a merchant record. The
 * clusterer reads getPosition for placement and getBitmapDescriptor for the marker icon, which is
 * chosen from the merchant's type string.
 */
package com.lormelix.bean;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.lormelix.R;
import com.lormelix.bo.MerchantShopeListVo;
import com.lormelix.map.cluster.clustering.ClusterItem;

/**
 * 增加地图点所要的实体
 */
public class MyItem implements ClusterItem {
    /**
     * Public and replaceable; it must be non-null whenever the icon is requested, because
     * getBitmapDescriptor calls getType on it.
     */
    public MerchantShopeListVo mershop;
    private final LatLng mPosition;

    /**
     * The position is fixed at construction; only the merchant can change later.
     */
    public MyItem(LatLng latLng, MerchantShopeListVo mershop) {
        mPosition = latLng;
        this.mershop = mershop;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        BitmapDescriptor bitDescri;
        String type = mershop.getType();
        // Each test calls equals on the constant, so a null type falls through to the default
        // icon. Matching is exact and case-sensitive: "Food" gives map_food, but "food" gives
        // map_other.
        if ("Food".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_food);
        } else if ("Hotel".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_hotel);
        } else if ("Entertainment".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_entertainment);
        } else if ("Beauty".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_beauty);
        } else if ("Marriage".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_marriage);
        } else if ("Parenting".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_parenting);
        } else if ("Shopping".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_shopping);
        } else if ("Sports".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_sports);
        } else if ("Life".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_life);

        } else if ("Home".equals(type)) {
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_home);

        } else {
            // Any type not listed above, including null or empty, gets map_other.
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_other);

        }
        return bitDescri;

    }
}
