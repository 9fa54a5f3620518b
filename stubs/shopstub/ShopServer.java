/*
 * Stand-in for the shop's server, which can't be had here: a small HTTP server on this machine
 * that answers every URL of Utils.reLoadURL from the shops in seed.json and the state it keeps
 * (users and devices, stamps, used coupons, uploaded photos, campaigns each user has been listed).
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=shopstub.ShopServer [-Dexec.args=PORT]
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ShopServer {
	public static final int DEFAULT_PORT = 18631;
	private final File dataDir;
	private final JsonObject shops = new JsonObject();
	private final HttpServer server;
	/** user -> push device id */
	public final Map<String, String> devices = new HashMap<>();
	/** "shop/user" -> stamps */
	public final Map<String, Integer> stamps = new HashMap<>();
	/** "shop/coupon/user" */
	public final Set<String> usedCoupons = new HashSet<>();
	/** photo key -> image bytes, and -> "shop/coupon/user" */
	public final Map<String, byte[]> photos = new HashMap<>();
	public final Map<String, String> photoOwners = new HashMap<>();
	/** "shop/user" -> campaign ids the user has been listed */
	private final Map<String, Set<String>> listed = new HashMap<>();

	public ShopServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()),
				StandardCharsets.UTF_8), JsonObject.class);
		for (JsonElement shop : seed.getAsJsonArray("shops")) {
			shops.add(shop.getAsJsonObject().get("shop_id").getAsString(), shop);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new ShopServer(port, new File("stubs/shopstub"));
		System.out.println("Shop server stand-in on http://127.0.0.1:" + port);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] image = readParams(exchange, params);
		String shopId = String.valueOf(params.get("shop_id"));
		JsonObject shop = shops.has(shopId) ? shops.getAsJsonObject(shopId) : null;
		String user = params.get("user");
		String shopUser = shopId + "/" + user;
		JsonObject answer = new JsonObject();
		if (path.startsWith("/files/")) {
			File file = new File(dataDir, path.substring(1));
			if (!file.isFile() || path.contains("..")) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
			return;
		} else if (path.startsWith("/shop/")) {
			send(exchange, shop == null ? 404 : 200, "text/html; charset=utf-8",
					page(path.substring(6), shop, shopUser, params).getBytes(StandardCharsets.UTF_8));
			return;
		} else if (shop == null) {
			send(exchange, 404, "application/json", "{\"result\":\"0\",\"message\":\"unknown shop\"}".getBytes(StandardCharsets.UTF_8));
			return;
		} else if (path.equals("/api/user_info")) {
			devices.put(user, params.get("device_id"));
			JsonObject model = shop.deepCopy();
			model.remove("stamp_key");
			model.remove("coupons");
			model.remove("campaigns");
			JsonArray list = new JsonArray();
			list.add(model);
			answer.addProperty("result", "1");
			answer.add("shop", list);
		} else if (path.equals("/api/stamp")) {
			if (shop.get("stamp_key").getAsString().equals(params.get("key"))) {
				int count = stamps.getOrDefault(shopUser, 0) + 1;
				stamps.put(shopUser, count);
				answer.addProperty("result", "1");
				answer.addProperty("message", "Stamp added: you have " + count + " stamps");
			} else {
				answer.addProperty("result", "0");
				answer.addProperty("message", "This QR code is not a stamp of this shop");
			}
		} else if (path.equals("/api/coupon_check")) {
			JsonObject coupons = shop.getAsJsonObject("coupons");
			String couponId = params.get("coupon_id");
			String used = shopId + "/" + couponId + "/" + user;
			answer.addProperty("result", "0");
			if (!coupons.has(couponId) || !coupons.get(couponId).getAsString().equals(params.get("key"))) {
				answer.addProperty("message", "This QR code does not match the coupon");
			} else if (!usedCoupons.add(used)) {
				answer.addProperty("message", "This coupon has already been used");
			} else {
				answer.addProperty("result", "1");
				answer.addProperty("message", "Coupon accepted");
			}
		} else if (path.equals("/api/upload_image") && image != null) {
			String key = "photo" + (photos.size() + 1);
			photos.put(key, image);
			photoOwners.put(key, shopId + "/" + params.get("coupon_id") + "/" + user);
			answer.addProperty("result", 1);
			answer.addProperty("photo_key", key);
		} else if (path.equals("/api/badge") || path.equals("/api/campaign_list")) {
			Set<String> seen = listed.computeIfAbsent(shopUser, k -> new HashSet<>());
			JsonArray campaigns = shop.getAsJsonArray("campaigns");
			int unseen = 0;
			for (JsonElement campaign : campaigns) {
				String id = campaign.getAsJsonObject().get("campaign_id").getAsString();
				if (path.equals("/api/campaign_list")) {
					seen.add(id);
				} else if (!seen.contains(id)) {
					unseen++;
				}
			}
			if (path.equals("/api/badge")) {
				answer.addProperty("badget", unseen);
			} else {
				answer.add("shop_id", shop.get("shop_id"));
				answer.add("shop_name", shop.get("shop_name"));
				answer.add("campaign", campaigns);
			}
		} else {
			send(exchange, 400, "application/json", "{\"result\":\"0\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A small page for each of the app's page URLs, carrying the app's own links.
	 */
	private String page(String name, JsonObject shop, String shopUser, Map<String, String> params) {
		if (shop == null) {
			return "<html><head><title>Not found</title></head><body>Unknown shop</body></html>";
		}
		StringBuilder body = new StringBuilder();
		if (name.equals("stamp")) {
			body.append("<p>Stamps: ").append(stamps.getOrDefault(shopUser, 0)).append("</p>");
		} else if (name.equals("photo_confirm")) {
			String key = params.get("photo_key");
			body.append("<p>").append(photos.containsKey(key) ? "Photo " + key + " received" : "No such photo").append("</p>");
		} else if (name.equals("campaign")) {
			body.append("<a href=\"calneno://campaign_native\">Campaigns</a>");
		}
		body.append("<a href=\"calneno://stamp\">Scan a stamp</a>");
		for (String coupon : shop.getAsJsonObject("coupons").keySet()) {
			body.append("<a href=\"calneno://coupon?coupon_id=").append(coupon).append("\">Use coupon ").append(coupon)
					.append("</a><a href=\"calneno://coupon_photo?coupon_id=").append(coupon).append("\">Photo for coupon ")
					.append(coupon).append("</a>");
		}
		return "<html><head><title>" + shop.get("shop_name").getAsString() + " " + name + "</title></head><body>"
				+ body + "</body></html>";
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * Reads a form-encoded or multipart body into params; returns the uploaded image, if any.
	 */
	private static byte[] readParams(HttpExchange exchange, Map<String, String> params) throws IOException {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
		if (!type.startsWith("multipart/form-data")) {
			parseForm(body, params);
			return null;
		}
		byte[] image = null;
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		for (String part : body.split(boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameStart = part.indexOf("name=\"");
			if (headerEnd < 0 || nameStart < 0) {
				continue;
			}
			String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
			String value = part.substring(headerEnd + 4, part.length() - 2);
			if (part.substring(0, headerEnd).contains("filename=")) {
				image = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return image;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
