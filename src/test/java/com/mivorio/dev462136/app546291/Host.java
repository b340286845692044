package com.mivorio.dev462136.app546291;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Test helper: the Android host's part that Robolectric leaves out (running the services that
 * the app starts), and a feed served on this machine.
 */
final class Host {

	/** What the server answers: stubs/feed.xml unless a test changes it. */
	static String feed;
	private static HttpServer server;

	static String serve() throws IOException {
		feed = new String(Files.readAllBytes(Paths.get("stubs/feed.xml")), StandardCharsets.UTF_8);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				byte[] body = feed.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
	}

	/** Runs each service that the app started, then lets the loaders deliver. */
	static void runServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
		}
		idle();
	}

	/** Loaders load on other threads: idle the main looper until they have delivered. */
	static void idle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
