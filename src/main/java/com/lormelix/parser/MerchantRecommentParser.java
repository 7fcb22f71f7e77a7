/*
 * Parses a merchant listing reply into one MerchantVo with up to six lists: shops, categories,
 * regions, sort orders, adverts and album pictures. Each section is read only when its key is
 * present, and every field inside an item is optional. The shop list is set even when its array is
 * empty, but the other five lists are set only when their array has at least one item. The
 * category, region and order sections use capitalised keys (AdType, Locals, Order, with items
 * holding Name and Code), while the other sections use lowercase keys. The nested SecondNodes
 * arrays are kept as JSON text instead of being parsed.
 */
package com.lormelix.parser;

import com.lormelix.bo.MerchantAdvInfo;
import com.lormelix.bo.MerchantAlbumInfo;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantOrderInfo;
import com.lormelix.bo.MerchantRegionInfo;
import com.lormelix.bo.MerchantShopInfo;
import com.lormelix.bo.MerchantVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantRecommentParser extends BaseParser<MerchantVo> {

    @Override
    public MerchantVo parseJSON(String strJson) throws JSONException {

        // Malformed JSON throws a JSONException here before any field is set.
        JSONObject js = new JSONObject(strJson);

        MerchantVo merchantVo = new MerchantVo();

        // 是否解析成功
        if (js.has("result")) {
            merchantVo.setResult(js.getString("result"));
        }

        // 是否包含提示信息
        if (js.has("text")) {
            merchantVo.setText(js.getString("text"));
        }

        //商家信息
        if (js.has("shopList")) {
            JSONArray jArray = js.getJSONArray("shopList");
            ArrayList<MerchantShopInfo> merchantInfoList = new ArrayList<MerchantShopInfo>();
            // Unlike the sections below, this loop has no emptiness check, so an empty shopList
            // still sets an empty list.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                MerchantShopInfo merchantShopInfo = new MerchantShopInfo();
                if (json.has("id")) {
                    // getInt throws a JSONException when id is not numeric, which aborts the whole
                    // parse.
                    merchantShopInfo.setId(json.getInt("id"));
                }
                if (json.has("shopname")) {
                    merchantShopInfo.setShopname(json.getString("shopname"));
                }
                if (json.has("feedback")) {
                    // The feedback value is read as a string and converted with Float.valueOf, so
                    // "4.5" becomes 4.5f. A non-numeric string throws NumberFormatException, which
                    // is unchecked and passes up past the declared JSONException.
                    merchantShopInfo.setFeedback(Float.valueOf(json.getString("feedback")));
                }
                if (json.has("pic")) {
                    merchantShopInfo.setPic(json.getString("pic"));
                }
                if (json.has("address")) {
                    merchantShopInfo.setAddress(json.getString("address"));
                }
                merchantInfoList.add(merchantShopInfo);
            }
            // The shops are always set when shopList exists, even when that means an empty list.
            merchantVo.setShops(merchantInfoList);
        }

        //类别信息
        if (js.has("AdType")) {
            JSONArray jArray = js.getJSONArray("AdType");
            ArrayList<MerchantCategoryInfo> merCategoryInfos = new ArrayList<MerchantCategoryInfo>();
            // An empty AdType array skips the loop, so setCategorys is never called and the
            // categories keep MerchantVo's default.
            if (jArray != null && jArray.length() > 0) {

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    //分类信息
                    MerchantCategoryInfo mCategoryInfo = new MerchantCategoryInfo();
                    if (json.has("Name")) {
                        mCategoryInfo.setName(json.getString("Name"));
                    }
                    if (json.has("Code")) {
                        mCategoryInfo.setCode(json.getString("Code"));
                    }
                    if (json.has("Icon")) {
                        mCategoryInfo.setIcon(json.getString("Icon"));
                    }
                    if (json.has("SecondNodes")) {
                        // The subcategory array is stored as its compact JSON text, for example
                        // [{"Name":"a","Code":"1"}], for whoever reads the categories to parse
                        // later.
                        mCategoryInfo.setSecondnodes(json.getJSONArray("SecondNodes").toString());
                    }
                    merCategoryInfos.add(mCategoryInfo);
                }
                merchantVo.setCategorys(merCategoryInfos);
            }
        }
        //区域信息
        if (js.has("Locals")) {
            JSONArray jArray = js.getJSONArray("Locals");
            ArrayList<MerchantRegionInfo> merRegionInfos = new ArrayList<MerchantRegionInfo>();
            // As with categories, an empty Locals array leaves the regions unset.
            if (jArray != null && jArray.length() > 0) {

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    //区域信息
                    MerchantRegionInfo mRegionInfo = new MerchantRegionInfo();
                    if (json.has("Name")) {
                        mRegionInfo.setName(json.getString("Name"));
                    }
                    if (json.has("Code")) {
                        mRegionInfo.setCode(json.getString("Code"));
                    }
                    if (json.has("SecondNodes")) {
                        // Region subnodes are likewise kept as raw JSON text rather than parsed
                        // into objects.
                        mRegionInfo.setSecondnodes(json.getJSONArray("SecondNodes").toString());
                    }
                    merRegionInfos.add(mRegionInfo);
                }
                merchantVo.setRegions(merRegionInfos);
            }
        }

        //排序类型
        if (js.has("Order")) {
            JSONArray jArray = js.getJSONArray("Order");
            ArrayList<MerchantOrderInfo> merOrderInfos = new ArrayList<MerchantOrderInfo>();
            // Sort-order items carry only Name and Code, and an empty array leaves the orders
            // unset.
            if (jArray != null && jArray.length() > 0) {

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    //排序信息
                    MerchantOrderInfo mOrderInfo = new MerchantOrderInfo();
                    if (json.has("Name")) {
                        mOrderInfo.setName(json.getString("Name"));
                    }
                    if (json.has("Code")) {
                        mOrderInfo.setCode(json.getString("Code"));
                    }
                    merOrderInfos.add(mOrderInfo);
                }
                merchantVo.setOrders(merOrderInfos);
            }
        }
        //广告
        if (js.has("adList")) {
            JSONArray jArray = js.getJSONArray("adList");
            ArrayList<MerchantAdvInfo> merAdvInfos = new ArrayList<MerchantAdvInfo>();
            // Same per-item handling as the advert section: pic and href are optional, and empty
            // items are still added.
            if (jArray != null && jArray.length() > 0) {

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    //广告信息
                    MerchantAdvInfo mAdvInfo = new MerchantAdvInfo();
                    if (json.has("pic")) {
                        mAdvInfo.setPic(json.getString("pic"));
                    }
                    if (json.has("href")) {
                        mAdvInfo.setHref(json.getString("href"));
                    }
                    merAdvInfos.add(mAdvInfo);
                }
                merchantVo.setAdvs(merAdvInfos);
            }
        }
        //相册
        if (js.has("picList")) {
            JSONArray jArray = js.getJSONArray("picList");
            ArrayList<MerchantAlbumInfo> merAlbumInfos = new ArrayList<MerchantAlbumInfo>();
            // Album items take name, thumbPic and pic, and each stays unset when absent.
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    //相册信息
                    MerchantAlbumInfo mAlbumInfo = new MerchantAlbumInfo();
                    if (json.has("name")) {
                        mAlbumInfo.setName(json.getString("name"));
                    }
                    if (json.has("thumbPic")) {
                        mAlbumInfo.setThumbPic(json.getString("thumbPic"));
                    }
                    if (json.has("pic")) {
                        mAlbumInfo.setPic(json.getString("pic"));
                    }
                    merAlbumInfos.add(mAlbumInfo);
                }
                // Set only when picList had at least one item.
                merchantVo.setAlbums(merAlbumInfos);
            }
        }
        // Returns a non-null object unless parsing threw, and any section whose key was missing is
        // simply left at its default.
        return merchantVo;
    }
}
