/*
 * Runs `HttpUtils` against a local JDK `HttpServer` started fresh for each test. It has a login
 * endpoint that records each request and a 50,000-byte file sent in flushed chunks. `Recorder`
 * collects the result, any failure and the progress of one request, and notes whether its final
 * callback ran on the main looper. `waitFor` sleeps and idles the main looper until that callback
 * has run.
 */
package com.melnodex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnodex.exception.HttpException;
import com.melnodex.http.RequestParams;
import com.melnodex.http.ResponseInfo;
import com.melnodex.http.callback.RequestCallBack;
import com.melnodex.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;
    /**
     * Written by server handler threads and read by the test, so writes are synchronized on the
     * list.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * The file body served at `/patch.apk`.
     */
    private final byte[] patch = new byte[50000];

    @Before
    public void startServer() throws Exception {
        // Fills the body with a repeating pattern, byte i being i mod 256, e.g. index 300 holds
        // 44, so a chunk written at the wrong offset changes the comparison.
        for (int i = 0; i < patch.length; i++) patch[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/login", exchange -> {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (seen) {
                // Records one line per login request: method, Authorization, content-type and
                // body.
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization")
                        + " " + exchange.getRequestHeaders().getFirst("content-type") + " " + body);
            }
            byte[] answer = "{\"code\":200,\"businessObj\":{\"token\":\"t1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.createContext("/patch.apk", exchange -> {
            exchange.sendResponseHeaders(200, patch.length);
            OutputStream out = exchange.getResponseBody();
            // Sends the body in ten 5,000-byte writes, each flushed, so the client can see the
            // download arrive in several steps. 50,000 divides evenly, so no write runs past the
            // array.
            for (int i = 0; i < patch.length; i += 5000) {
                out.write(patch, i, 5000);
                out.flush();
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestReachesServerAndAnswerComesBackOnMainThread() throws Exception {
        RequestParams params = new RequestParams();
        params.setBodyEntity(new StringEntity("mobile=13800138000&pwd=1", "UTF-8"));
        params.addHeader("Authorization", "old");
        // `setHeader` replaces the Authorization added just before, so the server sees only "tok".
        params.setHeader("Authorization", "tok");
        params.addHeader("content-type", "application/x-www-form-urlencoded");
        Recorder<String> ok = new Recorder<>();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, base + "api/login", params, ok);
        Recorder<String> missing = new Recorder<>();
        // No context is registered for this path, so the JDK server answers 404.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, base + "api/none", new RequestParams(), missing);
        waitFor(ok);
        waitFor(missing);

        // Exactly one line was seen, because the 404 request never reached the login handler.
        assertEquals("[POST tok application/x-www-form-urlencoded mobile=13800138000&pwd=1]", seen.toString());
        assertEquals("{\"code\":200,\"businessObj\":{\"token\":\"t1\"}}", ok.result);
        assertTrue(ok.onMainThread);
        assertEquals(404, missing.failure.getExceptionCode());
        assertTrue(missing.onMainThread);
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        // The "patch" folder does not exist yet, so the download has to create the missing parent
        // directory.
        File target = new File(Files.createTempDirectory("dl").toFile(), "patch/patch.apk");
        Recorder<File> rec = new Recorder<>();
        new HttpUtils().download(base + "patch.apk", target.getPath(), rec);
        waitFor(rec);

        assertEquals(target, rec.result);
        assertArrayEquals(patch, Files.readAllBytes(target.toPath()));
        assertTrue(rec.progress.size() >= 1);
        // The last progress report has current equal to total: "50000/50000".
        assertEquals(patch.length + "/" + patch.length, rec.progress.get(rec.progress.size() - 1));
    }

    static class Recorder<T> extends RequestCallBack<T> {
        /**
         * Volatile because `waitFor` polls it in a loop.
         */
        volatile boolean done;
        boolean onMainThread;
        T result;
        HttpException failure;
        final List<String> progress = new ArrayList<>();

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            progress.add(current + "/" + total);
        }

        @Override
        public void onSuccess(ResponseInfo<T> responseInfo) {
            result = responseInfo.result;
            finish();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            failure = error;
            finish();
        }

        private void finish() {
            // Set in both success and failure, so it reflects the thread the final callback
            // actually ran on.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    /**
     * Sleeps in 10 ms steps for up to 10 seconds, idling the main looper each time so callbacks
     * posted there can run. It fails with "no answer" if none came.
     */
    static void waitFor(Recorder<?> rec) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!rec.done && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", rec.done);
    }

    /**
     * Reads the stream to its end in 4,096-byte steps and returns every byte read.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
