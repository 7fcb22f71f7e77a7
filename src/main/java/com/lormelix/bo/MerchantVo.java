/*
 * Bundles the pieces of a merchant-related server response: lists of shops, categories, regions,
 * orders, advertisements, albums and shop-list entries, plus a total and the text and result
 * strings. It is a plain holder, and whichever lists a given response does not fill stay null.
 */
package com.lormelix.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家信息响应格式
 */
public class MerchantVo {
	/**
	 * shopeListVos is declared as ArrayList rather than List, so its setter only accepts an
	 * ArrayList.
	 */
	private ArrayList<MerchantShopeListVo> shopeListVos;
	private List<MerchantOrderInfo> orders;
	private List<MerchantRegionInfo> regions;
	private List<MerchantAdvInfo> advs;
	private List<MerchantAlbumInfo> albums;
	private int total ;
	
	
	/**
	 * The getters hand back the stored list itself. Changes a caller makes to it show up in this
	 * object.
	 */
	public ArrayList<MerchantShopeListVo> getShopeListVos() {
		return shopeListVos;
	}

	public void setShopeListVos(ArrayList<MerchantShopeListVo> shopeListVos) {
		this.shopeListVos = shopeListVos;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<MerchantOrderInfo> getOrders() {
		return orders;
	}

	public void setOrders(List<MerchantOrderInfo> orders) {
		this.orders = orders;
	}

	public List<MerchantRegionInfo> getRegions() {
		return regions;
	}

	public void setRegions(List<MerchantRegionInfo> regions) {
		this.regions = regions;
	}

	public List<MerchantAdvInfo> getAdvs() {
		return advs;
	}

	public void setAdvs(List<MerchantAdvInfo> advs) {
		this.advs = advs;
	}

	public List<MerchantAlbumInfo> getAlbums() {
		return albums;
	}

	public void setAlbums(List<MerchantAlbumInfo> albums) {
		this.albums = albums;
	}

	private String text;

	private String result;

	private List<MerchantShopInfo> shops;

	/**
	 * These are the top-level categories. Their nested children stay as JSON in each entry's
	 * secondnodes until MerchantCategoryInfo.convertDatas or convertNoLimitDatas flattens them.
	 */
	private List<MerchantCategoryInfo> categorys;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<MerchantShopInfo> getShops() {
		return shops;
	}

	public void setShops(List<MerchantShopInfo> shops) {
		this.shops = shops;
	}

	public List<MerchantCategoryInfo> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<MerchantCategoryInfo> categorys) {
		this.categorys = categorys;
	}

	/**
	 * shopeListVos and total are left out of this output. Each list prints through its elements'
	 * own toString.
	 */
	@Override
	public String toString() {
		return "MerchantVo [text=" + text + ", result=" + result + ", shops="
				+ shops + ", categorys=" + categorys + ", regions=" + regions
				+ ", orders=" + orders + ", albums=" + albums + ", advs="
				+ advs + "]";
	}

}
