/*
 * Kinds of custom messages exchanged through the SIP chat room; each is tied to a lowercase word
 * that forms a "text/<word>" content type. toContentType builds that string for sending.
 * parseContentType maps a received content type back to a constant, and fromContentType does the
 * same but rejects unknown values.
 */
package hk.taldazo.sipstack.message;

import android.text.TextUtils;

public enum TaldazoMessageType {
    PLAIN("plain")
    , CONTACT("contacts")
    , SIGNIN("signin")
    , ADCLICK("adclick")
    , SETREFEREE("setreferee")
    , GETREFEREE("getreferee")
    , BALANCE("balance")

    , VERSIONUPDATE("versionupdate")
    , USERRIGHT("userright")
    , REGISTER("register")
    , NOTIFY("notify")
    , PASSWORD("password")
    
    , ANSWERCALL("answercall")
    ;
    
    private final String value;
    TaldazoMessageType(String v)  {
        this.value = v;
    }
    
    /**
     * Throws IllegalArgumentException where parseContentType would return null, that is for null,
     * empty or unrecognised input.
     */
    public static final TaldazoMessageType fromContentType(String v) {
    	TaldazoMessageType mt = parseContentType(v);
    	if (mt == null) {
    		throw new IllegalArgumentException("contentType is wrong");
    	}
    	return mt;
    }

    /**
     * Null or empty input and unmatched words return null; matching is exact and case-sensitive.
     */
    public static final TaldazoMessageType parseContentType(String contentType) {
    	TaldazoMessageType rt = null;
        if(!TextUtils.isEmpty(contentType)) {
            // Every occurrence of "text/" is removed, not just a prefix. So "text/balance" becomes
            // "balance" and maps to BALANCE, while "application/balance" stays whole and matches
            // nothing.
            String c = contentType.replace("text/", "");
            if (c.equals(PLAIN.value)) {
                rt = PLAIN;
            } else if (c.equals(CONTACT.value)) {
                rt = CONTACT;
            } else if (c.equals(SIGNIN.value)) {
                rt = SIGNIN;
            } else if (c.equals(ADCLICK.value)) {
                rt = ADCLICK;
            } else if (c.equals(SETREFEREE.value)) {
                rt = SETREFEREE;
            } else if (c.equals(GETREFEREE.value)) {
                rt = GETREFEREE;
            }else if(c.equals(BALANCE.value)){
            	rt = BALANCE;
            }else if(c.equals(VERSIONUPDATE.value)){
            	rt = VERSIONUPDATE;
            }else if(c.equals(USERRIGHT.value)){
            	rt = USERRIGHT;
            }else if(c.equals(VERSIONUPDATE.value)){
                rt = VERSIONUPDATE;
            }else if(c.equals(REGISTER.value)){
                rt = REGISTER;
            }else if(c.equals(NOTIFY.value)){
                rt = NOTIFY;
            }else if(c.equals(PASSWORD.value)){
                rt = PASSWORD;
            }else if(c.equals(ANSWERCALL.value)){
                rt = ANSWERCALL;
            }
        }
        return rt;
    }
    
    /**
     * BALANCE gives "text/balance", which parseContentType maps back to BALANCE.
     */
    public String toContentType() {
        return "text/" + value;
    }
}
