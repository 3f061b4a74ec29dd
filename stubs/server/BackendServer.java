/*
 * Stand-in for the app's back-end server: the area and subject API and the lecture (VOD) files.
 * Run: java stubs/server/BackendServer.java [port] [vod folder] [userId:provinceId:cityId:subject ...]
 */
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	/** Area names by id, as in the app's res/values/arrays.xml. */
	static final Map<String, String> AREAS = Map.of("11", "北京", "1101", "东城", "1108", "海淀", "31", "上海", "3115", "浦东",
			"44", "广东", "4401", "广州", "4403", "深圳");
	/** userId -> {provinceId, cityId, subject name}. */
	final Map<String, String[]> users = new ConcurrentHashMap<>();
	final HttpServer server;

	public BackendServer(int port, File vodDir, String... users) throws IOException {
		for (String user : users) {
			String[] p = user.split(":", 2);
			this.users.put(p[0], p[1].split(":"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/areasubject", ex -> {
			String id = form(ex.getRequestURI().getRawQuery()).get("userId");
			String[] u = id == null ? null : this.users.get(id);
			if (u != null) ex.getResponseHeaders().add("Set-Cookie", "uid=" + id + "; Path=/");
			send(ex, 200, (u == null ? "{\"MsgCode\":0}" : String.format("{\"MsgCode\":1,\"UserSubjectAndArea\":{\"ExamLocationId\":%s,"
					+ "\"Province\":\"%s\",\"CityId\":%s,\"City\":\"%s\",\"SubjectName\":\"%s\"}}", u[0], AREAS.get(u[0]), u[1], AREAS.get(u[1]), u[2])).getBytes(UTF_8));
		});
		server.createContext("/api/updatearea", ex -> {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			String[] u = cookie == null ? null : this.users.get(cookie.replaceAll(".*uid=([^;]*).*", "$1"));
			Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
			if (u != null && AREAS.containsKey(f.get("LocationId")) && AREAS.containsKey(f.get("CityID"))) {
				u[0] = f.get("LocationId");
				u[1] = f.get("CityID");
			}
			send(ex, 200, ("{\"MsgCode\":" + (u == null ? 0 : 1) + "}").getBytes(UTF_8));
		});
		server.createContext("/vod/", ex -> {
			File file = new File(vodDir, new File(ex.getRequestURI().getPath()).getName());
			send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		});
		server.start();
	}

	static Map<String, String> form(String s) {
		Map<String, String> map = new HashMap<>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		return map;
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765, new File(args.length > 1 ? args[1] : "."),
				Arrays.copyOfRange(args, Math.min(2, args.length), args.length));
		System.out.println("BackendServer on 127.0.0.1");
	}
}
