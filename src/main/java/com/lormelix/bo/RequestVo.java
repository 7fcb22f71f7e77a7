/*
 * Bundles what one request needs into an immutable holder: a URL, JSON data, an optional String
 * map, a parser and an optional final object. The three shorter constructors pass null for
 * whatever they leave out to the five-argument one. The getters return the stored references as
 * given, so any later change a caller makes to the map or the JSON object shows through.
 */
package com.lormelix.bo;

import com.lormelix.parser.BaseParser;

import java.util.Map;

import org.json.JSONObject;

public class RequestVo {
	private final String requestUrl;
	private final Map<String , String> requestDataMap;
	private final JSONObject requestJsonData;
	private final BaseParser<?> jsonParser;
	private final Object finalObject;
	
	// 构造器
    public RequestVo(String requestUrl , JSONObject requestData , BaseParser<?> jsonParser){
		this(requestUrl , requestData , jsonParser , null , null);
	}
	/**
	 * The overload is chosen by the static type of the fourth argument. A Map<String,String>
	 * selects the next constructor and fills requestDataMap. A Map<String,Object>, or any other
	 * object, lands here and is stored as finalObject.
	 */
	public RequestVo(String requestUrl , JSONObject requestJsonData , BaseParser<?> jsonParser , Object finalObject) {
		this(requestUrl , requestJsonData , jsonParser , null , finalObject);
	}
	public RequestVo(String requestUrl , JSONObject requestData , BaseParser<?> jsonParser , Map<String , String> requestDataMap){
		this(requestUrl , requestData , jsonParser , requestDataMap , null);
	}
	public RequestVo(String requestUrl , JSONObject requestJsonData , BaseParser<?> jsonParser , Map<String , String> requestDataMap , Object finalObject) {
		this.requestUrl = requestUrl;
		this.requestDataMap = requestDataMap;
		this.requestJsonData = requestJsonData;
		this.jsonParser = jsonParser;
		this.finalObject = finalObject;
	}
	
    //  Getters
	public String getRequestUrl(){
		return this.requestUrl;
	}
	public Map<String , String> getRequestDataMap(){
		return this.requestDataMap;
	}
	public JSONObject getRequestJsonData(){
		return this.requestJsonData;
	}
	public BaseParser<?> getJsonParser(){
		return this.jsonParser;
	}
	
	public Object getFinalObject(){
		return this.finalObject;
	}
}
