/*
 * Holds a merchant's account profile, including contact, bank, referrer, region and status data,
 * as a plain holder with one getter and setter per field. The parenthesised names in the field
 * comments give each value's key. This class does not implement Serializable, unlike the other
 * value classes in this package.
 */
package com.lormelix.bo;

public class MerchantInfoVo {

	/**
	 * 商家电话(phone)
	 */
	private String phone;
	/**
	 * 银行账号(bankaccount)
	 */
	private String bankaccount;
	/**
	 * 证件号码(remark)
	 */
	private String remark;
	/**
	 * bankname银行名称(bankname)
	 */
	private String bankname;
	/**
	 * 用户表主键ID(userid)
	 */
	private String userid;
	/**
	 * 状态(state)
	 */
	private String state;
	/**
	 * 商家编码(cycode)
	 */
	private String cycode;
	/**
	 * 商家名称(mername)
	 */
	private String mername;
	/**
	 * 修改时间(modifytime)
	 */
	private long modifytime;
	/**
	 * 创建时间(createtime)
	 */
	private long createtime;
	/**
	 * 推荐人用户代码(referuserid)
	 */
	private String referuserid;
	/**
	 * 商家邮箱(mermail)
	 */
	private String mermail;
	/**
	 * 商家的法人代表(leader)
	 */
	private String leader;
	/**
	 * 会员积分(creditcoin)
	 */
	private int creditcoin;
	/**
	 * 会员返利比例(retRatio)
	 */
	private String retRatio;
	/**
	 * 商家所在区域编码(rgcode)
	 */
	private String rgcode;

	/**
	 * 开户行名称(bankopenname)
	 */
	private String bankopenname;

	/**
	 * 推荐人电话(refertelnumber)
	 */
	private String refertelnumber;

	/**
	 * （银行开户名）(bankaccountname)
	 */
	private String bankaccountname;

	/**
	 * (预警邮箱 waringmail)
	 */
	private String waringmail;
	/**
	 * (推荐人refername)
	 */
	private String refername;
	/**
	 * 商家类型标志
	 */
	private String is_eunion_merchant;

	/**
	 * The getters return the stored references as they are, and the setters overwrite them without
	 * any checks. Any field that is never set stays null, or 0 for the numeric fields.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	/**
	 * Per its field comment, remark carries the certificate (ID document) number rather than
	 * free-form remarks.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCycode() {
		return cycode;
	}

	public void setCycode(String cycode) {
		this.cycode = cycode;
	}

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	/**
	 * modifytime and createtime are primitive longs, so a missing value reads as 0 instead of
	 * null. Callers cannot tell "unset" apart from a real zero.
	 */
	public long getModifytime() {
		return modifytime;
	}

	public void setModifytime(long modifytime) {
		this.modifytime = modifytime;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getReferuserid() {
		return referuserid;
	}

	public void setReferuserid(String referuserid) {
		this.referuserid = referuserid;
	}

	public String getMermail() {
		return mermail;
	}

	public void setMermail(String mermail) {
		this.mermail = mermail;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	/**
	 * creditcoin is an int, while retRatio is kept as a String. Any arithmetic on the rebate ratio
	 * needs the caller to parse it first.
	 */
	public int getCreditcoin() {
		return creditcoin;
	}

	public void setCreditcoin(int creditcoin) {
		this.creditcoin = creditcoin;
	}

	public String getRetRatio() {
		return retRatio;
	}

	public void setRetRatio(String retRatio) {
		this.retRatio = retRatio;
	}

	/**
	 * rgcode is the merchant's region code. It can be matched against the code values that
	 * MerchantRegionInfo carries.
	 */
	public String getRgcode() {
		return rgcode;
	}

	public void setRgcode(String rgcode) {
		this.rgcode = rgcode;
	}

	public String getBankopenname() {
		return bankopenname;
	}

	public void setBankopenname(String bankopenname) {
		this.bankopenname = bankopenname;
	}

	public String getRefertelnumber() {
		return refertelnumber;
	}

	public void setRefertelnumber(String refertelnumber) {
		this.refertelnumber = refertelnumber;
	}

	public String getBankaccountname() {
		return bankaccountname;
	}

	public void setBankaccountname(String bankaccountname) {
		this.bankaccountname = bankaccountname;
	}

	public String getWaringmail() {
		return waringmail;
	}

	public void setWaringmail(String waringmail) {
		this.waringmail = waringmail;
	}

	public String getRefername() {
		return refername;
	}

	public void setRefername(String refername) {
		this.refername = refername;
	}

	/**
	 * The output lists the fields in declaration order. is_eunion_merchant is not included, so
	 * logs built from this string will not show the merchant-type flag.
	 */
	@Override
	public String toString() {
		return "MerchantInfoVo{" +
				"phone='" + phone + '\'' +
				", bankaccount='" + bankaccount + '\'' +
				", remark='" + remark + '\'' +
				", bankname='" + bankname + '\'' +
				", userid='" + userid + '\'' +
				", state='" + state + '\'' +
				", cycode='" + cycode + '\'' +
				", mername='" + mername + '\'' +
				", modifytime=" + modifytime +
				", createtime=" + createtime +
				", referuserid='" + referuserid + '\'' +
				", mermail='" + mermail + '\'' +
				", leader='" + leader + '\'' +
				", creditcoin=" + creditcoin +
				", retRatio='" + retRatio + '\'' +
				", rgcode='" + rgcode + '\'' +
				", bankopenname='" + bankopenname + '\'' +
				", refertelnumber='" + refertelnumber + '\'' +
				", bankaccountname='" + bankaccountname + '\'' +
				", waringmail='" + waringmail + '\'' +
				", refername='" + refername + '\'' +
				'}';
	}

    /**
     * These accessors come after toString and use the underscore name as-is. The flag is a String,
     * so any comparison against it must be done as text.
     */
    public String getIs_eunion_merchant() {
        return is_eunion_merchant;
    }

    public void setIs_eunion_merchant(String is_eunion_merchant) {
        this.is_eunion_merchant = is_eunion_merchant;
    }
}
