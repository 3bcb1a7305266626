/*
 * Runs the app's HTTP helper against a local HttpServer and checks that replies reach the callback
 * registered under the request's hash code. The server echoes the method and raw query on each
 * path, answers /fail with status 500, and answers /cached with a counter that grows on every
 * call. Two Screen callbacks are registered: requests carry only the first one's hash code, so the
 * second must never receive anything. Screen.await polls through idleUntil and clears what it
 * returns, so each reply is read once.
 */
package com.torlara.jinanwuliu.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KumaHttpTest {
    private HttpServer server;
    private String url;
    /**
     * Each /cached request increments this counter, so successive replies are v1, v2 and so on,
     * and a cached copy can be told apart from a fresh reply.
     */
    private final AtomicInteger version = new AtomicInteger();
    private final Screen screen = new Screen(), other = new Screen();

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system choose a free port, which is then read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String body = path.equals("/cached") ? "v" + version.incrementAndGet()
                        : ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery();
                byte[] bytes = body.getBytes("UTF-8");
                // Only /fail gets status 500, which drives the error callback; every other path
                // returns 200.
                ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // The callbacks are stored under their hash codes, which is the key KumaParams carries to
        // pick the receiver.
        HttpCallBackStore.getCallBackStore().addCallback(screen.hashCode(), screen);
        HttpCallBackStore.getCallBackStore().addCallback(other.hashCode(), other);
    }

    @After
    public void tearDown() {
        // Removing the callbacks after each test keeps the shared store from delivering replies to
        // screens from an earlier test.
        HttpCallBackStore.getCallBackStore().removeCallback(screen.hashCode(), screen);
        HttpCallBackStore.getCallBackStore().removeCallback(other.hashCode(), other);
        server.stop(0);
    }

    @Test
    public void replyReachesOnlyTheScreenOfTheRequestsHashCode() throws Exception {
        KumaHttp.get(params("/find?city=jinan"));
        assertEquals("GET city=jinan", screen.await("success"));

        SharePreferenceUtils.saveString("jn_token", "tok-1");
        // getL adds the token saved in preferences to the query, so the echo reads
        // pageNum=1&token=tok-1.
        KumaHttp.getL(params("/mine?pageNum=1"));
        assertEquals("GET pageNum=1&token=tok-1", screen.await("success"));

        KumaParams post = params("/publish");
        post.addBodyParameter("content", "济南");
        KumaHttp.post(post);
        assertTrue(screen.await("success").startsWith("POST"));

        KumaHttp.get(params("/fail"));
        assertTrue(screen.await("error").length() > 0);
        // Plain get, getL and post never produce a cache callback, and other, whose hash code no
        // request used, got neither a success nor an error.
        assertNull(screen.cache);
        assertNull(other.success);
        assertNull(other.error);
    }

    @Test
    public void getWithCacheHandsTheKeptReplyFirst() throws Exception {
        // The first call has no kept reply, so only success arrives, with v1.
        KumaHttp.getWithCache(params("/cached"), false);
        assertEquals("v1", screen.await("success"));
        Thread.sleep(1000); // xUtils writes the reply to its cache in the background
        // The second call first hands back the kept v1 through onCache, then fetches v2 through
        // onSuccess.
        KumaHttp.getWithCache(params("/cached"), false);
        assertEquals("v1", screen.await("cache"));
        assertEquals("v2", screen.await("success"));
        assertNull(other.cache);
    }

    /**
     * Every request is tied to screen's hash code, so its replies go to screen.
     */
    private KumaParams params(String path) {
        return new KumaParams(screen.hashCode(), url + path);
    }

    /** A screen's HTTP callbacks, as BaseActivity registers them under its hash code. */
    private static class Screen implements HttpCallBack {
        /**
         * Each field holds the latest result of its kind and stays null until a callback writes
         * it; await resets it to null.
         */
        String success, error, cache;

        @Override
        public void onSuccess(KumaParams params) {
            success = params.getResult();
        }

        @Override
        public void onError(KumaParams params) {
            error = params.getResult();
        }

        @Override
        public void onCache(KumaParams params) {
            cache = params.getResult();
        }

        /** Waits for the reply of the given kind and takes it. */
        String await(final String kind) throws Exception {
            final String[] got = new String[1];
            AppTestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    got[0] = kind.equals("success") ? success : kind.equals("error") ? error : cache;
                    return got[0] != null;
                }
            }, 5000);
            if (kind.equals("success")) success = null;
            if (kind.equals("error")) error = null;
            if (kind.equals("cache")) cache = null;
            return got[0];
        }
    }
}
