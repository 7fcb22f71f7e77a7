/*
 * Serializable value holder for the result of an order or payment lookup, with sixteen String
 * fields and a getter and setter for each. Several values come as a code plus a display text:
 * rectype/rectypetext, rgcode/rgtext and cycode/cytext. The two parts of each pair are set
 * separately and nothing links them. The fixed serialVersionUID of 1 keeps the stream id the same
 * whatever fields are added or removed, so older serialized forms are still accepted under Java's
 * default field matching.
 */
package com.lormelix.data;

import java.io.Serializable;

public class GidInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * result and text are held together with the other fields as plain strings. This class gives
	 * no meaning to either value.
	 */
	private String result;
	private String text;
	private String gid;
	private String mername;
	private String rectypetext;
	private String totalpricetext;
	private String cointext;
	private String cashtext;
	private String rectype;
	private String rgcode;
    private String notice;
    private String rgtext;
    private String cycode;
    private String cytext;
    private String orderid;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getRgcode() {
        return rgcode;
    }

    public void setRgcode(String rgcode) {
        this.rgcode = rgcode;
    }

    public String getRgtext() {
        return rgtext;
    }

    public void setRgtext(String rgtext) {
        this.rgtext = rgtext;
    }

    public String getCycode() {
        return cycode;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public String getCytext() {
        return cytext;
    }

    public void setCytext(String cytext) {
        this.cytext = cytext;
    }

    public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getRectype() {
		return rectype;
	}
	public void setRectype(String rectype) {
		this.rectype = rectype;
	}
	/**
	 * Includes all sixteen fields, retRatiotext among them, even though that field is declared at
	 * the end of the class. A null field prints as null inside quotes.
	 */
	@Override
	public String toString() {
		return "GidInfo{result='" + result + "', text='" + text + "', gid='" + gid
				+ "', mername='" + mername + "', rectypetext='" + rectypetext
				+ "', totalpricetext='" + totalpricetext + "', cointext='"
				+ cointext + "', cashtext='" + cashtext + "', rectype='" + rectype
				+ "', rgcode='" + rgcode + "', notice='" + notice + "', rgtext='"
				+ rgtext + "', cycode='" + cycode + "', cytext='" + cytext
				+ "', orderid='" + orderid + "', retRatiotext='" + retRatiotext
				+ "'}";
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public String getRectypetext() {
		return rectypetext;
	}

	public void setRectypetext(String rectypetext) {
		this.rectypetext = rectypetext;
	}

	public String getTotalpricetext() {
		return totalpricetext;
	}

	public void setTotalpricetext(String totalpricetext) {
		this.totalpricetext = totalpricetext;
	}

	public String getCointext() {
		return cointext;
	}

	public void setCointext(String cointext) {
		this.cointext = cointext;
	}

	public String getCashtext() {
		return cashtext;
	}

	public void setCashtext(String cashtext) {
		this.cashtext = cashtext;
	}

	public String getRetRatiotext() {
		return retRatiotext;
	}

	public void setRetRatiotext(String retRatiotext) {
		this.retRatiotext = retRatiotext;
	}

	/**
	 * Declared after the methods that use it. Field order does not affect access in Java, so
	 * getRetRatiotext and toString read it normally.
	 */
	private String retRatiotext;


}
