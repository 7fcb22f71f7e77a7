/*
 * String codes for order and transaction types, kept as constants so that every comparison and
 * request uses the same value. The class has no methods and no state.
 */
package com.lormelix.util;

/**
 * The codes are zero-padded three-digit strings and must be compared as strings, so "001" never
 * equals 1. The file does not list them in numeric order, for example "010" comes before "002", so
 * check a new code against the whole list before adding it.
 */
public class BlanceOrderTypeUtil {
	// 话费
	public static final String CARD_REPARE = "001";
	// 普通游戏
	public static final String BACKGROUND_REPARE = "010";
	//幸运转轮
	public static final String LUCK_TURN = "002";
	//ezy用户之间的转账
	public static final String USER_PAYMENT = "003";
	//ezy用户向商家转账
	public static final String USER_FEEDBACK = "004";
	//商家收款
	public static final String MERCHANTS_COLLECTION = "005";
	//商家之间转账
	public static final String MERCHANTS_FEEDBACK = "006";
	//ezy兑换为易元宝
	public static final String EXCHANGE_EZYC = "007";
	//兑换为现金
	public static final String EXCHANGe_CASH = "008";
	//购物金兑换易金融
	public static final String EXCHANFE_FINANCIAL = "009";
	//红包领取
	public static final String RED_PACKET = "016";
	//游戏充值
	public static final String GAME_TOP_UP ="036";
	//游戏提现
	public static final String GAME_EXCHANGE = "037";
	//易总转易金融
	public static final String FINANCIAL_TO_EZYC = "011";
	//推荐用户分成
	public static final String USER_RECOMMENDED_REWARD = "014";
	//ADVC分成
	public static final String USER_ADVC = "012";
	//转账
	public static final String USER_TRANSFER = "013";
	//推荐商家分成
	public static final String MERCHANTS_RECOMMENDED_REWARD = "015";
	//商家收入
	public static final String SHOPPING_RECIVER = "023";
	//商品购买
	public static final String SHOPPING_PAY = "021";
	//商品退款
	public static final String SHOPPING_REFUND = "025";
	//购物金兑换易元宝
	public static final String SHOPPING_CHANGETO_EZYCLOUD =  "026";
	//有赞E购物商品交易费（ADVC分成）
	public static final String SHOPPING_USER_FEEDBACK = "022";
	//有赞E购物商品交易费（ADVC分成）/ 商家
	public static final String SHOPPING_MOMRNT_FEEDBACK = "024";

	//用户购物
	public static final String E_SHOPPING_USERPAY = "027";
	//用户手续费
	public static final String E_SHOPPING_USERFEEDBACK = "028";
	//商家分成
	public static final String E_SHOPPING_MERCHANTRECIVER = "029";
	//商家手续费
	public static final String E_SHOPPING_MERCHANTFEEDBACK = "030";
	//商家购物
	public static final String E_SHOPPING_MERCHANTPAY = "032";
	//用户分成
	public static final String E_SHOPPING_USERRECIVER = "031";

	//购物金兑换易金融
	public static final String MYCASH_USER_PAYBILL = "017";
	//注册用户分成
	public static final String MYCASH_USER_FEEDBACKBILL = "018";
	//注册用户销售返点
	public static final String MYCASH_MOMENT_GETBILL = "019";
	// 注册商家销售返点（moment）
	public static final String MYCASH_MOMENT_FEEDBACKBILL = "020";
	/**
	 * 充值
	 */
	public static final String REC_CASH = "2";
	/**
	 * REC_CASH, REC_E_WALLET and REC_E_WALLET_AND_CASH form a separate set of one-character
	 * recharge codes "2", "0" and "1", so they never match the three-digit order codes above.
	 */
	public static final String REC_E_WALLET = "0";
	/**
	 * These three recharge codes are meant to be checked against each other, not against the order
	 * type codes.
	 */
	public static final String REC_E_WALLET_AND_CASH = "1";
	/**
	 * 商家产品积分兑换类型
	 */
	public static final String PRODUCT_POINTS_EXCHANGE_TYPE = "ppoint_exchg_coin";// 商品积分兑换

}
