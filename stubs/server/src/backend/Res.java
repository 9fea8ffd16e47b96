// Stand-in backend: one answer, either the JSON envelope {status, desc, result} or raw bytes (pages, images).
package backend;

import java.nio.charset.StandardCharsets;

public final class Res {
	int http = 200;
	int status;
	String desc;
	Object result;
	/** Raw answer instead of the envelope. */
	byte[] body;
	String type;

	private Res() {
	}

	/** status 0 with a readable message and the result (a JSON object or array, or null). */
	public static Res ok(String desc, Object result) {
		Res r = new Res();
		r.desc = desc;
		r.result = result;
		return r;
	}

	/** A refusal: non-zero status, message the client shows, no result. */
	public static Res fail(int status, String desc) {
		return fail(status, desc, null);
	}

	public static Res fail(int status, String desc, Object result) {
		Res r = ok(desc, result);
		r.status = status;
		return r;
	}

	public static Res bytes(int http, String type, byte[] body) {
		Res r = new Res();
		r.http = http;
		r.type = type;
		r.body = body;
		return r;
	}

	/** A small HTML page; bodyHtml is already escaped. */
	public static Res html(String title, String bodyHtml) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>"
				+ bodyHtml + "</body></html>";
		return bytes(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	public static String esc(Object o) {
		String s = String.valueOf(o);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
