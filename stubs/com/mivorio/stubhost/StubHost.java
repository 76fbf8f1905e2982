package com.mivorio.stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the podcast's and the photo feed's web hosts, for runs and tests on this machine.
 * A small HTTP host (JDK com.sun.net.httpserver) that serves the files of a folder as
 * <folder>/<host>/<path>. It answers proxy-form requests (absolute URI in the request line) as
 * well as plain ones (host from the Host header), so pointing the JVM's http.proxyHost and
 * http.proxyPort at it lets the app's own http URLs reach it unchanged. Missing files get 404.
 * Start: java -cp <classes> com.mivorio.stubhost.StubHost <folder> [port, default 8080]
 */
public final class StubHost implements HttpHandler {
	private final File folder;

	private StubHost(File folder) {
		this.folder = folder;
	}

	/** Serves folder on port (0 picks a free one; read it from getAddress()). */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new StubHost(folder));
		server.start();
		return server;
	}

	/** Points this JVM's http proxy at server. */
	public static void useAsProxy(HttpServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/content");
		HttpServer server = start(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("StubHost serving " + folder.getAbsolutePath() + " on http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			}
			File file = new File(new File(folder, host.toLowerCase()), uri.getPath());
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			if (!file.isFile()) {
				byte[] body = ("Not found: " + uri + "\n").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/plain");
				exchange.sendResponseHeaders(404, head ? -1 : body.length);
				if (!head) {
					exchange.getResponseBody().write(body);
				}
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
			if (head) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
				exchange.sendResponseHeaders(200, -1);
				return;
			}
			exchange.sendResponseHeaders(200, file.length());
			OutputStream out = exchange.getResponseBody();
			Files.copy(file.toPath(), out);
		} finally {
			exchange.close();
		}
	}

	static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "mp3": return "audio/mpeg";
			case "wav": return "audio/wav";
			case "jpg": case "jpeg": return "image/jpeg";
			case "png": return "image/png";
			case "rss": return "application/rss+xml";
			case "xml": return "text/xml";
			case "html": case "htm": return "text/html";
			case "txt": return "text/plain";
			default: return "application/octet-stream";
		}
	}
}
