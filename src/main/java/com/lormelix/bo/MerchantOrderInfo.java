package com.lormelix.bo;

import com.lormelix.bean.OrgBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A merchant list sort order: its label and the code sent to the server.
 */
public class MerchantOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The list kind of sort orders, beside MerchantRegionInfo's "123" and MerchantCategoryInfo's "456". */
    public static String OPTTYPE_SORT = "789";
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Sort orders form a flat list: each is a top node whose id is its index. */
    public static List<OrgBean> convertDatas(List<MerchantOrderInfo> merchantOrderInfos) {
        List<OrgBean> beans = new ArrayList<OrgBean>();
        if (merchantOrderInfos == null) {
            return beans;
        }
        for (int i = 0; i < merchantOrderInfos.size(); i++) {
            MerchantOrderInfo info = merchantOrderInfos.get(i);
            beans.add(new OrgBean(i, -1, info.getName(), info.getCode(), OPTTYPE_SORT));
        }
        return beans;
    }
}
