/*
 * Serves a generated 40×30 PNG from a local JDK `HttpServer` and shows it through
 * `BitmapUtils.display`. The view gets the loading drawable at once, then the downloaded bitmap
 * after the main looper has run. A second display of the same URL through a new `BitmapUtils`
 * reuses the same cached bitmap. An empty URL shows the failed drawable.
 */
package com.melnodex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BitmapUtilsTest {

    @Test
    public void imageUrlShowsInImageView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/goods/1.png", exchange -> {
            // The content length is the exact PNG size, so the response has a fixed length rather
            // than chunks.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/goods/1.png";
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            ColorDrawable loading = new ColorDrawable(0xff888888);
            ColorDrawable failed = new ColorDrawable(0xffff0000);
            config.setLoadingDrawable(loading);
            config.setLoadFailedDrawable(failed);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            ImageView view = new ImageView(context);

            bitmapUtils.display(view, url, config);
            // The loading drawable is set before `display` returns, before any download has
            // happened.
            assertSame(loading, view.getDrawable());
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds. The sleep gives the download time on its own thread, and
            // the idle runs whatever it posts to the main looper.
            while (view.getDrawable() == loading && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(view.getDrawable() instanceof BitmapDrawable);
            // A width of 40 means the bitmap was decoded at its full size.
            assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

            // Shown again at once from the memory cache; an empty address shows the failed drawable.
            ImageView again = new ImageView(context);
            new BitmapUtils(context).display(again, url, config);
            // No wait is needed here, so the cached bitmap is set during `display` itself, even
            // from a different `BitmapUtils` instance.
            assertSame(((BitmapDrawable) view.getDrawable()).getBitmap(), ((BitmapDrawable) again.getDrawable()).getBitmap());
            bitmapUtils.display(again, "", config);
            assertSame(failed, again.getDrawable());
        } finally {
            // Stopped in `finally` so the server thread and port are freed even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
