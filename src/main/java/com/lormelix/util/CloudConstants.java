/*
 * Shared string constants: two feature switches and many key names. Separate pieces of code use
 * the key names to write and read the same value, so the writer and the reader must both use the
 * same constant rather than a typed copy of its text.
 */
package com.lormelix.util;

public class CloudConstants {
    /**
     * Both switches are compile-time false constants, so any code guarded by them stays off unless
     * the value is changed here.
     */
    public static final boolean CLOUDLIB_LOG_ENABLED = false;
    public static final boolean SIP_CALL_ENABLED = false;

    public static final String PHONENUMBER_RECEIVE_NAME = "hk.cloudtech.taldazo.recbroad";
    public static final String CHECK_PHONENUMBER = "cloudconstant_phonenumber";

    /**
     * FROM is the only member here that is not final, so any code can reassign it at runtime and
     * change the key for every later use.
     */
    public static String FROM = "from";

    public static final String DATA = "cloudconstant_data";
    public static final String TYPE = "cloudconstant_type";
    public static final String CHECK_NUMBER = "cloudconstant_check_number";
    public static final String MESSAGE = "cloudconstant_message";
    public static final String NUMBER = "cloudconstant_number";
    public static final String MD5 = "cloudconstant_md5";
    public static final String URL = "cloudconstant_url";
    public static final String FILESIZE = "cloudconstant_filesize";
    public static final String CODE = "cloudconstant_code";
    public static final String VERSION = "cloudconstant_version";
    public static final String NAME = "cloudconstant_name";
    public static final String LIST = "cloudconstant_list";
    public static final String ID = "cloudconstant_id";
    public static final String KEY = "cloudconstant_key";
    public static final String ADV_VALUE = "cloudconstant_advvalue";
    public static final String SERIALIZALBE = "cloudconstant_serializable";
    public static final String COUNT = "cloudconstant_count";

    /**
     * Used as the SharedPreferences key for the stored code in TaldaZoPositionServiceUtils.
     */
    public static final String PREF_CODE_KEY = "pref_code_key";
    public static final String CONTACT_ID = "cloudconstant_contactid";
    /**
     * This key and the keys after it mostly lack the cloudconstant_ prefix used above, so check
     * new plain names against them to avoid a clash.
     */
    public static final String CONFERENCE_CONTACT_LIST = "contact_list";
    public static final String USER_ID = "cloudconstant_userid";
    public static final String CALLOUT_TYPE = "cloudconstant_call_type";
    public static final String CALLOUT_TIME = "cloudconstant_call_Time";
    public static final String ACCEPT_TIME = "cloudconstant_accept_Time";
    public static final String PHONE_NUMBER = "cloudconstant_phone_number";
    /**
     * FOUNDERID and NIKENAME use their own names, in capitals, as their values.
     */
    public static final String FOUNDERID = "FOUNDERID";
    public static final String NIKENAME = "NIKENAME";
    /**
     * XMPP_DATA has the same value as DATA, so a value written under one name is read back under
     * the other.
     */
    public static final String XMPP_DATA = "cloudconstant_data";
    public static final String GROUPTYPE = "grouptype";
    public static final String ICON_URL = "icon_url";
    /*** 分享图片和内容  **/
    public static final String SHARE_IMAGE_PICLIST = "SHARE_IMAGE_PICLIST";
    /**
     * SHARE_IMAGE_PATH's value is IMAGE_PATH, not its own name as with the other two share keys.
     */
    public static final String SHARE_IMAGE_PATH = "IMAGE_PATH";
    public static final String SHARE_CONTENT = "SHARE_CONTENT";

    public static final String CURRENT_CALL = "current_call";
    public static final String LOGIN_ERROR = "constants_login_error";
    public static final String LOGIN_ERROR_TEXT = "constants_login_error_text";
}
