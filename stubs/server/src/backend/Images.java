// Stand-in backend: image paths. Uploaded files are kept in memory under /upload/N.ext; the seed's pictures
// (/img/..., /assets/img/...) are placeholders: a plain rectangle of one colour each.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {
	private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<String, byte[]>();
	private static final AtomicInteger NEXT = new AtomicInteger();

	private Images() {
	}

	/** Keeps an uploaded file and gives the path it is served at. */
	static String save(Req.Part p) {
		String ext = "png";
		String name = p.filename == null ? "" : p.filename.toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			ext = "jpg";
		else if (name.endsWith(".gif"))
			ext = "gif";
		String path = "/upload/" + NEXT.incrementAndGet() + "." + ext;
		UPLOADS.put(path, p.data);
		return path;
	}

	static Res get(String path) throws Exception {
		byte[] up = UPLOADS.get(path);
		if (up != null)
			return Res.bytes(200, path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".gif") ? "image/gif" : "image/png", up);
		String lower = path.toLowerCase();
		boolean picture = lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
		if (picture && (path.startsWith("/img/") || path.startsWith("/assets/")))
			return Res.bytes(200, "image/png", png(120, 80, 0x404040 | (path.hashCode() & 0xbfbfbf)));
		return Res.bytes(404, "text/plain; charset=utf-8", "404".getBytes());
	}

	/** A w x h PNG of one colour. */
	static byte[] png(int w, int h, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0); // no filter
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 }); // 8-bit RGB
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("ISO-8859-1");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
