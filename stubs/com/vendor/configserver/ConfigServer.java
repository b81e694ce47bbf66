// Stand-in for the vendor's remote-config server (mobile.vendor.example): answers MainActivity's
// config request (path /ads) with the JSON file it is given, as hex of the file's UTF-8 text,
// URL-encoded (gbk), the way onHttpRequestSucc decodes it. The app reaches it through the JVM's
// http.proxyHost / http.proxyPort, so its URL stays as it is.
package com.vendor.configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;

public class ConfigServer {

	/**
	 * Serves on 127.0.0.1:port (0 picks a free port), reading the file again on each request.
	 */
	public static HttpServer start(int port, final File jsonFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ads", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StringBuilder hex = new StringBuilder();
				for (byte b : Files.readAllBytes(jsonFile.toPath())) {
					hex.append(String.format("%02x", b));
				}
				byte[] body = URLEncoder.encode(hex.toString(), "gbk").getBytes("gbk");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * Arguments: port, JSON file.
	 */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
