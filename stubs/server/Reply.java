// Stand-in for the app's servers: reply shapes the app's parsers read.
package server;

import com.alibaba.fastjson.JSONObject;

/** The reply shapes: result/text(/errno) for the app's own API, code/info for the IM API. */
public final class Reply {

	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";

	private Reply() {
	}

	public static JSONObject ok(String text) {
		JSONObject o = new JSONObject(true);
		o.put("result", SUCCESS);
		o.put("text", text);
		return o;
	}

	/** A refusal; errno -1 unless the caller names one (the parsers read it as an int). */
	public static JSONObject fail(String text) {
		return fail(text, -1);
	}

	public static JSONObject fail(String text, int errno) {
		JSONObject o = new JSONObject(true);
		o.put("result", FAILED);
		o.put("text", text);
		o.put("errno", errno);
		return o;
	}

	/** Page number page (from 1; a lower number counts as 1) of size rows of all. */
	public static <T> java.util.List<T> page(java.util.List<T> all, int page, int size) {
		int from = Math.min(all.size(), Math.max(0, page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** IM API reply: code "200" on success. */
	public static JSONObject im(String code, Object info) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("info", info);
		return o;
	}
}
