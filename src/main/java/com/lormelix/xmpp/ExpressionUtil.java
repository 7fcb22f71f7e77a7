package com.lormelix.xmpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.lormelix.R;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

	public class ExpressionType {
		public static final int DEFAULT = 0;
		public static final int TALDAZO = 1;
		public static final int EZYCLOUD = 2;
		public static final int NEW_YEAR = 3;//新年
		public static final int VALENTINE = 4;//情人节表情
		public static final int PAT = 5;//拍表情
		public static final int DUANWU = 6;//端午 
		public static final int CHRISTMAS = 7;//圣诞 
		public static final int RABBIT = 8;//兔 
		public static final int CHAT_MISS = 9;//miss
		public static final int CHAT_NIUNIU = 10;//牛牛
	}


	private final static String TAG = "ExpressionUtil";

	private static final String EXPRESSION_MOOD = "\\[(\\d{3})\\]";
	private static Pattern mExpressPatten = Pattern.compile(EXPRESSION_MOOD, Pattern.CASE_INSENSITIVE);
	private static final String EXPRESSION_MOOD_1 = "\\[(\\S{1,4})\\]";
	private static Pattern mExpressPatten_1 = Pattern.compile(EXPRESSION_MOOD_1, Pattern.CASE_INSENSITIVE);

	private static final String EXPRESSION_MOOD_2 = "\\[(\\S{1})\\]";
	private static Pattern mExpressPatten_2 = Pattern.compile(EXPRESSION_MOOD_2, Pattern.CASE_INSENSITIVE);

	private static final String EXPRESSION_MOOD_NEW = "\\[#(\\d{3})\\#]";
	private static Pattern mExpressPatten_NEW = Pattern.compile(EXPRESSION_MOOD_NEW, Pattern.CASE_INSENSITIVE);

	public static HashMap<String, String> expressionMap = new HashMap<>();

	static final int PAGESIZE = 21;
	static final int BIG_PAGESIZE = 8;
	static final int CCTHESECONDPAGESIZE = 4;
	static final int THEFOURPAGESIZE = 17;
	static final int[] expressionResArrays = { R.drawable.chat_f000, R.drawable.chat_f001, R.drawable.chat_f002, R.drawable.chat_f003,
			R.drawable.chat_f004, R.drawable.chat_f005, R.drawable.chat_f006, R.drawable.chat_f007, R.drawable.chat_f008, R.drawable.chat_f009,
			R.drawable.chat_f010, R.drawable.chat_f011, R.drawable.chat_f012, R.drawable.chat_f013, R.drawable.chat_f014, R.drawable.chat_f015,
			R.drawable.chat_f016, R.drawable.chat_f017, R.drawable.chat_f018, R.drawable.chat_f019, R.drawable.chat_delete, R.drawable.chat_f020,
			R.drawable.chat_f021, R.drawable.chat_f022, R.drawable.chat_f023, R.drawable.chat_f024, R.drawable.chat_f025, R.drawable.chat_f026,
			R.drawable.chat_f027, R.drawable.chat_f028, R.drawable.chat_f029, R.drawable.chat_f030, R.drawable.chat_f031,
			R.drawable.chat_f032, R.drawable.chat_f033, R.drawable.chat_f034, R.drawable.chat_f035, R.drawable.chat_f036, R.drawable.chat_f037,
			R.drawable.chat_f038, R.drawable.chat_f039, R.drawable.chat_delete, R.drawable.chat_f040, R.drawable.chat_f041, R.drawable.chat_f042,
			R.drawable.chat_f043, R.drawable.chat_f044, R.drawable.chat_f045, R.drawable.chat_f046, R.drawable.chat_f047, R.drawable.chat_f048,
			R.drawable.chat_f049, R.drawable.chat_f050, R.drawable.chat_f051, R.drawable.chat_f052, R.drawable.chat_f053, R.drawable.chat_f054,
			R.drawable.chat_f055, R.drawable.chat_f056, R.drawable.chat_f057, R.drawable.chat_f058, R.drawable.chat_f059, R.drawable.chat_delete,
			R.drawable.chat_f060, R.drawable.chat_f061, R.drawable.chat_f062, R.drawable.chat_f063, R.drawable.chat_f064, R.drawable.chat_f065,
			R.drawable.chat_f066, R.drawable.chat_f067, R.drawable.chat_f068, R.drawable.chat_f069, R.drawable.chat_f070, R.drawable.chat_f071,
			R.drawable.chat_f072, R.drawable.chat_f073, R.drawable.chat_f074, R.drawable.chat_f075, R.drawable.chat_delete };

	static final String[] Arrays = { "色", "惊恐", "汗", "委屈", "坏笑", "困", "挑逗", "快哭了", "抓狂", "叹气", "吐舌", "舒服", "惊吓", "闭嘴", "发呆", "鄙视",
			"冷汗", "歇菜", "流泪", "大笑", "囧", "害羞", "哈哈", "发怒", "亲亲", "飞吻", "呲牙", "微笑", "开心", "难过", "生气", "调皮", "TMD", "好棒", "NO", "拳头", "胜利",
			"STOP", "心碎", "爱心", "玫瑰", "便便", "拜托", "BYE", "鼓掌", "OK", "逊", "不要", "钻戒", "钻石", "啤酒", "猪头", "亲爱的", "礼物", "枪毙", "魔鬼", "幽灵", "鼾声",
			"给力", "左边", "右边", "炸弹", "心跳", "紫色心", "星星", "逃跑", "汗水", "问号", "感叹号", "米饭", "面条", "蛋糕", "偷看", "红唇", "我爱你", "双手" };

	public static final int[] ccExpressionResArrays = { R.drawable.chat_f100, R.drawable.chat_f101, R.drawable.chat_f102, R.drawable.chat_f103,
			R.drawable.chat_f104, R.drawable.chat_f105, R.drawable.chat_f106, R.drawable.chat_f107, R.drawable.chat_f108, R.drawable.chat_f109,
			R.drawable.chat_f110, R.drawable.chat_f111, R.drawable.chat_f112, R.drawable.chat_f113, R.drawable.chat_f114, R.drawable.chat_f115,
			R.drawable.chat_f116, R.drawable.chat_f117, R.drawable.chat_f118, R.drawable.chat_f119, R.drawable.chat_delete, R.drawable.chat_f120,
			R.drawable.chat_f121, R.drawable.chat_f122, R.drawable.chat_delete };

	static final String[] ccArrays = { "c微笑", "c撇嘴", "c色", "c惊讶", "c酷", "c流泪", "c害羞", "c闭嘴", "c睡觉", "c委屈", "c尴尬", "c发怒", "c调皮", "c贱", "c抠鼻", "c偷笑",
			"c困", "c快哭了", "c亲亲", "c斜眼", "c疑问", "c晕", "c鼓掌" };

	static final int[] hotappExpressionResArrays = { R.drawable.chat_f201, R.drawable.chat_f202, R.drawable.chat_f203, R.drawable.chat_f204,
			R.drawable.chat_f205, R.drawable.chat_f206, R.drawable.chat_f207, R.drawable.chat_f208, R.drawable.chat_f209, R.drawable.chat_f210, R.drawable.chat_f211,
			R.drawable.chat_f212, R.drawable.chat_f213, R.drawable.chat_f214, R.drawable.chat_f215, R.drawable.chat_f216, R.drawable.chat_f217,
			R.drawable.chat_f218, R.drawable.chat_f219, R.drawable.chat_f220, R.drawable.chat_f221, R.drawable.chat_f222, R.drawable.chat_f223,
			R.drawable.chat_f224, R.drawable.chat_f225, R.drawable.chat_f226, R.drawable.chat_f227, R.drawable.chat_f228, R.drawable.chat_f229,
			R.drawable.chat_f230, R.drawable.chat_f231, R.drawable.chat_f232, R.drawable.chat_f233, R.drawable.chat_f234, R.drawable.chat_f235,
			R.drawable.chat_f236, R.drawable.chat_f237, R.drawable.chat_f238, R.drawable.chat_f239, R.drawable.chat_f240, };

	static final int[] newYearExpressionResArrays = { R.drawable.chat_f300, R.drawable.chat_f301, R.drawable.chat_f302, R.drawable.chat_f303,
			R.drawable.chat_f304, R.drawable.chat_f305, R.drawable.chat_f306, R.drawable.chat_f307, R.drawable.chat_f308, R.drawable.chat_f309,
			R.drawable.chat_f310, };
	
	static final int[] valentineExpressionResArrays = { R.drawable.chat_f311, R.drawable.chat_f312, R.drawable.chat_f313, R.drawable.chat_f314,R.drawable.chat_f315,
		R.drawable.chat_f316, R.drawable.chat_f317, R.drawable.chat_f318, R.drawable.chat_f319, R.drawable.chat_f320, R.drawable.chat_f321,
		R.drawable.chat_f322, R.drawable.chat_f323, R.drawable.chat_f324};
	
	static final int[] patExpressionResArrays = { R.drawable.chat_f325, R.drawable.chat_f326, R.drawable.chat_f327, R.drawable.chat_f328,R.drawable.chat_f329,
		R.drawable.chat_f330, R.drawable.chat_f331, R.drawable.chat_f332, R.drawable.chat_f333, R.drawable.chat_f334, R.drawable.chat_f335};
	
	static final int[] duanWuExpressionResArrays = { R.drawable.chat_f336, R.drawable.chat_f337, R.drawable.chat_f338, R.drawable.chat_f339,R.drawable.chat_f340,
		R.drawable.chat_f341, R.drawable.chat_f342, R.drawable.chat_f343, R.drawable.chat_f344, R.drawable.chat_f345};
	
	static final int[] christmasExpressionResArrays = { R.drawable.chat_f346, R.drawable.chat_f347, R.drawable.chat_f348, R.drawable.chat_f349,R.drawable.chat_f350,
		R.drawable.chat_f351, R.drawable.chat_f352, R.drawable.chat_f353, R.drawable.chat_f354, R.drawable.chat_f355, R.drawable.chat_f356,
		R.drawable.chat_f357, R.drawable.chat_f358, R.drawable.chat_f359, R.drawable.chat_f360, R.drawable.chat_f361};
	
	static final int[] rabbtExpressionResArrays = { R.drawable.chat_f362, R.drawable.chat_f363, R.drawable.chat_f364, R.drawable.chat_f365,R.drawable.chat_f366,
		R.drawable.chat_f367, R.drawable.chat_f368, R.drawable.chat_f369, R.drawable.chat_f370, R.drawable.chat_f371, R.drawable.chat_f372,
		R.drawable.chat_f373, R.drawable.chat_f374, R.drawable.chat_f375, R.drawable.chat_f376, R.drawable.chat_f377};
	
	static final int[] chat_missExpressionResArrays = { R.drawable.chat_f378, R.drawable.chat_f379, R.drawable.chat_f380, R.drawable.chat_f381,R.drawable.chat_f382,
		R.drawable.chat_f383, R.drawable.chat_f384, R.drawable.chat_f385, R.drawable.chat_f386, R.drawable.chat_f387, R.drawable.chat_f388,
		R.drawable.chat_f389, R.drawable.chat_f390, R.drawable.chat_f391, R.drawable.chat_f392, R.drawable.chat_f393,R.drawable.chat_f394,
		R.drawable.chat_f395, R.drawable.chat_f396, R.drawable.chat_f397, R.drawable.chat_f398, R.drawable.chat_f399, R.drawable.chat_f400,
		R.drawable.chat_f401};
	
	static final int[] chat_niuniuExpressionResArrays = { R.drawable.chat_f402, R.drawable.chat_f403, R.drawable.chat_f404, R.drawable.chat_f405,R.drawable.chat_f406,
		R.drawable.chat_f407, R.drawable.chat_f408, R.drawable.chat_f409, R.drawable.chat_f410, R.drawable.chat_f411, R.drawable.chat_f412,
		R.drawable.chat_f413, R.drawable.chat_f414, R.drawable.chat_f415, R.drawable.chat_f416, R.drawable.chat_f417,R.drawable.chat_f418,
		R.drawable.chat_f419, R.drawable.chat_f420, R.drawable.chat_f421, R.drawable.chat_f422, R.drawable.chat_f423, R.drawable.chat_f424,
		R.drawable.chat_f425, R.drawable.chat_f426, R.drawable.chat_f427, R.drawable.chat_f428, R.drawable.chat_f429,R.drawable.chat_f430,
		R.drawable.chat_f431, R.drawable.chat_f432, R.drawable.chat_f433, R.drawable.chat_f434, R.drawable.chat_f435,R.drawable.chat_f436,
		R.drawable.chat_f437, R.drawable.chat_f438, R.drawable.chat_f439};
	
	static final String[] hotappArrays = { "h1", "h2", "h3", "h4", "h5", "h6", "h7", "h8", "h9", "h10", "h11", "h12", "h13", "h14", "h15", "h16", "h17",
			"h18", "h19", "h20", "h21", "h22", "h23", "h24", "h25", "h26", "h27", "h28", "h29", "h30", "h31", "h32", "h33", "h34", "h35", "h36", "h37",
			"h38", "h39", "h40", "h41", "h42", "h43", "h44", "h45", };

	static int PAGECOUNT = expressionResArrays.length / PAGESIZE;

	static int CCPAGECOUNT = ccExpressionResArrays.length / PAGESIZE;

	static int HOTPAGECOUNT = hotappExpressionResArrays.length / BIG_PAGESIZE;
	
	static int NEWYEARPAGECOUNT = newYearExpressionResArrays.length / BIG_PAGESIZE;
	
	static int VALENTINEPAGECOUNT = valentineExpressionResArrays.length / BIG_PAGESIZE;
	
	static int PATPAGECOUNT = patExpressionResArrays.length / BIG_PAGESIZE;
	
	static int DUANWUPAGECOUNT = duanWuExpressionResArrays.length / BIG_PAGESIZE;
	
	static int CHRISTMASPAGECOUNT = christmasExpressionResArrays.length / BIG_PAGESIZE;
	
	static int RABBTPAGECOUNT = rabbtExpressionResArrays.length / BIG_PAGESIZE;
	
	static int CHAT_MISSTPAGECOUNT = chat_missExpressionResArrays.length / BIG_PAGESIZE;
	
	static int CHAT_NIUNIUPAGECOUNT = chat_niuniuExpressionResArrays.length / BIG_PAGESIZE;

	public static String[] expressionRegImgNames = { "\\U0001F601", "f0asd01", "f00asd2", "fasd003", "f0gf04", "f00fg5", "f0gfdh06", "fhjgh007", "f0gh08",
			"ffgh009", "f010", "f011", "f012", "f013", "f014", "f015", "f016", "f017", "f05err18", "f045fd19", "f0234sdf20", "fsdfg021", "f0jjjh22",
			"f0hjh23" };

	public static void initHashMap() {
		expressionMap.put("色", "000");
		expressionMap.put("惊恐", "001");
		expressionMap.put("汗", "002");
		expressionMap.put("委屈", "003");
		expressionMap.put("坏笑", "004");
		expressionMap.put("困", "005");
		expressionMap.put("挑逗", "006");
		expressionMap.put("快哭了", "007");
		expressionMap.put("抓狂", "008");
		expressionMap.put("叹气", "009");
		expressionMap.put("吐舌", "010");
		expressionMap.put("舒服", "011");
		expressionMap.put("惊吓", "012");
		expressionMap.put("闭嘴", "013");
		expressionMap.put("发呆", "014");
		expressionMap.put("鄙视", "015");
		expressionMap.put("冷汗", "016");
		expressionMap.put("歇菜", "017");
		expressionMap.put("流泪", "018");
		expressionMap.put("大笑", "019");
		expressionMap.put("囧", "020");
		expressionMap.put("害羞", "021");
		expressionMap.put("哈哈", "022");
		expressionMap.put("发怒", "023");
		expressionMap.put("亲亲", "024");
		expressionMap.put("飞吻", "025");
		expressionMap.put("呲牙", "026");
		expressionMap.put("微笑", "027");
		expressionMap.put("开心", "028");
		expressionMap.put("难过", "029");
		expressionMap.put("生气", "030");
		expressionMap.put("调皮", "031");
		expressionMap.put("TMD", "032");
		expressionMap.put("好棒", "033");
		expressionMap.put("NO", "034");
		expressionMap.put("拳头", "035");
		expressionMap.put("胜利", "036");
		expressionMap.put("STOP", "037");
		expressionMap.put("心碎", "038");
		expressionMap.put("爱心", "039");
		expressionMap.put("玫瑰", "040");
		expressionMap.put("便便", "041");
		expressionMap.put("拜托", "042");
		expressionMap.put("BYE", "043");
		expressionMap.put("鼓掌", "044");
		expressionMap.put("OK", "045");
		expressionMap.put("逊", "046");
		expressionMap.put("不要", "047");
		expressionMap.put("钻戒", "048");
		expressionMap.put("钻石", "049");
		expressionMap.put("啤酒", "050");
		expressionMap.put("猪头", "051");
		expressionMap.put("亲爱的", "052");
		expressionMap.put("礼物", "053");
		expressionMap.put("枪毙", "054");
		expressionMap.put("魔鬼", "055");
		expressionMap.put("幽灵", "056");
		expressionMap.put("鼾声", "057");
		expressionMap.put("给力", "058");
		expressionMap.put("左边", "059");
		expressionMap.put("右边", "060");
		expressionMap.put("炸弹", "061");
		expressionMap.put("心跳", "062");
		expressionMap.put("紫色心", "063");
		expressionMap.put("星星", "064");
		expressionMap.put("逃跑", "065");
		expressionMap.put("汗水", "066");
		expressionMap.put("问号", "067");
		expressionMap.put("感叹号", "068");
		expressionMap.put("米饭", "069");
		expressionMap.put("面条", "070");
		expressionMap.put("蛋糕", "071");
		expressionMap.put("偷看", "072");
		expressionMap.put("红唇", "073");
		expressionMap.put("我爱你", "074");
		expressionMap.put("双手", "075");

		// cc expressions
		expressionMap.put("c微笑", "100");
		expressionMap.put("c撇嘴", "101");
		expressionMap.put("c色", "102");
		expressionMap.put("c惊讶", "103");
		expressionMap.put("c酷", "104");
		expressionMap.put("c流泪", "105");
		expressionMap.put("c害羞", "106");
		expressionMap.put("c闭嘴", "107");
		expressionMap.put("c睡觉", "108");
		expressionMap.put("c委屈", "109");
		expressionMap.put("c尴尬", "110");
		expressionMap.put("c发怒", "111");
		expressionMap.put("c调皮", "112");
		expressionMap.put("c贱", "113");
		expressionMap.put("c抠鼻", "114");
		expressionMap.put("c偷笑", "115");
		expressionMap.put("c困", "116");
		expressionMap.put("c快哭了", "117");
		expressionMap.put("c亲亲", "118");
		expressionMap.put("c斜眼", "119");
		expressionMap.put("c疑问", "120");
		expressionMap.put("c晕", "121");
		expressionMap.put("c鼓掌", "122");

		// hotApp expression
		expressionMap.put("h1", "201");
		expressionMap.put("h2", "202");
		expressionMap.put("h3", "203");
		expressionMap.put("h4", "204");
		expressionMap.put("h5", "205");
		expressionMap.put("h6", "206");
		expressionMap.put("h7", "207");
		expressionMap.put("h8", "208");
		expressionMap.put("h9", "209");
		expressionMap.put("h10", "210");
		expressionMap.put("h11", "211");
		expressionMap.put("h12", "212");
		expressionMap.put("h13", "213");
		expressionMap.put("h14", "214");
		expressionMap.put("h15", "215");
		expressionMap.put("h16", "216");
		expressionMap.put("h17", "217");
		expressionMap.put("h18", "218");
		expressionMap.put("h19", "219");
		expressionMap.put("h20", "220");
		expressionMap.put("h21", "221");
		expressionMap.put("h22", "222");
		expressionMap.put("h23", "223");
		expressionMap.put("h24", "224");
		expressionMap.put("h25", "225");
		expressionMap.put("h26", "226");
		expressionMap.put("h27", "227");
		expressionMap.put("h28", "228");
		expressionMap.put("h29", "229");
		expressionMap.put("h30", "230");
		expressionMap.put("h31", "231");
		expressionMap.put("h32", "232");
		expressionMap.put("h33", "233");
		expressionMap.put("h34", "234");
		expressionMap.put("h35", "235");
		expressionMap.put("h36", "236");
		expressionMap.put("h37", "237");
		expressionMap.put("h38", "238");
		expressionMap.put("h39", "239");
		expressionMap.put("h40", "240");
		expressionMap.put("h41", "241");
		expressionMap.put("h42", "242");
		expressionMap.put("h43", "243");
		expressionMap.put("h43", "243");
		expressionMap.put("h44", "244");
		expressionMap.put("h45", "245");

	}

	public static boolean isBigExpression(String val) {

		boolean result = false;

		if (!TextUtils.isEmpty(val)) {
			if (val.length() >= 7) {
				if ((val.charAt(0) == '[') && (val.charAt(1) == '#') && (val.charAt(val.length() - 2) == '#') && (val.charAt(val.length() - 1) == ']')) {
					result = true;
				}
			}
		}

		return result;
	}

	public static String[] replaceStrings(String[] oldstr, String[] newstr) {
		String[] str = new String[oldstr.length];
		for (int i = 0; i < oldstr.length; i++) {
			str[i] = oldstr[i].replace(oldstr[i], newstr[i]);
		}

		return str;

	}

	public static int getPageCount() {

		PAGECOUNT = expressionResArrays.length / PAGESIZE;
		if (PAGECOUNT != (expressionResArrays.length / (double) PAGESIZE)) {
			PAGECOUNT += 1;
		}
		return PAGECOUNT;
	}

	public static boolean checkHasExpress(String mark) {
		boolean exitExpressionFlag = false;
		if (TextUtils.isEmpty(mark)) {
			exitExpressionFlag = false;
		} else {
			Matcher matcher = mExpressPatten.matcher(mark);
			exitExpressionFlag = matcher.find();
			if (!exitExpressionFlag) {
				matcher = mExpressPatten_NEW.matcher(mark);
				exitExpressionFlag = matcher.find();
			}
			Log.v(TAG, "content=" + mark + ";result=" + exitExpressionFlag);

		}
		return exitExpressionFlag;
	}

	public static boolean checkHasCharactersExpress(String mark) {
		boolean exitExpressionFlag = false;
		if (!TextUtils.isEmpty(mark)) {
			if (mark.endsWith("]")) {
				Matcher matcher = mExpressPatten_1.matcher(mark);
				exitExpressionFlag = matcher.find();
			}
		}
		return exitExpressionFlag;
	}

	private static void dealExpression(Context context, Spannable spannable) {
		dealNewExpression(context, spannable);
		Matcher localMatcher = mExpressPatten.matcher(spannable);
		while (localMatcher.find()) {
			String key = localMatcher.group(1);
			int k = Integer.parseInt(key);
			int imageId = 0;

			// skip the delete-button slot that ends each page of 21
			if (k < 100) {
				if (k >= 60)
					k += 3;
				else if (k >= 40)
					k += 2;
				else if (k >= 20)
					k += 1;
				if ((k >= 0) && (k < expressionResArrays.length)) {
					imageId = expressionResArrays[k];
				}
			} else if (k < 200) {
				k -= 100;
				if (k >= 60)
					k += 3;
				else if (k >= 40)
					k += 2;
				else if (k >= 20)
					k += 1;
				if ((k >= 0) && (k < ccExpressionResArrays.length)) {
					imageId = ccExpressionResArrays[k];
				}
			}
			Object replaceWith = null;
			if (imageId != 0) {
				Bitmap bitmap = getBitmapFromCache(context, imageId);
				replaceWith = new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
			} else {
				replaceWith = key;
			}

			int start = localMatcher.start();
			int end = localMatcher.end();
			spannable.setSpan(replaceWith, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

	}

	private static void dealNewExpression(Context context, Spannable spannable) {
		final Matcher localMatcher_NEW = mExpressPatten_NEW.matcher(spannable);
		while (localMatcher_NEW.find()) {
			String key = localMatcher_NEW.group(1);
			int k = Integer.parseInt(key);
			int imageId = 0;

			if ((k >= 200) && (k < 241)) {
				k -= 200;
				k -= 1;
				if ((k >= 0) && (k < hotappExpressionResArrays.length)) {
					imageId = hotappExpressionResArrays[k];
				}
			}
			if ((k >= 300) && (k <= 439)) {
				k -= 300;
				if (k < 11)
					imageId = newYearExpressionResArrays[k];
				else if (k < 25)
					imageId = valentineExpressionResArrays[k-11];
				else if (k < 36)
					imageId = patExpressionResArrays[k-25];
				else if (k < 46)
					imageId = duanWuExpressionResArrays[k-36];
				else if (k < 62)
					imageId = christmasExpressionResArrays[k-46];
				else if (k < 78)
					imageId = rabbtExpressionResArrays[k-62];
				else if (k < 102)
					imageId = chat_missExpressionResArrays[k-78];
				else
					imageId = chat_niuniuExpressionResArrays[k-102];
			}
			Object replaceWith;
			if (imageId != 0) {
				Bitmap bitmap = getBitmapFromCache(context, imageId);
				replaceWith = new ImageSpan(context, bitmap);
			} else {
				replaceWith = key;
			}

			int start = localMatcher_NEW.start();
			int end = localMatcher_NEW.end();
			spannable.setSpan(replaceWith, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static String dealExpressionFormate(Context context, String data) {
		String message = data;

		final Matcher localMatcher = mExpressPatten_1.matcher(message);
		while (localMatcher.find()) {
			String key = localMatcher.group(1);

			final String expressionKey = expressionMap.get(key);

			if (expressionKey != null) {
				message = message.replace("[" + key + "]", "[" + expressionKey + "]");
			}

		}
		final Matcher localMatcher2 = mExpressPatten_2.matcher(message);
		while (localMatcher2.find()) {
			String key = localMatcher2.group(1);

			final String expressionKey = expressionMap.get(key);

			if (expressionKey != null) {
				message = message.replace("[" + key + "]", "[" + expressionKey + "]");
			}

		}

		return message;

	}

	private static final SparseArray<WeakReference<Bitmap>> mExpressionCache = new SparseArray<WeakReference<Bitmap>>();

	public static Bitmap getBitmapFromCache(Context context, int imageId) {
		WeakReference<Bitmap> w = mExpressionCache.get(imageId);
		Bitmap bitmap = null;
		if (w != null) {
			bitmap = w.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
		int convertDIP2PX = ContextUtils.convertDIP2PX(context, 18);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, convertDIP2PX, convertDIP2PX, true);
		if (scaledBitmap == null) {
			bitmap = null;
		} else {
			bitmap = scaledBitmap;
			mExpressionCache.put(imageId, new WeakReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	public static SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		dealExpression(context, spannableString);
		return spannableString;
	}

	/**
	 * 获取表情的资源ID，通过表情的字符描述
	 * 
	 * @param express
	 *            [#201#]
	 * @return resource id, -1 if unknown, -2 if the number is 500 or above
	 */
	public static int getExpressionResource(String express) {
		int expressId = -1;
		try {
			String subExpress = express.substring(2, express.length() - 2);
			int index = Integer.parseInt(subExpress);
			if (index < 200) {
				expressId = -1;
			} else if (index < 300) {
				if (index <= 200 + ExpressionUtil.hotappExpressionResArrays.length) {
					expressId = ExpressionUtil.hotappExpressionResArrays[index - 200 - 1];
				} else {
					expressId = -1;
				}
			} else if (index < 500) {
				if ((index >= 300) && (index <= 439)) {
					index -= 300;
					if (index < 11)
						expressId = ExpressionUtil.newYearExpressionResArrays[index];
					else if (index < 25)
						expressId = ExpressionUtil.valentineExpressionResArrays[index-11];
					else if (index < 36)
						expressId = ExpressionUtil.patExpressionResArrays[index-25];
					else if (index < 46)
						expressId = ExpressionUtil.duanWuExpressionResArrays[index-36];
					else if (index < 62)
						expressId = ExpressionUtil.christmasExpressionResArrays[index-46];
					else if (index < 78)
						expressId = ExpressionUtil.rabbtExpressionResArrays[index-62];
					else if (index < 102)
						expressId = ExpressionUtil.chat_missExpressionResArrays[index-78];
					else if (index < 140)
						expressId = ExpressionUtil.chat_niuniuExpressionResArrays[index-102];
				} else {
					expressId = -1;
				}
			} else {
				expressId = -2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return expressId;
	}

	/**
	 * 
	 * @param index
	 *            表情的序号
	 * @param type
	 *            表情类型（默认或新年。。。等）
	 * @return the expression text, or null for an unknown type
	 */
	public static String buildExpressionText(int index, int type) {
		String expreesionText = null;
		if (type == ExpressionType.DEFAULT) {
			if (index < 10)
				expreesionText = "[00" + index + "]";
			else if (index < 100)
				expreesionText = "[0" + index + "]";
			else
				expreesionText = "[" + index + "]";
		} else if (type == ExpressionType.TALDAZO) {
			if (index < 10)
				expreesionText = "[10" + index + "]";
			else if (index < 100)
				expreesionText = "[1" + index + "]";
			else
				expreesionText = "[" + index + "]";
		} else if (type == ExpressionType.EZYCLOUD) {
			int finelyIndex = index + 1;
			if (finelyIndex < 10)
				expreesionText = "[#20" + finelyIndex + "#]";
			else if (finelyIndex < 100)
				expreesionText = "[#2" + finelyIndex + "#]";
			else
				expreesionText = "[#" + finelyIndex + "#]";
		} else if (type == ExpressionType.NEW_YEAR) {
			if (index < 10)
				expreesionText = "[#30" + index + "#]";
			else if (index < 100)
				expreesionText = "[#3" + index + "#]";
			else
				expreesionText = "[#" + index + "#]";
		} else if (type == ExpressionType.VALENTINE) {
			expreesionText = "[#" + (index + 311) + "#]";
		} else if (type == ExpressionType.PAT) {
			expreesionText = "[#" + (index + 325) + "#]";
		} else if (type == ExpressionType.DUANWU) {
			expreesionText = "[#" + (index + 336) + "#]";
		} else if (type == ExpressionType.CHRISTMAS) {
			expreesionText = "[#" + (index + 346) + "#]";
		} else if (type == ExpressionType.RABBIT) {
			expreesionText = "[#" + (index + 362) + "#]";
		} else if (type == ExpressionType.CHAT_MISS) {
			expreesionText = "[#" + (index + 378) + "#]";
		} else if (type == ExpressionType.CHAT_NIUNIU) {
			expreesionText = "[#" + (index + 402) + "#]";
		}
		return expreesionText;
	}

	public static String expressionFormat(Context context, String data) {
		String message = data;

		String key = null;
		int indexFinded;

		final Matcher localMatcher = mExpressPatten.matcher(data);
		while (localMatcher.find()) {
			key = localMatcher.group(1);

			if (key != null) {
				indexFinded = Integer.parseInt(key);
				if (indexFinded < 100) {
					if (indexFinded >= 0 && indexFinded < Arrays.length) {
						message = message.replace("[" + key + "]", "[" + Arrays[indexFinded] + "]");
					}
				} else {
					int ccIndex = indexFinded - 100;
					if (ccIndex < ccArrays.length) {
						message = message.replace("[" + key + "]", "[" + ccArrays[ccIndex] + "]");
					}
				}
			}

		}

		return message;

	}

	public static void updateExpression(Context context, Editable paramEditable) {
		if ((paramEditable instanceof SpannableStringBuilder)) {
			SpannableStringBuilder builder = (SpannableStringBuilder) paramEditable;
			dealExpression(context, builder);
		}
	}

	public static SpannableString updateEditText(Context context, Editable paramEditable) {
		SpannableString spannableString = new SpannableString(paramEditable);
		dealExpression(context, spannableString);
		return spannableString;
	}

}
