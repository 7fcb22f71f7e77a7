package hk.taldazo.common.util;

/**
 * 常量
 */
public class Constants {
	/** 存好友id */
	public static final String ID = "constant_id";
	/** 存好友name */
	public static final String NAME = "constant_name";
	/** 存好友data */
	public static final String DATA = "constant_data";
	/** 存好友number */
	public static final String NUMBER = "constant_number";
	/** 用于存储从内部类访问 打电话的时间 */
	public static final String CALLOUT_TIME = "contant_call_Time";
	/** 用于存储从内部类访问 开始通话的时间 */
	public static final String START_TIME = "contant_start_Time";
	/** 用于判断是否注册成功 */
	public static final String LOGIN = "contant_login";
	/** 保存在数据库判断用户是否当前在通话中 */
	public static final String CURRENT_CALL = "current_call";

	/** 密钥 */
	public static final String KEY = "constant_key";

	/** 开启远程控制验证码服务 */
	public static final String DEFAULT_VAVIDCODE = "00000";
	
	/** 手动开启远程控制验证码服务 */
	public static final String VOICE_VAVIDCODE = "995995";
}
