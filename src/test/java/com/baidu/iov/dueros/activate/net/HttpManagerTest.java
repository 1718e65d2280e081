/*
 * Calls HttpManager.execute against MockWebServer and checks the results. A form POST's outcome is
 * delivered to a ResultCallback on the main thread, with error codes for an HTTP error and for a
 * server that is gone. Cookies are kept per host. Result records the outcome as text along with
 * the thread that delivered it, and post idles the main looper until the outcome is set.
 */
package com.baidu.iov.dueros.activate.net;

import static com.baidu.iov.dueros.activate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.baidu.iov.dueros.activate.network.callback.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    /** Keeps the outcome, and whether it came on the main thread. */
    private static class Result implements ResultCallback {
        /**
         * Volatile, since they are written in the callback and read by the test's waiting loop.
         */
        volatile String outcome;
        volatile boolean onMainThread;

        @Override
        public void onFailure(String url, String info) {
            done("failure " + info);
        }

        @Override
        public void onSuccess(String url, int code, String response) {
            done("success " + code + " " + response);
        }

        @Override
        public void onCancel(String url) {
            done("cancel");
        }

        /**
         * Headers are ignored; only the final outcome is recorded.
         */
        @Override
        public void onHeaders(String url, List<String> headers) {
        }

        private void done(String result) {
            // Set before outcome, so once waitFor sees an outcome, the thread flag is already in
            // place.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            outcome = result;
        }
    }

    private static String post(String url) {
        Result result = new Result();
        // One field whose value has a space, to check the form encoding.
        HttpManager.execute(url, Collections.singletonMap("k", "v 1"), result);
        waitFor(() -> result.outcome != null);
        // Every outcome, success or failure, must be delivered on the main thread.
        assertTrue(result.onMainThread);
        return result.outcome;
    }

    @Test
    public void postsFormAndReportsOnMainThreadWithErrorCodes() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();

        assertEquals("success 200 ok", post(server.url("/a").toString()));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The space is encoded as %20, not as +.
        assertEquals("k=v%201", request.getBody().readUtf8());
        // An HTTP 500 comes through onFailure with code 1001 and the status, not through
        // onSuccess.
        assertTrue(post(server.url("/b").toString()).startsWith("failure [1001]statusCode=500"));

        String url = server.url("/c").toString();
        server.shutdown();
        // A closed server makes the connection fail, which is reported with code 1003.
        assertTrue(post(url).startsWith("failure [1003]"));
    }

    @Test
    public void cookiesAreKeptPerHostAddedToAndDroppedWhenExpired() throws Exception {
        MockWebServer server = new MockWebServer();
        // Answers for /login, /again, /logout, /after and the other host, in that order.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "session=s1"));
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "other=o1"));
        // An empty value with Max-Age=0 makes the client drop the session cookie.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "session=; Max-Age=0"));
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        server.start();
        try {
            post(server.url("/login").toString());
            post(server.url("/again").toString());
            post(server.url("/logout").toString());
            post(server.url("/after").toString());
            post(server.url("/other").toString().replace("localhost", "127.0.0.1"));
            // The first request is sent before any cookie is set, so it is not checked.
            server.takeRequest();
            assertEquals("session=s1", server.takeRequest().getHeader("Cookie"));
            // Cookies from two answers are sent together, in the order they were set.
            assertEquals("session=s1; other=o1", server.takeRequest().getHeader("Cookie"));
            // The Max-Age=0 answer removed session; other stays.
            assertEquals("other=o1", server.takeRequest().getHeader("Cookie"));
            // The other host is sent none of localhost's cookies.
            assertNull(server.takeRequest().getHeader("Cookie"));
        } finally {
            server.shutdown();
        }
    }
}
