package chatapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat robot API, on 127.0.0.1 at a free port: GET {@link #url}?key=K&info=TEXT
 * answers {"code":100000,"text":"你说的是：TEXT"} for a key it accepts and {"code":40004} for any other.
 */
public class ChatApiStub {

	public final String url;
	private final HttpServer server;

	public ChatApiStub(String... acceptedKeys) throws IOException {
		final List<String> keys = Arrays.asList(acceptedKeys);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/openapi/api", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<String, String>();
				for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
					String[] kv = pair.split("=", 2);
					query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
				JSONObject reply = new JSONObject();
				try {
					if (keys.contains(query.get("key"))) {
						reply.put("code", 100000).put("text", "你说的是：" + query.get("info"));
					} else {
						reply.put("code", 40004);
					}
				} catch (JSONException e) {
					throw new IOException(e);
				}
				byte[] body = reply.toString().getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/openapi/api";
	}

	public void stop() {
		server.stop(0);
	}
}
