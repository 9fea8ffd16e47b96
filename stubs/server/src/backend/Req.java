// Stand-in backend: one request's parameters (query string, urlencoded body and multipart fields, merged).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
	/** A file part of a multipart body. */
	public static final class Part {
		public final String filename;
		public final String type;
		public final byte[] data;

		Part(String filename, String type, byte[] data) {
			this.filename = filename;
			this.type = type;
			this.data = data;
		}
	}

	public final String method;
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Non-empty file parts by field name. */
	public final Map<String, Part> files = new LinkedHashMap<String, Part>();

	private Req(String method, String path) {
		this.method = method;
		this.path = path;
	}

	static Req read(HttpExchange ex, String path) throws Exception {
		Req q = new Req(ex.getRequestMethod(), path);
		q.form(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().startsWith("multipart/"))
				q.multipart(body, type);
			else
				q.form(new String(body, StandardCharsets.UTF_8));
		}
		return q;
	}

	/** Text value, or null when absent. */
	public String str(String key) {
		return params.get(key);
	}

	/** Whole number, or 0 when absent or not a number. */
	public int num(String key) {
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Decimal number, or 0 when absent or not a number. */
	public double dbl(String key) {
		try {
			return Double.parseDouble(params.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Stores the file part sent under name and gives the path it is served at; null when none was sent. */
	public String saveFile(String name) {
		Part p = files.get(name);
		return p == null ? null : Images.save(p);
	}

	// a repeated key keeps its first non-empty value
	private void put(String k, String v) {
		String old = params.get(k);
		if (old == null || old.isEmpty())
			params.put(k, v);
	}

	private void form(String s) throws Exception {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private void multipart(byte[] body, String type) {
		String boundary = null;
		for (String a : type.split(";")) {
			a = a.trim();
			if (a.startsWith("boundary="))
				boundary = a.substring(9).replace("\"", "");
		}
		if (boundary == null)
			return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the next boundary
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			part(head, data);
			pos = next;
		}
	}

	private void part(String head, byte[] data) {
		String name = null, filename = null, ctype = null;
		for (String line : head.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = attr(line, "name");
				filename = attr(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				ctype = line.substring(13).trim();
			}
		}
		if (name == null)
			return;
		boolean file = filename != null || (ctype != null && !ctype.startsWith("text/"));
		if (file && data.length > 0)
			files.put(name, new Part(filename, ctype, data));
		else if (file)
			put(name, "");
		else
			put(name, new String(data, StandardCharsets.UTF_8));
	}

	private static String attr(String line, String key) {
		for (String a : line.split(";")) {
			a = a.trim();
			if (a.startsWith(key + "=")) {
				String v = a.substring(key.length() + 1);
				return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
