// Stand-in for the game's push server, which cannot be had: takes
// GET /apiPush/addUser/{appId}/{device_type}/{version}/{device_id}/{token}/{user_id}, keeps each
// registration by device id and answers with what it stored; any other path gets 404.
// Start: PushServer [port], then run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port.
package com.evritro.pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushServer {
	private static final Pattern ADD_USER = Pattern.compile("/apiPush/addUser/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)");

	public final Map<String, String> registrations = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public PushServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Matcher m = ADD_USER.matcher(exchange.getRequestURI().getPath());
		int status = 404;
		String answer = "not found";
		if ("GET".equals(exchange.getRequestMethod()) && m.matches()) {
			answer = "appId=" + m.group(1) + " device_type=" + m.group(2) + " version=" + m.group(3) + " device_id="
					+ m.group(4) + " token=" + m.group(5) + " user_id=" + m.group(6);
			registrations.put(m.group(4), answer);
			System.out.println("push server: " + answer);
			status = 200;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("push server on 127.0.0.1:" + server.port());
	}
}
