package lib.common;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote catalogue data service, which can't be had here: a small HTTP server on
 * this machine (localhost only) that answers GET /mab?isbn=... with the MAB2 record that a local
 * MAB2 file holds for the ISBN (hyphens ignored), and with 404 and nothing otherwise.
 * Start: java -cp target/classes lib.common.CatalogDataServer records.mab 8095, and set
 * CATALOG_DATA_SOURCE to http://localhost:8095/mab?isbn={isbn}.
 */
public final class CatalogDataServer {

	private CatalogDataServer() {
	}

	/** Serves the records of the file on the port (0: a free one, see getAddress()). */
	public static HttpServer start(Path mabFile, int port) throws IOException {
		Map<String, String> records = new HashMap<>();
		for (Map<String, String> record : MabMapping.read(Files.readString(mabFile, StandardCharsets.UTF_8))) {
			records.put(key(record.getOrDefault("ISBN", "")), MabMapping.record(record));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mab", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			String record = query != null && query.startsWith("isbn=") ? records.get(key(query.substring(5))) : null;
			byte[] body = record == null ? new byte[0] : record.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(record == null ? 404 : 200, record == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static String key(String isbn) {
		return isbn.split("\\s+")[0].replace("-", "").toUpperCase();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8095);
		System.out.println("Catalogue data stand-in on http://localhost:" + server.getAddress().getPort() + "/mab?isbn={isbn}");
	}
}
