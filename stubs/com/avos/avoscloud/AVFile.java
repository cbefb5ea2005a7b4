// Stand-in for the AVOS cloud SDK (com.avos.avoscloud) and its file storage: save() keeps the bytes in
// memory, and a small HTTP server on a loopback port serves them back at getUrl().
package com.avos.avoscloud;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AVFile {
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private static int port;

	private final String name;
	private final String path;
	private String url;

	private AVFile(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public static AVFile withAbsoluteLocalPath(String name, String absolutePath) {
		return new AVFile(name, absolutePath);
	}

	/**
	 * Unlike the SDK's save, which uploads and needs the network, this one makes no network check:
	 * only a failed read of the local file raises AVException.
	 */
	public void save() throws AVException {
		try {
			String fileName = UUID.randomUUID().toString().replace("-", "") + "_" + name;
			files.put(fileName, Files.readAllBytes(new File(path).toPath()));
			url = "http://127.0.0.1:" + port() + "/" + fileName;
		} catch (IOException e) {
			throw new AVException(e.getMessage());
		}
	}

	public String getUrl() {
		return url;
	}

	private static synchronized int port() throws IOException {
		if (port == 0) {
			ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			port = server.getLocalPort();
			Thread thread = new Thread(() -> serve(server));
			thread.setDaemon(true);
			thread.start();
		}
		return port;
	}

	private static void serve(ServerSocket server) {
		while (true) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String[] request = in.readLine().split(" ");
				String line;
				while ((line = in.readLine()) != null && !line.isEmpty()) {
				}
				byte[] body = files.get(request[1].substring(1));
				OutputStream out = socket.getOutputStream();
				out.write(((body == null ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 200 OK") + "\r\nContent-Length: "
						+ (body == null ? 0 : body.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				if (body != null) {
					out.write(body);
				}
			} catch (Exception e) {
				// a broken request only loses its own connection
			}
		}
	}
}
