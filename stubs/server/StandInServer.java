/*
 * Stand-in (not the real service): answers, on this machine, the app's own service
 * (customerResponse.html by req_type, getArticlebyId.html), the ECB daily reference-rates XML,
 * the K-line chart images and the update APK, from the data files in stubs/data.
 * Host names reach it through stubs/hosts (-Djdk.net.hosts.file). JDK 17, no libraries:
 *     java stubs/server/StandInServer.java [dataDir=stubs/data] [stateDir=target/stand-in]
 * Listens on 127.0.0.1:8989 (api/service/share hosts) and 127.0.0.1:80 (ECB, img.gtimg.cn,
 * download.example). Fav/share counts and feedback are kept under stateDir.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class StandInServer {
	static final String SELF = "http://api.example:8989";
	static Path state;
	static List<String[]> columns, news, stocks, rates;
	static Map<String, String> version = new HashMap<>();
	static final Map<String, int[]> counts = new TreeMap<>(); // article id -> {fav, share}
	static byte[] png, apk;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Path data = Path.of(args.length > 0 ? args[0] : "stubs/data");
		state = Path.of(args.length > 1 ? args[1] : "target/stand-in");
		Files.createDirectories(state);
		columns = read(data.resolve("columns.txt"));
		news = read(data.resolve("news.txt"));
		news.sort((a, b) -> b[2].compareTo(a[2])); // newest first
		stocks = read(data.resolve("stocks.txt"));
		rates = read(data.resolve("rates.txt"));
		for (String[] v : read(data.resolve("version.txt"))) version.put(v[0], v[1]);
		Path countFile = state.resolve("counts.txt");
		if (Files.exists(countFile)) for (String[] c : read(countFile))
			counts.put(c[0], new int[] {Integer.parseInt(c[1]), Integer.parseInt(c[2])});
		png = placeholderPng();
		apk = zip("stand-in update " + version.get("verName"));
		for (int port : new int[] {8989, 80}) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", StandInServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("stand-in server on 127.0.0.1:8989 and :80");
	}

	/** Tab-separated lines; '#' lines and blank lines are skipped. */
	static List<String[]> read(Path file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t", -1));
		return rows;
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = ex.getRequestURI().getPath();
			if (path.equals("/androidService/customerResponse.html")) {
				send(ex, 200, "application/json;charset=UTF-8", service(p).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/androidService/getArticlebyId.html")) {
				String[] n = article(p.get("content_id"));
				String html = n == null ? "<html><body>not found</body></html>"
						: "<html><head><meta charset=\"UTF-8\"><title>" + n[8] + "</title></head><body><h1>" + n[8] + "</h1>" + n[9] + "</body></html>";
				send(ex, n == null ? 404 : 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/stats/eurofxref/eurofxref-daily.xml")) {
				// Rates come from rates.txt, read once at start, so this feed never changes while
				// the server runs, unlike the ECB's daily reference-rates feed, which is renewed
				// each working day.
				send(ex, 200, "text/xml;charset=UTF-8", ratesXml().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/") || path.equals("/androidService/image.html")) {
				// Every image path and name gets the same plain 180 by 100 grey PNG in this stub,
				// not the chart or picture that was asked for.
				send(ex, 200, "image/png", png);
			} else if (path.equals("/app") || path.endsWith(".apk")) {
				// The update file here is a zip holding one text file, not an Android package, so
				// an installer would not accept it as a real APK.
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static Map<String, String> params(String s) {
		Map<String, String> p = new HashMap<>();
		if (s != null) for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	static String service(Map<String, String> p) throws IOException {
		switch (p.getOrDefault("req_type", "")) {
		case "22": return stocks(p.getOrDefault("req_stockCode", ""));
		case "40": return update(p.get("appid"));
		case "51": return newsList(p.get("req_columnid"), p.get("req_times"), p.get("pageSize"));
		case "52": return evaluate(p.get("content_id"), p.get("evaluateType"));
		case "53": {
			String[] n = article(p.get("content_id"));
			return n == null ? "{\"result\":\"FALSE\",\"content\":\"\"}" : "{\"result\":\"OK\",\"content\":" + q(n[9]) + "}";
		}
		case "57": return feedback(p);
		default: return "{\"result\":\"ERROR\"}";
		}
	}

	// stocks.txt: market zqdm zqjc scdm jrkp zjcj zrsp zgcj zdcj cjl cjje hsl jsd1
	static String stocks(String codes) {
		if (codes.isBlank()) return "{\"result\":\"FALSE\",\"content\":[]}";
		StringJoiner out = new StringJoiner(",", "[", "]");
		Set<String[]> seen = new HashSet<>();
		for (String code : codes.toLowerCase().split(",")) {
			code = code.trim();
			String market = code.matches("(sh|sz).*") ? code.substring(0, 2) : null;
			String num = market == null ? code : code.substring(2);
			for (String[] s : stocks) {
				if (!s[1].equals(num) || (market != null && !market.equals(s[0])) || !seen.add(s)) continue;
				double zjcj = Double.parseDouble(s[5]), zrsp = Double.parseDouble(s[6]);
				double jsd2 = Math.round((zjcj - zrsp) / zrsp * 10000) / 100.0; // change in %
				out.add("{\"zqdm\":" + q(s[1]) + ",\"zqjc\":" + q(s[2]) + ",\"scdm\":" + q(s[3]) + ",\"jrkp\":" + s[4]
						+ ",\"zjcj\":" + s[5] + ",\"zrsp\":" + s[6] + ",\"zgcj\":" + q(s[7]) + ",\"zdcj\":" + q(s[8])
						+ ",\"cjl\":" + q(s[9]) + ",\"cjje\":" + q(s[10]) + ",\"hsl\":" + q(s[11])
						+ ",\"jsd1\":" + s[12] + ",\"jsd2\":" + jsd2 + "}");
			}
		}
		return "{\"result\":\"OK\",\"content\":" + out + "}";
	}

	static String update(String appid) {
		if (!version.get("appid").equals(appid)) return "{\"result\":\"FALSE\",\"content\":[]}";
		StringJoiner o = new StringJoiner(",", "{", "}");
		for (String k : new String[] {"verCode", "verName", "updateflag", "updateContent", "updateURL", "apkName"})
			o.add(q(k) + ":" + (k.equals("verCode") ? version.get(k) : q(version.get(k))));
		return "{\"result\":\"OK\",\"content\":[" + o + "]}";
	}

	static String[] column(String id) {
		for (String[] c : columns) if (c[0].equals(id)) return c;
		return null;
	}

	// columns.txt: id thecolumn name limitnum status image
	// news.txt: id columnId auditTime displayAreaList state relCode image linkUrl title body
	static String newsList(String columnId, String reqTimes, String pageSize) {
		Map<String, String> since = new HashMap<>();
		Matcher m = Pattern.compile("\"(\\d+)\"\\s*:\\s*\"([^\"]*)\"").matcher(reqTimes == null ? "" : reqTimes);
		while (m.find()) since.put(m.group(1), m.group(2));
		int limit = pageSize == null || pageSize.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(pageSize);
		StringJoiner items = new StringJoiner(",", "[", "]"), delids = new StringJoiner(",");
		for (String[] n : news) {
			String[] c = column(n[1]);
			if (c == null || !"1".equals(c[4]) || (columnId != null && !columnId.equals(n[1]))) continue;
			if (n[4].equals("0")) {
				delids.add(n[0]);
				continue;
			}
			String t = since.get(n[1]);
			if ((t != null && !t.isEmpty() && n[2].compareTo(t) <= 0) || limit-- <= 0) continue;
			int[] cnt = counts.getOrDefault(n[0], new int[2]);
			String img = n[6].equals("-") ? "" : SELF + "/androidService/image.html?name=" + n[6];
			items.add("{\"id\":" + q(n[0]) + ",\"columnId\":" + q(n[1]) + ",\"columnName\":" + q(c[2])
					+ ",\"title\":" + q(n[8]) + (c[1].equals("1") ? ",\"content\":" + q(n[9]) : "") // other column feeds fetch bodies with req 53
					+ ",\"auditTime\":" + q(n[2]) + ",\"displayAreaList\":" + q(n[3])
					+ ",\"linkUrl\":" + q(n[7].equals("-") ? "" : n[7]) + ",\"titleLogoUrl\":" + q(img)
					+ ",\"attrImageIdUrl\":" + q(img) + ",\"relCode\":" + q(n[5].equals("-") ? "" : n[5])
					+ ",\"thecolumn\":" + q(c[1]) + ",\"storenum\":" + q("" + cnt[0]) + ",\"sharenum\":" + q("" + cnt[1])
					+ ",\"commentnum\":\"0\",\"transmitnum\":\"0\"}");
		}
		StringJoiner cols = new StringJoiner(",", "[", "]");
		for (String[] c : columns)
			cols.add("{\"id\":" + q(c[0]) + ",\"thecolumn\":" + q(c[1]) + ",\"name\":" + q(c[2]) + ",\"limitnum\":" + q(c[3])
					+ ",\"status\":" + q(c[4]) + ",\"img_url\":" + q(c[5].equals("-") ? "" : SELF + "/androidService/image.html?name=" + c[5]) + "}");
		return "{\"result\":\"OK\",\"delids\":" + q(delids.toString()) + ",\"content\":" + items + ",\"columnlist\":" + cols + "}";
	}

	static String[] article(String id) {
		for (String[] n : news) if (n[0].equals(id) && n[4].equals("1")) return n;
		return null;
	}

	static String evaluate(String id, String type) throws IOException {
		if (article(id) == null || !("0".equals(type) || "1".equals(type))) return "{\"result\":\"FALSE\"}";
		synchronized (counts) {
			counts.computeIfAbsent(id, k -> new int[2])[type.equals("1") ? 0 : 1]++;
			StringBuilder sb = new StringBuilder();
			counts.forEach((k, v) -> sb.append(k).append('\t').append(v[0]).append('\t').append(v[1]).append('\n'));
			Files.writeString(state.resolve("counts.txt"), sb);
		}
		return "{\"result\":\"OK\"}";
	}

	static String feedback(Map<String, String> p) throws IOException {
		String text = p.getOrDefault("fdContent", "").trim();
		if (text.isEmpty()) return "{\"result\":\"FALSE\"}";
		String line = new Date() + "\t" + p.get("userId") + "\t" + p.get("fdType") + "\t" + p.get("fdosEdition") + "\t"
				+ p.get("fdClientVersion") + "\t" + text.replace("\n", "\\n") + "\n";
		synchronized (counts) {
			Files.writeString(state.resolve("feedback.txt"), line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		return "{\"result\":\"OK\"}";
	}

	// rates.txt: "time <date>" then "<currency> <rate per euro>"
	static String ratesXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gesmes:Envelope xmlns:gesmes=\"http://www.gesmes.org/xml/2002-08-01\" xmlns=\"http://www.ecb.int/vocabulary/2002-08-01/eurofxref\">\n"
				+ "\t<gesmes:subject>Reference rates</gesmes:subject>\n\t<gesmes:Sender>\n\t\t<gesmes:name>European Central Bank</gesmes:name>\n\t</gesmes:Sender>\n\t<Cube>\n");
		for (String[] r : rates)
			sb.append(r[0].equals("time") ? "\t\t<Cube time='" + r[1] + "'>\n" : "\t\t\t<Cube currency='" + r[0] + "' rate='" + r[1] + "'/>\n");
		return sb.append("\t\t</Cube>\n\t</Cube>\n</gesmes:Envelope>\n").toString();
	}

	static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
			else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
			else sb.append(ch);
		}
		return sb.append('"').toString();
	}

	static byte[] placeholderPng() throws IOException {
		BufferedImage img = new BufferedImage(180, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEEEEE));
		g.fillRect(0, 0, 180, 100);
		g.setColor(new Color(0x999999));
		g.drawRect(0, 0, 179, 99);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static byte[] zip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("stand-in.txt"));
			z.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}
}
