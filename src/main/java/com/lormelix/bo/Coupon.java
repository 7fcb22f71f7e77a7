/*
 * Models a coupon as an Android Parcelable and declares nested column-name constants for coupons
 * and for CouponFavoriteColumnItems. writeToParcel and readFromParcel are a pair that must write
 * and read the same values in the same order. Dates travel as epoch milliseconds with 0 standing
 * for null, and the boolean travels as an int. CREATOR rebuilds instances through the Parcel
 * constructor, which hands off to readFromParcel.
 */
package com.lormelix.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.util.Date;

public class Coupon implements Parcelable {
  private static final long serialVersionUID = 1L;
  /**
   * Each column name equals its constant's name, and implementing BaseColumns also brings in _ID
   * and _COUNT. The private constructor allows no instances, but the class is not final, so
   * CouponFavoriteColumnItems can extend it.
   */
  public static class CouponColumnItems implements BaseColumns {
    public static final String NAME = "NAME";
    public static final String TYPE = "TYPE";
    public static final String TYPE_ID = "TYPE_ID";
    public static final String PRICE = "PRICE";
    public static final String DETAIL = "DETAIL";
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String VALIDITY = "VALIDITY";
    public static final String CLASSIFY = "CLASSIFY";
    public static final String BRAND = "BRAND";
    public static final String TOTAL = "TOTAL";
    public static final String REMAIN = "REMAIN";
    public static final String PROVINCE = "PROVINCE";
    public static final String CITY = "CITY";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String LOCAL_IMAGE_FILENAME = "LOCAL_IMAGE_FILENAME";
    public static final String LOCAL_THUMBNAIL_FILENAME = "LOCAL_THUMBNAIL_FILENAME";
    public static final String LASTUPDATETIME = "LASTUPDATETIME";
    public static final String THUMBNAIL_URL = "THUMBNAIL_URL";
    public static final String TIME_STAMP = "TIME_STAMP";

    private CouponColumnItems() {
    }
  }

  /**
   * Inherits every CouponColumnItems name plus _ID and _COUNT, and adds AVAILABLE and COUPON_ID.
   * Its super() call can reach the private constructor because both classes are nested in Coupon.
   */
  public static final class CouponFavoriteColumnItems extends CouponColumnItems {
    public static final String AVAILABLE = "AVAILABLE";
    public static final String COUPON_ID = "COUPON_ID";

    private CouponFavoriteColumnItems() {
      super();
    }
  }

  private String id;
  private String type_id;
  private String name;
  private String price;
  private String detail;
  private String image_url;
  private String thumbnail_url;
  private Date validity;
  private String classify;
  private String brand;
  private int total;
  private int remain;
  private String province;
  private String city;
  private String shop_id;
  private String update_time;
  private String couponLocalImageFileName;
  private String couponLocalThumbnailFileName;
  private Date createTime;
  /**
   * Is true for coupons built with the no-argument constructor; the Parcel path overwrites it with
   * the stored flag.
   */
  private boolean available = true;
  private String type;

  public Coupon() {
  }

  /**
   * Called by CREATOR to fill every field from the parcel, so the parcel must have been written by
   * writeToParcel.
   */
  public Coupon(Parcel pl) {
    readFromParcel(pl);
  }

  public String getCouponId() {
    return id;
  }

  public void setCouponId(String id) {
    this.id = id;
  }

  public String getTypeId() {
    return this.type_id;
  }

  public void setTypeId(String type_id) {
    this.type_id = type_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }

  public String getImageUrl() {
    return image_url;
  }

  public void setImageUrl(String image_url) {
    this.image_url = image_url;
  }

  public Date getValidity() {
    return validity;
  }

  public void setValidity(Date validity) {
    this.validity = validity;
  }

  public String getClassify() {
    return classify;
  }

  public void setClassify(String classify) {
    this.classify = classify;
  }

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getShopId() {
    return shop_id;
  }

  public void setShopId(String shop_id) {
    this.shop_id = shop_id;
  }

  public String getUpdateTime() {
    return update_time;
  }

  public void setUpdateTime(String update_time) {
    this.update_time = update_time;
  }

  public String getThumbnailUrl() {
    return thumbnail_url;
  }

  public void setThumbnailUrl(String thumbnail_url) {
    this.thumbnail_url = thumbnail_url;
  }

  public String getLocalImageFileName() {
    return couponLocalImageFileName;
  }

  public void setLocalImageFileName(String localImageFileName) {
    this.couponLocalImageFileName = localImageFileName;
  }

  public String getLocalThumbnailFileName() {
    return couponLocalThumbnailFileName;
  }

  public void setLocalThumbnailFileName(String localThumbnailFileName) {
    this.couponLocalThumbnailFileName = localThumbnailFileName;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public boolean getAvailable() {
    return available;
  }

  public void setAvailable(boolean available) {
    this.available = available;
  }

  /**
   * @return the total
   */
  public int getTotal() {
    return total;
  }

  /**
   * @param total
   *          the total to set
   */
  public void setTotal(int total) {
    this.total = total;
  }

  /**
   * @return the remain
   */
  public int getRemain() {
    return remain;
  }

  /**
   * @param remain
   *          the remain to set
   */
  public void setRemain(int remain) {
    this.remain = remain;
  }
  
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return "Coupon [id=" + id + ", type_id=" + type_id + ", name=" + name + ", price=" + price + ", detail=" + detail
        + ", image_url=" + image_url + ", thumbnail_url=" + thumbnail_url + ", validity=" + validity + ", classify="
        + classify + ", brand=" + brand + ", total=" + total + ", remain=" + remain + ", province=" + province
        + ", city=" + city + ", shop_id=" + shop_id + ", couponLocalImageFileName=" + couponLocalImageFileName
        + ", couponLocalThumbnailFileName=" + couponLocalThumbnailFileName + ", update_time=" + update_time
        + ", createTime=" + createTime + ", available=" + available + ", type=" + type + "]";
  }

  /**
   * Android finds this public static field by the name CREATOR when rebuilding Coupon objects from
   * a parcel. newArray only allocates an array of nulls.
   */
  public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
    @Override
    public Coupon createFromParcel(Parcel source) {
      return new Coupon(source);
    }

    @Override
    public Coupon[] newArray(int size) {
      return new Coupon[size];
    }
  };

  @Override
  public int describeContents() {
    // Returning 0 declares that no flattened content needs special handling, such as a file
    // descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes twenty-one values in this order: seven strings, the validity long, two strings, total
    // and remain, six strings, the createTime long, the available int and type. readFromParcel
    // depends on exactly this order, so a new field must go at the same position in both methods.
    dest.writeString(id);
    dest.writeString(type_id);
    dest.writeString(name);
    dest.writeString(price);
    dest.writeString(detail);
    dest.writeString(image_url);
    dest.writeString(thumbnail_url);

    // A Date can't go into a parcel directly, so null is written as 0. Example: a validity of new
    // Date(1500) is written as 1500.
    if (validity == null) {
      dest.writeLong(0);
    } else {
      dest.writeLong(validity.getTime());
    }
    dest.writeString(classify);
    dest.writeString(brand);
    dest.writeInt(total);
    dest.writeInt(remain);
    dest.writeString(province);
    dest.writeString(city);
    dest.writeString(shop_id);
    dest.writeString(couponLocalImageFileName);
    dest.writeString(couponLocalThumbnailFileName);
    dest.writeString(update_time);
    if (createTime == null) {
      dest.writeLong(0);
    } else {
      dest.writeLong(createTime.getTime());
    }
    // Written as 1 or 0; readFromParcel treats only 1 as true.
    dest.writeInt(available ? 1 : 0);
    dest.writeString(type);
  }

  /**
   * Reads the values back in write order. Each read advances the parcel position, so one missing
   * or extra read shifts every later field. Because the method is protected, an override must keep
   * this order.
   */
  protected void readFromParcel(Parcel dest) {
    id = dest.readString();
    type_id = dest.readString();
    name = dest.readString();
    price = dest.readString();
    detail = dest.readString();
    image_url = dest.readString();
    thumbnail_url = dest.readString();

    long time = dest.readLong();
    // Only a positive value becomes a Date. The 0 written for null reads back as null, and so does
    // any negative millisecond count. Example: 1500 yields new Date(1500).
    if (time > 0) {
      validity = new Date(time);
    } else {
      validity = null;
    }

    classify = dest.readString();
    brand = dest.readString();
    total = dest.readInt();
    remain = dest.readInt();
    province = dest.readString();
    city = dest.readString();
    shop_id = dest.readString();
    couponLocalImageFileName = dest.readString();
    couponLocalThumbnailFileName = dest.readString();
    update_time = dest.readString();
    // Reuses the same local for createTime, which follows the same rule that zero means null.
    time = dest.readLong();
    if (time > 0) {
      createTime = new Date(time);
    } else {
      createTime = null;
    }

    available = dest.readInt() == 1;
    type = dest.readString();
  }
}
