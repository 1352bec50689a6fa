/*
 * Stand-in for the product's update/account server and for files on the web: one small HTTP
 * server on 127.0.0.1 (a free port). POST carries the RPC calls (an RpcMessage each, answered by
 * RpcService); GET serves the files under stubs/server/files, also when the request line carries
 * an absolute URL, so that it can act as the HTTP proxy for a fixed URL in the code.
 */
package com.cyratix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubServer {
	/**
	 * Where the served files and the server's data lie, relative to the project's folder. DATA is
	 * read by start().
	 */
	public static final File FILES = new File("stubs/server/files");
	public static File DATA = new File("stubs/server/data");

	private final HttpServer server;
	private final RpcService rpcService;

	private StubServer(HttpServer server) throws IOException {
		this.server = server;
		this.rpcService = new RpcService(url());
	}

	public static StubServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final StubServer stub = new StubServer(server);
		server.createContext("/", exchange -> stub.handle(exchange));
		server.start();
		return stub;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:port/" */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				byte[] reply = rpcService.answer(exchange.getRequestBody().readAllBytes());
				exchange.getResponseHeaders().set("Content-Type", "application/vnd.google.protobuf");
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
			} else {
				// A proxied request names the whole URL; only its path picks the file.
				File file = new File(FILES, exchange.getRequestURI().getPath());
				if (!file.isFile() || !file.getCanonicalPath().startsWith(FILES.getCanonicalPath())) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					if (file.getName().equals("blank.err")) {
						exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=blank.err");
					}
					exchange.sendResponseHeaders(200, file.length());
					Files.copy(file.toPath(), exchange.getResponseBody());
				}
			}
		} finally {
			exchange.close();
		}
	}
}
