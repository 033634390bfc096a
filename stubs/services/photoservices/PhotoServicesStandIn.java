// Stand-in for the photo services that the app calls and that can't be had here: the Panoramio query
// (www.panoramio.com/map/get_panoramas.php), its photo host (mw2.google.com) and the sabadell_click API
// (api.example). One small HTTP server on 127.0.0.1 port 80, which stubs/hosts points those names at;
// it holds the photos that whoever starts it gives it and computes every answer from them and the query.
package photoservices;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PhotoServicesStandIn {

	/** One photo the services know: where and when it was taken, by whom, its size and its tag. */
	public static class Photo {
		final int id;
		final String title;
		final double latitude;
		final double longitude;
		final int width;
		final int height;
		final long createdSeconds;
		final String owner;
		final String tag;

		public Photo(int id, String title, double latitude, double longitude, int width, int height, long createdSeconds, String owner, String tag) {
			this.id = id;
			this.title = title;
			this.latitude = latitude;
			this.longitude = longitude;
			this.width = width;
			this.height = height;
			this.createdSeconds = createdSeconds;
			this.owner = owner;
			this.tag = tag;
		}

		boolean inside(double minLatitude, double maxLatitude, double minLongitude, double maxLongitude) {
			return latitude >= minLatitude && latitude <= maxLatitude && longitude >= minLongitude && longitude <= maxLongitude;
		}
	}

	private static final String API = "http://api.example/_serveis/sabadell_click";
	/** Longest side of each image size that the services hand out. */
	private static final Map<String, Integer> SIZES = Map.of("thumbnail", 150, "small", 240, "low_resolution", 306, "medium", 500, "standard_resolution", 612);
	private static final Pattern IMAGE_PATH = Pattern.compile(".*/(\\w+)/(\\d+)\\.jpg");

	private final List<Photo> photos;
	private final ObjectMapper json = new ObjectMapper();
	private HttpServer server;

	public PhotoServicesStandIn(List<Photo> photos) {
		this.photos = photos;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/map/get_panoramas.php", exchange -> answer(exchange, 200, "application/json", json.writeValueAsBytes(panoramas(query(exchange)))));
		server.createContext("/_serveis/sabadell_click/sabadell_click_api.php", exchange -> answer(exchange, 200, "application/json", json.writeValueAsBytes(tagged(query(exchange)))));
		server.createContext("/", this::image);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Panoramio: the photos inside the box, from..to of them (to exclusive), with the box's centre. */
	private Map<String, Object> panoramas(Map<String, String> query) {
		double minLatitude = Double.parseDouble(query.get("miny"));
		double maxLatitude = Double.parseDouble(query.get("maxy"));
		double minLongitude = Double.parseDouble(query.get("minx"));
		double maxLongitude = Double.parseDouble(query.get("maxx"));
		List<Photo> found = new ArrayList<Photo>();
		for (Photo photo : photos) {
			if (photo.inside(minLatitude, maxLatitude, minLongitude, maxLongitude)) {
				found.add(photo);
			}
		}
		int from = Math.min(Integer.parseInt(query.get("from")), found.size());
		int to = Math.min(Integer.parseInt(query.get("to")), found.size());

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Photo photo : found.subList(from, Math.max(from, to))) {
			int ownerId = Math.abs(photo.owner.hashCode());
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("photo_id", photo.id);
			item.put("photo_title", photo.title);
			item.put("photo_url", "http://www.panoramio.com/photo/" + photo.id);
			item.put("photo_file_url", "http://mw2.google.com/mw-panoramio/photos/" + query.get("size") + "/" + photo.id + ".jpg");
			item.put("longitude", photo.longitude);
			item.put("latitude", photo.latitude);
			item.put("width", photo.width);
			item.put("height", photo.height);
			item.put("upload_date", new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(new Date(photo.createdSeconds * 1000L)));
			item.put("owner_id", ownerId);
			item.put("owner_name", photo.owner);
			item.put("owner_url", "http://www.panoramio.com/user/" + ownerId);
			list.add(item);
		}
		Map<String, Object> mapLocation = new LinkedHashMap<String, Object>();
		mapLocation.put("lat", (minLatitude + maxLatitude) / 2);
		mapLocation.put("lon", (minLongitude + maxLongitude) / 2);
		// The zoom level whose view is as wide as the box.
		mapLocation.put("panoramio_zoom", (int) Math.round(Math.log(360 / Math.max(maxLongitude - minLongitude, 1e-6)) / Math.log(2)));

		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("count", found.size());
		answer.put("has_more", to < found.size());
		answer.put("map_location", mapLocation);
		answer.put("photos", list);
		return answer;
	}

	/** sabadell_click: the photos with the tag (as Instagram, whatever its case) inside the box. */
	private List<Map<String, Object>> tagged(Map<String, String> query) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Photo photo : photos) {
			if (photo.tag != null && photo.tag.equalsIgnoreCase(query.get("tag")) && photo.inside(Double.parseDouble(query.get("minlat")), Double.parseDouble(query.get("maxlat")), Double.parseDouble(query.get("minlon")), Double.parseDouble(query.get("maxlon")))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", photo.id);
				item.put("created_time", photo.createdSeconds);
				item.put("caption_text", photo.title);
				item.put("link", API + "/p/" + photo.id);
				item.put("latitude", photo.latitude);
				item.put("longitude", photo.longitude);
				item.put("username", photo.owner);
				item.put("url_thumbnail", API + "/images/thumbnail/" + photo.id + ".jpg");
				item.put("url_low_resolution", API + "/images/low_resolution/" + photo.id + ".jpg");
				item.put("url_standard_resolution", API + "/images/standard_resolution/" + photo.id + ".jpg");
				list.add(item);
			}
		}
		return list;
	}

	/** Any image URL handed out: a JPEG of the photo's shape at the asked size, in a colour of its own. */
	private void image(HttpExchange exchange) throws IOException {
		Matcher matcher = IMAGE_PATH.matcher(exchange.getRequestURI().getPath());
		Photo photo = null;
		if (matcher.matches() && SIZES.containsKey(matcher.group(1))) {
			for (Photo candidate : photos) {
				if (String.valueOf(candidate.id).equals(matcher.group(2))) {
					photo = candidate;
				}
			}
		}
		if (photo == null) {
			answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// Unlike the real photo host, which returns the photo itself, this draws one flat colour
		// at the photo's proportions. The scale is capped at 1, so images are only ever shrunk: a
		// 1000 by 750 photo asked for as standard_resolution (612) comes out 612 by 459, while one
		// of 400 by 300 stays 400 by 300.
		double scale = Math.min(1.0, (double) SIZES.get(matcher.group(1)) / Math.max(photo.width, photo.height));
		BufferedImage image = new BufferedImage(Math.max(1, (int) (photo.width * scale)), Math.max(1, (int) (photo.height * scale)), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.getHSBColor((photo.id * 0.137f) % 1f, 0.6f, 0.8f));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", bytes);
		answer(exchange, 200, "image/jpeg", bytes.toByteArray());
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
