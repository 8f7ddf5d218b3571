// Backend replacement: stands in for the app's own server (www.account-api.example,
// www.goods-api.example, img.upload-api.example) on this machine, for the tests and the start.
// A JDK HttpServer on port 80 of the address the hosts setting (stubs/hosts) gives those names;
// state in memory from the seed catalog (seed/catalog.json); SMS go to an outbox, nothing is sent.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Backend {
	private static Backend one;
	private final Shop shop = new Shop();
	/** Uploaded files by path ("upload/3.png"); the seed pictures made so far by goods or ad and number. */
	private final Map<String, byte[]> uploads = new HashMap<>(), pictures = new HashMap<>();

	/** Starts the one backend of this JVM on first use and returns it; later calls return the same one. Binds port 80 on the address that InetAddress.getByName("www.goods-api.example") resolves to (the hosts setting maps it to 127.0.0.1). Daemon threads. */
	public static synchronized Backend start() {
		if (one == null) {
			Backend b = new Backend();
			b.shop.reset();
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.goods-api.example"), 80), 50);
				server.createContext("/", b::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}));
				// The server's dispatcher thread takes its daemon flag from the thread that starts it.
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("backend cannot listen on www.goods-api.example:80", e);
			}
			one = b;
		}
		return one;
	}

	/** Back to the seed catalog: no users, records, winners, uploads or SMS. */
	public synchronized void reset() {
		shop.reset();
		uploads.clear();
	}

	/** The SMS outbox: texts "sent" to a phone, oldest first (empty list if none). */
	public synchronized List<String> sms(String phone) {
		return new ArrayList<>(shop.sms.getOrDefault(phone, new ArrayList<>()));
	}

	/** The last verification code or password sent to the phone (the digits in its last SMS), or null. */
	public synchronized String lastCode(String phone) {
		List<String> l = shop.sms.get(phone);
		if (l == null) return null;
		Matcher m = Pattern.compile("\\d+").matcher(l.get(l.size() - 1));
		return m.find() ? m.group() : null;
	}

	/** Credits a user's balance (a test acts as the payment side). */
	public synchronized void credit(long userId, double money) {
		shop.credit(userId, money);
	}

	/** Merchant ships a win order: status 3 -> 4 with courier name and number. */
	public synchronized void ship(long recordId, String courierName, String courierNumber) {
		shop.ship(recordId, courierName, courierNumber);
	}

	/** Merchant sets whether a goods item is recommended (the home screen's top goods). */
	public synchronized void recommend(long goodsId, int isRecommend) {
		for (Shop.Goods g : shop.goods) if (g.id == goodsId) g.isRecommend = isRecommend;
	}

	/** The id of the user with this phone, or 0 when none has it. */
	public synchronized long userIdByPhone(String phone) {
		Shop.User u = shop.byPhone(phone);
		return u == null ? 0 : u.id;
	}

	// ---- HTTP ------------------------------------------------------------------------------

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath().substring(1);
			Map<String, String> form = new HashMap<>();
			Map<String, byte[]> parts = new HashMap<>();
			form(x.getRequestURI().getRawQuery(), form);
			byte[] body = x.getRequestBody().readAllBytes();
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) multipart(body, type, form, parts);
			else form(new String(body, StandardCharsets.UTF_8), form);
			String ip = x.getRemoteAddress().getAddress().getHostAddress();
			JSONObject json;
			byte[] out;
			synchronized (this) {
				json = path.equals("YmUpload_image") ? upload(parts) : shop.call(path, form, ip);
				out = json == null ? file(path) : json.toString().getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				reply(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(x, 200, json != null ? "application/json;charset=UTF-8" : path.endsWith(".html") ? "text/html;charset=UTF-8"
						: path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "image/png", out);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	/** Reads a=1&b=2 (URL-encoded UTF-8) into the form. */
	private static void form(String s, Map<String, String> form) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i < 0) continue;
			form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Text parts go to the form (UTF-8), file parts to parts, with their file name under name + ".name". */
	private static void multipart(byte[] body, String type, Map<String, String> form, Map<String, byte[]> parts) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split), content = part.substring(split + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				parts.put(name.group(1), bytes);
				form.put(name.group(1) + ".name", new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	// ---- uploads, pictures and pages ---------------------------------------------------------

	/** YmUpload_image: keeps the part "file" and answers its url (isCompre/isCutImage: kept as sent). */
	private JSONObject upload(Map<String, byte[]> parts) {
		byte[] data = parts.get("file");
		if (data == null || data.length == 0) return Shop.o("status", 0, "message", "没有上传文件");
		boolean jpeg = data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
		String path = "upload/" + (uploads.size() + 1) + (jpeg ? ".jpg" : ".png");
		uploads.put(path, data);
		return Shop.o("status", 1, "message", "", "url", Shop.IMG + path);
	}

	private static final Pattern GOODS = Pattern.compile("goods/(\\d+)(?:_(\\d+))?_[^/]*\\.png"), AD = Pattern.compile("ad/(\\d+)(?:_[^/]*)?\\.(png|html)");

	/** An upload, a seed picture (any size in place of YM0000) or an ad page; null when none. */
	private byte[] file(String path) throws IOException {
		if (uploads.containsKey(path)) return uploads.get(path);
		Matcher m = GOODS.matcher(path);
		if (m.matches()) {
			Shop.Goods g = shop.goods(Long.parseLong(m.group(1)));
			if (g == null) return null;
			int k = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
			return picture("goods/" + g.id + "_" + k, 400, 400, lighter(g.color, k * 0.15));
		}
		m = AD.matcher(path);
		if (m.matches()) {
			for (JSONObject ad : shop.ads) {
				if (ad.optLong("id") != Long.parseLong(m.group(1))) continue;
				if (m.group(2).equals("png")) return picture("ad/" + ad.optLong("id"), 960, 300, Integer.parseInt(ad.optString("color").substring(1), 16));
				return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + ad.optString("title") + "</title></head><body><h1>"
						+ ad.optString("title") + "</h1><p>" + ad.optString("remark") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static int lighter(int rgb, double f) {
		int out = 0;
		for (int s = 16; s >= 0; s -= 8) {
			int c = (rgb >> s) & 0xff;
			out |= (int) (c + (255 - c) * f) << s;
		}
		return out;
	}

	/** A plain one-colour RGB PNG, made once per key. */
	private byte[] picture(String key, int w, int h, int rgb) throws IOException {
		byte[] png = pictures.get(key);
		if (png != null) return png;
		byte[] row = new byte[1 + w * 3];
		for (int i = 0; i < w; i++) {
			row[1 + 3 * i] = (byte) (rgb >> 16);
			row[2 + 3 * i] = (byte) (rgb >> 8);
			row[3 + 3 * i] = (byte) rgb;
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			for (int y = 0; y < h; y++) z.write(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(d, "IDAT", idat.toByteArray());
		chunk(d, "IEND", new byte[0]);
		pictures.put(key, png = out.toByteArray());
		return png;
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
