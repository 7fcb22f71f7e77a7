/*
 * Google Maps version of MyItem: a cluster item for the Google Maps clustering library that pairs
 * a fixed LatLng with a merchant record. The clusterer places it with getPosition and draws it
 * with getBitmapDescriptor, which maps the merchant type string to a drawable.
 */
package com.lormelix.bean;

import com.lormelix.R;
import com.lormelix.bo.MerchantShopeListVo;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyMerchantItem implements ClusterItem {
    /**
     * Public and mutable; it must be non-null when the icon is built, because getType is called on
     * it directly.
     */
    public MerchantShopeListVo mershop;
    private final LatLng mPosition;

    /**
     * The position cannot change after construction; only mershop can be reassigned.
     */
    public MyMerchantItem(LatLng latLng, MerchantShopeListVo mershop) {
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
        // Equality runs on the constant, so a null type is not an error and reaches the default
        // branch. Case matters: "Hotel" gives map_hotel, but "HOTEL" gives map_other.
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
            // Covers every unlisted type, so each item still gets a marker icon.
            bitDescri = BitmapDescriptorFactory.fromResource(R.drawable.map_other);

        }
        return bitDescri;
    }
}
