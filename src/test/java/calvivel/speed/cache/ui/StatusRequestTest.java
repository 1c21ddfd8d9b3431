package calvivel.speed.cache.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import calvivel.speed.cache.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class StatusRequestTest {
    private HttpServer server;
    private volatile String reply;
    private final AtomicInteger served = new AtomicInteger();
    private final String statusUrl = System.getProperty("calvivel.status_url");

    @After
    public void tearDown() {
        server.stop(0);
        System.setProperty("calvivel.status_url", statusUrl);
    }

    /** Resumes the main screen, which asks the local server, and waits for the reply to arrive. */
    private void resumeWithReply(ActivityController<MainActivity> main, SharedPreferences prefs, String body) throws Exception {
        reply = body;
        prefs.edit().putLong("last_time_request_status_event", 0).commit();
        int before = served.get();
        main.pause().resume();
        for (int i = 0; i < 200 && (served.get() == before || prefs.getLong("last_time_request_status_event", 0) == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, served.get());
    }

    @Test
    public void statusReplySetsClearsOrKeepsTheEvent() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        System.setProperty("calvivel.status_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/status");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("not_first", true).putLong("last_time_request_status_event", System.currentTimeMillis()).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        resumeWithReply(main, prefs, "{\"status\":1}");
        assertTrue(Utils.eventInVNRunning(main.get()));
        // Any other status changes nothing, not even the request time.
        resumeWithReply(main, prefs, "{\"status\":2}");
        assertTrue(Utils.eventInVNRunning(main.get()));
        assertEquals(0, prefs.getLong("last_time_request_status_event", 0));
        resumeWithReply(main, prefs, "{\"status\":0}");
        assertFalse(Utils.eventInVNRunning(main.get()));
    }
}
