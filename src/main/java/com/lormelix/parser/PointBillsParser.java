/*
 * Maps the whole consumption-detail JSON onto PointBillsVo in one step with fastjson, binding keys
 * to bean properties by name.
 */
package com.lormelix.parser;

import com.alibaba.fastjson.JSON;
import com.lormelix.bo.PointBillsVo;

import org.json.JSONException;

/**
 * 消费明细
 *
 */
public class PointBillsParser extends BaseParser<PointBillsVo>{

    @Override
    public PointBillsVo parseJSON(String json) throws JSONException {
        return JSON.parseObject(json, PointBillsVo.class);
    }

}
