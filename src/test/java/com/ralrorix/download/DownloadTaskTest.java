/*
 * Runs DownloadTask against a local HttpServer whose /app.apk handler serves a fixed 10000-byte
 * body, records every Range header, and can be switched to ignore ranges or to claim a
 * Content-Range that starts at 0. Each test builds its task through task(), whose listener sums
 * progress bytes and logs states. The test then blocks in waitUntil until state 4 or 5 appears, or
 * until drain's later download exists. Afterwards it compares the target file, the .tmp part, the
 * request log and the states. The server, the flags and the lists belong to each test instance,
 * while the DownloadManager singleton gets the Robolectric application before any task starts.
 */
package com.ralrorix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DownloadTask against an HTTP server on 127.0.0.1 that this test starts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	/**
	 * Refilled before each test with (byte) (i * 7), so index 40 gives 280, stored as 24, and the
	 * pattern only repeats every 256 bytes.
	 */
	private static final byte[] BODY = new byte[10000];

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Range header of each request in arrival order, null when a request has none; the server's
	 * handler threads add to it while the test thread reads it, hence a copy-on-write list.
	 */
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	/**
	 * Added to by the listener callbacks and polled by waitUntil on the test thread, so it also
	 * needs a thread-safe list.
	 */
	private final List<Integer> states = new CopyOnWriteArrayList<Integer>();
	private final AtomicInteger progress = new AtomicInteger();
	/**
	 * Cleared by a test before start() to make the handler answer every request with 200 and the
	 * whole body.
	 */
	private boolean acceptRanges = true;
	/**
	 * When set, a ranged answer still sends only the remainder with 206 but claims a Content-Range
	 * from byte 0.
	 */
	private boolean rangeStartsAtZero;

	@Before
	public void startServer() throws IOException {
		for (int i = 0; i < BODY.length; i++) {
			BODY[i] = (byte) (i * 7);
		}
		// The manager is a singleton that outlives each test, so its Context is set again before
		// every test.
		DownloadManager.getInstance().context = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which url() reads back from the server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", this::answer);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Answers a Range request with 206 where ranges are on, else with the whole body. */
	private void answer(HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		ranges.add(range);
		int start = 0;
		if (acceptRanges && range != null) {
			// Takes the digits between "bytes=" and the dash, so "bytes=4000-" gives 4000; a
			// header in another form would throw here.
			start = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
			int claimed = rangeStartsAtZero ? 0 : start;
			exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			// For start 4000 this sends "bytes 4000-9999/10000", or "bytes 0-9999/10000" with
			// rangeStartsAtZero while the body still holds only the last 6000 bytes.
			exchange.getResponseHeaders().set("Content-Range", "bytes " + claimed + "-" + (BODY.length - 1) + "/" + BODY.length);
			// The length is the remainder, 6000 for start 4000, and the full 10000 for "bytes=0-".
			exchange.sendResponseHeaders(206, BODY.length - start);
		} else {
			// Any Range header is ignored here, and no Accept-Ranges header is sent with the full
			// body.
			exchange.sendResponseHeaders(200, BODY.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			// Writes from the parsed start, so the bytes match the 206 length given above.
			out.write(BODY, start, BODY.length - start);
		}
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
	}

	/**
	 * The returned task reports into the shared progress counter and states list, which the
	 * assertions read.
	 */
	private DownloadTask task(String url, File file, int mode) {
		DownloadTask task = new DownloadTask(url, file, mode);
		task.setListener(new DownloadListener() {
			public void onProgress(DownloadTask task, int bytes) {
				progress.addAndGet(bytes);
			}

			public void onStateChanged(DownloadTask task, int state) {
				states.add(state);
			}
		});
		return task;
	}

	/**
	 * Polls every 20 ms for up to 10 seconds and fails with the states seen so far, so a hung
	 * download cannot block the suite.
	 */
	private void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail(what + " did not end: " + states);
			}
			Thread.sleep(20);
		}
	}

	private void waitForEnd() throws InterruptedException {
		// The tests expect 4 after a finished download and 5 after a failed one, and treat either
		// as the end.
		waitUntil("download", () -> states.contains(4) || states.contains(5));
	}

	/** The manager runs one request after another: once a later download is done, all requests queued before it have run. */
	private void drain() throws InterruptedException {
		File after = new File(folder.getRoot(), "after.apk");
		// Uses a different file name so that it never touches app.apk or its .tmp part.
		new DownloadTask(url(), after, 0).start();
		waitUntil("the queue", after::isFile);
	}

	/**
	 * Puts the first length bytes of BODY in app.apk.tmp as a leftover part, and returns app.apk,
	 * which does not exist yet.
	 */
	private File partial(int length) throws IOException {
		File file = new File(folder.getRoot(), "app.apk");
		Files.write(new File(file.getPath() + ".tmp").toPath(), Arrays.copyOf(BODY, length));
		return file;
	}

	@Test
	public void wholeDownloadWritesTheFileAndReportsProgressAndStates() throws Exception {
		File file = new File(folder.getRoot(), "app.apk");
		DownloadTask task = task(url(), file, 0);
		task.start();
		waitForEnd();
		assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
		// Even mode 0 is expected to send a Range header, starting at 0.
		assertEquals(Arrays.asList("bytes=0-"), ranges);
		// Two states before the end state 4, and none in between.
		assertEquals(Arrays.asList(1, 2, 4), states);
		assertEquals(BODY.length, progress.get());
		assertEquals(BODY.length, task.getTotalSize());
		assertEquals(4, task.getState());
	}

	@Test
	public void resumeAsksForTheRestAfterTheTempFileAndAppendsIt() throws Exception {
		File file = partial(4000);
		DownloadTask task = task(url(), file, 1);
		task.start();
		waitForEnd();
		assertEquals(Arrays.asList("bytes=4000-"), ranges);
		assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
		// Progress counts only the 6000 bytes fetched after the 4000 already on disk.
		assertEquals(BODY.length - 4000, progress.get());
		assertEquals(4, task.getState());
	}

	@Test
	public void resumeWithoutAcceptRangesDownloadsTheWholeFileAgain() throws Exception {
		acceptRanges = false;
		File file = partial(4000);
		DownloadTask task = task(url(), file, 1);
		task.start();
		waitForEnd();
		assertEquals("bytes=4000-", ranges.get(0));
		// The last request asks from 0 after the server ignored the first range.
		assertEquals("bytes=0-", ranges.get(ranges.size() - 1));
		assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
		// The task is expected to fall back from mode 1 to mode 0.
		assertEquals(0, task.getMode());
		assertEquals(4, task.getState());
		// Waits for the queue first, so that any request queued after the end has been logged
		// before the requests are counted.
		drain();
		// 一次重试：断点请求、整体下载，再加上drain自己的请求
		assertEquals(3, ranges.size());
	}

	@Test
	public void aStopDuringTheWriteKeepsThePartInTheTempFile() throws Exception {
		File file = new File(folder.getRoot(), "app.apk");
		// Built without task() so that its own listener can stop the task on the first progress
		// report.
		DownloadTask task = new DownloadTask(url(), file, 1);
		task.setListener(new DownloadListener() {
			public void onProgress(DownloadTask task, int bytes) {
				task.stop();
			}

			public void onStateChanged(DownloadTask task, int state) {
				states.add(state);
			}
		});
		task.start();
		drain();
		// State 0 follows the stop, and neither end state appears.
		assertEquals(Arrays.asList(1, 2, 0), states);
		assertFalse(file.exists());
		long part = new File(file.getPath() + ".tmp").length();
		// The part must be strictly between empty and complete, showing that the write was cut off
		// mid-way.
		assertTrue(part > 0 && part < BODY.length);
	}

	@Test
	public void aContentRangeThatDoesNotStartAtTheTempLengthFailsAfterRetries() throws Exception {
		rangeStartsAtZero = true;
		File file = partial(4000);
		DownloadTask task = task(url(), file, 1);
		task.start();
		waitForEnd();
		// One request and three retries, each adding the pair 1, 2 to the states before the final
		// 5.
		assertEquals(4, ranges.size());
		assertEquals(Arrays.asList(1, 2, 1, 2, 1, 2, 1, 2, 5), states);
		assertFalse(file.exists());
		// Nothing from the mismatched answers is appended to the 4000-byte part.
		assertEquals(4000, new File(file.getPath() + ".tmp").length());
	}

	@Test
	public void aRefusedConnectionIsRetriedThreeTimesThenFails() throws Exception {
		int port;
		// Binds a free port and closes it again on leaving the block, so a later connection to
		// that port is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = closed.getLocalPort();
		}
		File file = new File(folder.getRoot(), "app.apk");
		DownloadTask task = task("http://127.0.0.1:" + port + "/app.apk", file, 0);
		task.start();
		waitForEnd();
		// Unlike the Content-Range case, the refused attempts add no further 1, 2 pairs to the
		// states.
		assertEquals(Arrays.asList(1, 5), states);
		assertFalse(file.exists());
		assertTrue(task.getDownloadedSize() == 0);
	}
}
