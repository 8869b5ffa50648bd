// Stand-in for the ipinfo.io server (these machines have no internet): answers GET with ipinfo's
// JSON fields for the caller. "ip" is the address the request came from; region, city, loc and postal
// come from stubs/ipinfo/locations.tsv (address, region, city, loc, postal; tab-separated).
// It listens on 127.0.0.1:443 with the key store that the build makes in target/ipinfo.p12, named by
// javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword; the hosts file beside it points ipinfo.io here.
package ipinfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class IpInfoServer {
	
	public static HttpsServer start() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
				String json = "{\"ip\": \"" + ip + "\"";
				for (String line : Files.readAllLines(Paths.get("stubs/ipinfo/locations.tsv"))) {
					String[] fields = line.split("\t");
					if (fields[0].equals(ip)) {
						json += String.format(", \"region\": \"%s\", \"city\": \"%s\", \"loc\": \"%s\", \"postal\": \"%s\"", fields[1], fields[2], fields[3], fields[4]);
					}
				}
				byte[] body = (json + "}").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}
	
	public static void main(String[] args) throws Exception {
		start();
	}
}
