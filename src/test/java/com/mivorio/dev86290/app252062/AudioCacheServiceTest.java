/*
 * Exercises AudioCacheService against a local HttpServer. It covers downloads with progress
 * broadcasts, a forced re-download, delete and cancel in the middle of a transfer. It also covers
 * a cancel for a URI that is not being fetched, failures from a wrong content type or a 404, and
 * saving and loading cache files. A receiver records every cache and downloader broadcast into
 * broadcasts in arrival order. AppHost runs started intents through their services via settle().
 * The /slow.mp3 handler stops after half the body until release is counted down, which lets a test
 * act while a download is in progress.
 */
package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	static final String ACTION = "com.mivorio.dev86290.app252062.AudioCache.action.";
	static final String EXTRA = "com.mivorio.dev86290.app252062.extra.";

	/**
	 * Filled from a fixed seed, so every run serves the same bytes and the saved file can be
	 * compared byte for byte.
	 */
	final byte[] audio = new byte[200000];
	/**
	 * Counted down by the /slow.mp3 handler once half the body is flushed.
	 */
	final CountDownLatch halfSent = new CountDownLatch(1);
	/**
	 * Holds the /slow.mp3 handler mid-body; tearDown counts it down so no server thread stays
	 * waiting.
	 */
	final CountDownLatch release = new CountDownLatch(1);
	final List<Intent> broadcasts = new ArrayList<Intent>();
	HttpServer server;
	/**
	 * Built after start from the port the system chose, since the server binds port 0.
	 */
	String base;
	Application app;
	AppHost host;
	AudioCacheService service;

	@Before
	public void setUp() throws Exception {
		new Random(1).nextBytes(audio);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Both audio paths send the same bytes as audio/mpeg; only slow.mp3 pauses.
			if (path.equals("/episode.mp3") || path.equals("/slow.mp3")) {
				exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
				send(exchange, path.equals("/slow.mp3"));
			} else if (path.equals("/page.html")) {
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				send(exchange, false);
			} else {
				// Any other path gets a 404 with no body, which -1 declares.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

		app = RuntimeEnvironment.getApplication();
		// Registered before any request, so progress and result broadcasts are all collected in
		// order.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter("AudioCache.broadcast.DOWNLOADED", "AudioCache.broadcast.DELETED", "AudioCache.broadcast.ERROR",
				"AudioCache.broadcast.LOADED", "FileDownloader.broadcast.PROGRESS"));
		host = new AppHost(app);
		// AppHost keeps this instance, so later intents resolved to the cache service reach the
		// same object.
		service = (AudioCacheService) host.service(new Intent(ACTION + "START"));
	}

	@After
	public void tearDown() {
		// Released before stopping the server so a handler still paused on slow.mp3 can finish.
		release.countDown();
		server.stop(0);
	}

	private void send(HttpExchange exchange, boolean pause) throws IOException {
		// Declares the full length before sending, so a body cut after the first half falls short
		// of it.
		exchange.sendResponseHeaders(200, audio.length);
		OutputStream out = exchange.getResponseBody();
		try {
			out.write(audio, 0, audio.length / 2);
			out.flush();
			if (pause) {
				halfSent.countDown();
				// Waits ten seconds at most, so a test that never releases cannot hold the server
				// thread for good.
				release.await(10, TimeUnit.SECONDS);
			}
			out.write(audio, audio.length / 2, audio.length - audio.length / 2);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} finally {
			exchange.close();
		}
	}

	private static IntentFilter filter(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
			filter.addAction("com.mivorio.dev86290.app252062." + action);
		return filter;
	}

	private List<Intent> received(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : broadcasts)
			if (intent.getAction().endsWith(action))
				found.add(intent);
		return found;
	}

	private void request(String action, String uri) {
		// AUTOPLAY is set so tests can check it comes back on the DOWNLOADED broadcast.
		app.startService(new Intent(ACTION + action).putExtra(EXTRA + "FROM_URI", uri).putExtra(EXTRA + "AUTOPLAY", true));
		// Runs this intent and any it causes to be started, so the queued work has run on return.
		host.settle();
	}

	@Test
	public void downloadsWithProgressThenDeletes() throws Exception {
		final String uri = base + "episode.mp3";
		final List<CacheStatus> seen = new ArrayList<CacheStatus>();
		// Records every status change the service reports, in order.
		service.setListener((key, status) -> seen.add(status));

		request("DOWNLOAD", uri);

		// A fresh download moves through exactly three states: QUEUED, DOWNLOADING, DOWNLOADED.
		assertEquals(Arrays.asList(CacheStatus.QUEUED, CacheStatus.DOWNLOADING, CacheStatus.DOWNLOADED), seen);
		assertTrue(service.isCached(uri));
		File file = new File(service.getPath(uri));
		assertEquals(new File(service.getCachePath()), file.getParentFile());
		assertArrayEquals(audio, Files.readAllBytes(file.toPath()));
		List<Intent> progress = received("PROGRESS");
		// At least two progress broadcasts, the last carrying the full byte count.
		assertTrue(progress.size() >= 2);
		assertEquals(audio.length, progress.get(progress.size() - 1).getLongExtra(EXTRA + "PROGRESS_BYTES", 0));
		Intent done = received("DOWNLOADED").get(0);
		assertEquals(uri, done.getStringExtra(EXTRA + "FROM_URI"));
		assertTrue(done.getBooleanExtra(EXTRA + "AUTOPLAY", false));

		// A forced download replaces the cached file.
		Files.write(file.toPath(), new byte[1]);
		// The one-byte file written above fails the compare below unless this download overwrites
		// it.
		service.startDownload(uri, true, false);
		host.settle();
		assertArrayEquals(audio, Files.readAllBytes(file.toPath()));

		request("DELETE", uri);
		// Deletion finishes asynchronously, so the test runs the main looper until DELETED
		// arrives.
		AppHost.until(() -> !received("DELETED").isEmpty());
		assertFalse(file.exists());
		assertFalse(service.isCached(uri));
		assertEquals(CacheStatus.READY, service.getStatus(uri));
	}

	@Test
	public void cancelMidwayEndsCancelledWithoutFile() throws Exception {
		final String uri = base + "slow.mp3";
		// Started directly and its downloader run by hand, so the test keeps control while the
		// server holds back the second half.
		service.startDownload(uri, false, false);
		Intent start = shadowOf(app).getNextStartedService();
		FileDownloader downloader = (FileDownloader) host.service(start);
		downloader.onStartCommand(start, 0, 1);
		// Waits until the server has sent half the body and paused.
		assertTrue(halfSent.await(10, TimeUnit.SECONDS));
		AppHost.until(() -> service.getStatus(uri) == CacheStatus.DOWNLOADING);
		// Half the body is written, but not yet where the cache looks for the episode.
		assertFalse(new File(service.getPath(uri)).exists());

		service.cancelDownload(uri);
		Intent cancel = shadowOf(app).getNextStartedService();
		// The cancel is addressed to FileDownloader itself, not handled inside the cache service.
		assertEquals(FileDownloader.class.getName(), cancel.getComponent().getClassName());
		downloader.onStartCommand(cancel, 0, 2);
		// The platform ends a service that stopped itself; its queued intents are dropped.
		assertTrue(shadowOf(downloader).isStoppedBySelf());
		// Taken before onDestroy so the worker thread can be joined once the server lets the
		// transfer end.
		Looper worker = ReflectionHelpers.getField(downloader, "mServiceLooper");
		downloader.onDestroy();
		// Lets the paused server finish, so the worker's read returns and its thread can end.
		release.countDown();
		worker.getThread().join(10000);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(CacheStatus.CANCELLED, service.getStatus(uri));
		assertFalse(service.isCached(uri));
		assertFalse(new File(service.getPath(uri)).exists());
		// Nothing left in the cache directory: no partial file remains under any name.
		assertEquals(0, new File(service.getCachePath()).list().length);
		assertTrue(received("DOWNLOADED").isEmpty());
	}

	@Test
	public void cancelForAnotherUriIsIgnoredAndNotRunAsADownload() {
		String uri = base + "episode.mp3", other = base + "other.mp3";
		request("DOWNLOAD", uri);
		// other is marked DOWNLOADING with no download behind it.
		service.setStatus(other, CacheStatus.DOWNLOADING);
		broadcasts.clear();

		service.cancelDownload(other);
		host.settle();

		// The cancel leaves other's status untouched and raises no error broadcast.
		assertEquals(CacheStatus.DOWNLOADING, service.getStatus(other));
		assertTrue(received("ERROR").isEmpty());
	}

	@Test
	public void refusedTypeAndMissingFileEndInError() {
		// The same checks run for a refused content type and for a 404.
		for (String uri : new String[] { base + "page.html", base + "missing.mp3" }) {
			broadcasts.clear();
			request("DOWNLOAD", uri);
			assertEquals(CacheStatus.ERROR, service.getStatus(uri));
			assertFalse(service.isCached(uri));
			assertFalse(new File(service.getPath(uri)).exists());
			Intent error = received("ERROR").get(0);
			assertEquals(uri, error.getStringExtra(EXTRA + "FROM_URI"));
			// The error message names its cause: text/html for the page, 404 for the missing file.
			assertTrue(error.getStringExtra(EXTRA + "ERROR_MESSAGE").contains(uri.endsWith("html") ? "text/html" : "404"));
		}
	}

	@Test
	public void deleteOfFileAlreadyGoneResetsEntry() {
		String uri = base + "gone.mp3";
		// An entry is made to look downloaded, with a path whose file was never written.
		service.setPath(uri, service.getFileName(uri));
		service.setFlag(uri, true);
		service.setStatus(uri, CacheStatus.DOWNLOADED);

		request("DELETE", uri);

		assertFalse(service.isCached(uri));
		assertEquals(CacheStatus.READY, service.getStatus(uri));
		// No DELETED broadcast, since no file was removed, yet the entry still returns to READY.
		assertTrue(received("DELETED").isEmpty());
	}

	@Test
	public void selectingFilesSavesAndLoadsBack() {
		String uri = base + "kept.mp3";
		// Selecting a file loads its saved entries; settle runs that work.
		service.selectCacheFile("Podcast4511_cache.dat");
		host.settle();
		service.setItem(uri, 4200, CacheStatus.PAUSED);
		service.setFlag(uri, true);

		service.selectCacheFile("other.dat");
		host.settle();
		// The second file holds no entry for this URI.
		assertFalse(service.contains(uri));

		service.selectCacheFile("Podcast4511_cache.dat");
		host.settle();
		assertEquals(CacheStatus.PAUSED, service.getStatus(uri));
		assertEquals(4200, service.getPosition(uri));
		assertTrue(service.isCached(uri));
		// One LOADED broadcast per selection, three in all.
		assertEquals(3, received("LOADED").size());
	}
}
