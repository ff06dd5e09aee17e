package lib.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Client of the catalogue data service: asks it for the MAB2 record of an ISBN at the address that
 * the setting CATALOG_DATA_SOURCE gives as a URL with the placeholder {isbn}, e.g.
 * http://localhost:8095/mab?isbn={isbn} (stubs/lib/common/CatalogDataServer serves a local file so).
 */
public final class CatalogDataClient {

	private CatalogDataClient() {
	}

	/** The columns (MabMapping) of the service's record for the ISBN, null when it has none; an IOException when it can't be asked. */
	public static Map<String, String> request(String isbn) throws IOException {
		// Hyphens and surrounding spaces are removed before encoding, e.g. "978-3-16-148410-0"
		// becomes "9783161484100".
		String key = URLEncoder.encode(isbn.replace("-", "").trim(), StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(Parameter.getInstance().getValue(Parameter.CATALOG_DATA_SOURCE).replace("{isbn}", key)).openConnection();
		// Both timeouts are in milliseconds (5 s to connect, 20 s to read), and exceeding either
		// throws an IOException.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(20000);
		try {
			// A 404 means the service has no record. Other error codes make getInputStream throw
			// an IOException.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				List<Map<String, String>> records = MabMapping.read(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				// When the service sends several records, only the first is used.
				return records.isEmpty() ? null : records.get(0);
			}
		} finally {
			// The connection is released on every path, including null returns and exceptions.
			connection.disconnect();
		}
	}
}
