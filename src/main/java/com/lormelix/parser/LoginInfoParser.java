/*
 * Builds a LoginUserInfo from a login reply. The result and text keys are required, while userid
 * and every profile field are optional. The profile values go into a nested UserInfo that is
 * attached even when none of them are present. Some reply keys map to differently named setters:
 * telnumber to the phone number, sb to the weibo field, iconurl and smalliconurl to the portrait
 * URLs, and userid also to hotappnumber.
 */
package com.lormelix.parser;

import com.lormelix.bo.LoginUserInfo;
import com.lormelix.bo.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆时的解析
 */
public class LoginInfoParser extends BaseParser<LoginUserInfo> {

	private static final String TAG = "LoginInfoParser";

	@Override
	public LoginUserInfo parseJSON(String strJson) throws JSONException {

		LoginUserInfo loginUserTemp = new LoginUserInfo();

		JSONObject json = new JSONObject(strJson);

		// getString throws a JSONException when result or text is missing, so a reply lacking
		// either fails as a whole.
		String result = json.getString("result");
		// 提示信息
		String text = json.getString("text");
		loginUserTemp.setResult(result);
		loginUserTemp.setText(text);

		// userid is stored here on the login object and again further down on the UserInfo.
		if (json.has("userid")) {
			String userid = json.getString("userid");
			loginUserTemp.setUserId(userid);
		}
		// 当前用户详细信息
		UserInfo userInfo = new UserInfo();
		// 手机号码
		if (json.has("telnumber"))
			userInfo.setPhonenum(json.getString("telnumber"));
		// 地区
		if (json.has("region"))
			userInfo.setRegion(json.getString("region"));

		// 姓名
		if (json.has("name"))
			userInfo.setName(json.getString("name"));
		// 昵称
		if (json.has("nickname"))
			userInfo.setNickname(json.getString("nickname"));
		// 性别
		if (json.has("gender"))
			userInfo.setGender(json.getString("gender"));
		// 生日
		if (json.has("birthday"))
			userInfo.setBirthday(json.getString("birthday"));
		// 邮箱
		if (json.has("email"))
			userInfo.setEmail(json.getString("email"));
		// QQ
		if (json.has("qq"))
			userInfo.setQq(json.getString("qq"));
		// 微博号码
		if (json.has("sb"))
			userInfo.setWeibo(json.getString("sb"));
		// 头像连接URL
		if (json.has("iconurl"))
			userInfo.setPortrait_url(json.getString("iconurl"));
		// 小头像连接URL
		if (json.has("smalliconurl"))
			userInfo.setPortrait_thumbnail_url(json.getString("smalliconurl"));

		// vip用户
		if (json.has("userLevel"))
			userInfo.setVipLevel(json.getInt("userLevel"));
		// 用户userid
		if (json.has("userid"))
			userInfo.setHotappnumber(json.getString("userid"));

		// FaceBook
		if (json.has("facebook"))
			userInfo.setFacebook(json.getString("facebook"));
		// 推特
		if (json.has("twitter"))
			userInfo.setTwitter(json.getString("twitter"));
		// 备注
		if (json.has("remark"))
			userInfo.setRemark(json.getString("remark"));
		// 签名
		if (json.has("note"))
			userInfo.setNote(json.getString("note"));

		// Attached on a failed login too, with the fields the reply lacked left at UserInfo's
		// defaults.
		loginUserTemp.setUserInfo(userInfo);

		// Returns a non-null object unless parsing threw.
		return loginUserTemp;
	}
}
