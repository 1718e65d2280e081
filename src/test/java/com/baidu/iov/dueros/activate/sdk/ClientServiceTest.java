/*
 * Drives the bound ActivateService as client apps do. Clients register listeners under package
 * names and send commands through activate, and each Client records the cmdType and data of the
 * notices it gets. Activation data stored with storeEntity decides the status notice a client gets
 * on registering. Token requests go to a MockWebServer on the app's server port, started only in
 * the tests that need it. Commands that open screens are checked through the activities
 * Robolectric records as started.
 */
package com.baidu.iov.dueros.activate.sdk;

import static com.baidu.iov.dueros.activate.TestSupport.SERVER_PORT;
import static com.baidu.iov.dueros.activate.TestSupport.context;
import static com.baidu.iov.dueros.activate.TestSupport.json;
import static com.baidu.iov.dueros.activate.TestSupport.register;
import static com.baidu.iov.dueros.activate.TestSupport.storeEntity;
import static com.baidu.iov.dueros.activate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.baidu.iov.dueros.activate.ActivateService;
import com.baidu.iov.dueros.activate.MainActivity;
import com.baidu.iov.dueros.activate.PrivacyClauseDialog;
import com.baidu.iov.dueros.activate.TestSupport;
import com.baidu.iov.dueros.activate.TestSupport.Client;
import com.baidu.iov.dueros.activate.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The bound service as client apps use it: notices, commands and the token request.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientServiceTest {
    private ActivateService service;

    @Before
    public void setUp() {
        TestSupport.setting("vehicle_ihu_id", "IHU1");
        TestSupport.setting("vehicle_vin", "VIN1");
        service = TestSupport.bindService();
    }

    @Test
    public void registeredClientGetsItsStatusNoticeWithJson() throws Exception {
        // Status 4, with car_mode stored as the string "1".
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":4,\"car_mode\":\"1\",\"text\":\"expired\"}");
        Client client = register(service, "com.example.a");

        waitFor(() -> client.got("activate.expired"));
        String notice = client.results.get(0);
        // car_mode arrives as carMode with a number value, and the VIN and device id are added
        // from the settings.
        assertTrue(notice, notice.contains("\"uuid\":\"u1\"") && notice.contains("\"carMode\":1")
                && notice.contains("\"carVin\":\"VIN1\"") && notice.contains("\"deviceId\":\"IHU1\""));
        // The token is left out of this notice.
        assertFalse(notice, notice.contains("carToken"));
    }

    @Test
    public void noticesGoToAllOrToTheAskingPackageAndStopForGoneClients() throws Exception {
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1}");
        Client a = register(service, "com.example.a");
        Client b = register(service, "com.example.b");
        // a has two notices and b one: when b registers, its status notice goes to a as well.
        waitFor(() -> a.results.size() == 2 && b.results.size() == 1);

        // The answer goes only to the asking package and carries the VIN and device id.
        service.activate("com.example.a", "request.system.setting", null, null);
        waitFor(() -> a.got("request.system.setting {\"carVin\":\"VIN1\",\"deviceId\":\"IHU1\"}"));
        // Real time for any stray notice to reach b before the check that it got none.
        TestSupport.sleep(100);
        assertFalse(b.got("request.system.setting"));

        service.unregisterListener(a);
        // Calls the death handling directly, as the system would when b's process dies; the cast
        // works because the binding is local.
        new ClientDeathRecipient((ActivateServiceImpl) service, b).binderDied();
        Client c = register(service, "com.example.c");
        // c's status notice is sent to the clients still registered, which is c alone.
        waitFor(() -> c.got("activate.success"));
        TestSupport.sleep(100);
        // Counts are unchanged: a has 3 (two status notices and the setting answer), and b has 1.
        assertEquals(3, a.results.size());
        assertEquals(1, b.results.size());
    }

    @Test
    public void tokenRequestsEndWithEachTokenSentToTheAskingPackage() throws Exception {
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1}");
        MockWebServer server = new MockWebServer();
        server.enqueue(json("{\"errno\":0,\"data\":{\"uuid\":\"u9\",\"token\":\"t9\"}}"));
        // The answers are taken in the order the two token requests go out.
        server.enqueue(json("{\"errno\":0,\"data\":{\"uuid\":\"u8\",\"token\":\"t8\"}}"));
        server.start(SERVER_PORT);
        try {
            Client a = register(service, "com.example.a");
            Client b = register(service, "com.example.b");

            // b asks while a's request is under way, and is sent once a's has succeeded.
            service.activate("com.example.a", "activate.request.token", null, null);
            service.activate("com.example.b", "activate.request.token", null, null);
            waitFor(() -> a.got("activate.request.token {\"token\":\"t9\"}"));
            // The first request taken is a's, and it carries the product key field ak.
            assertTrue(server.takeRequest().getBody().readUtf8().contains("ak=jili_lyc01"));
            waitFor(() -> b.got("activate.request.token {\"token\":\"t8\"}"));
            // b gets its own token, t8, and never a's.
            assertFalse(b.got("activate.request.token {\"token\":\"t9\"}"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void tokenRequestOfAnotherPackageIsRetriedAfterOneGaveUp() throws Exception {
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1}");
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 8; i++) {
            // Errno 1 is a plain failure, so every token try fails.
            server.enqueue(json("{\"errno\":1,\"err_msg\":\"busy\"}"));
        }
        server.start(SERVER_PORT);
        try {
            register(service, "com.example.a");
            register(service, "com.example.b");

            // a gives up after its fourth failure; b then gets its own four tries.
            service.activate("com.example.a", "activate.request.token", null, null);
            // The toast appears when a gives up; its text is compared exactly as the app shows it.
            waitFor(() -> "服务器异常，请稍后再试～".equals(ShadowToast.getTextOfLatestToast()));
            // a gave up after exactly four requests: its first try and three retries.
            assertEquals(4, server.getRequestCount());
            service.activate("com.example.b", "activate.request.token", null, null);
            // b's tries start only now, so the total reaches 4 + 4 = 8.
            waitFor(() -> server.getRequestCount() == 8);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void tokenRequestMadeOfflineIsSentWhenTheNetworkReturns() throws Exception {
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1}");
        // Without the head-unit id, the activation at startup waits, so the token request is the
        // only request possible.
        TestSupport.setting("vehicle_ihu_id", null);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MockWebServer server = new MockWebServer();
        server.enqueue(json("{\"errno\":0,\"data\":{\"uuid\":\"u9\",\"token\":\"t9\"}}"));
        server.start(SERVER_PORT);
        try {
            Client a = register(service, "com.example.a");
            service.activate("com.example.a", "activate.request.token", null, null);
            // Idles the main looper once, so any send would already have happened.
            TestSupport.waitFor(() -> true);
            assertEquals(0, server.getRequestCount());

            shadowOf(cm).setActiveNetworkInfo(network);
            // The app learns that the network is back only through the broadcast its receiver
            // listens for.
            context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> a.got("activate.request.token {\"token\":\"t9\"}"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void commandsOpenPayPageDebugScreenAndClause() throws Exception {
        // Stored status 4 with a payUrl for the renewal command to open.
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":4,\"payUrl\":\"http://localhost/pay\"}");
        register(service, "com.example.a");
        Application app = (Application) context();

        service.activate("com.example.a", "activate.renewal.fee", null, null);
        TestSupport.waitFor(() -> true);
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The started intent is used to build WebViewActivity for real, so its WebView can be
        // checked.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        assertEquals("http://localhost/pay", shadowOf(findWebView(page)).getLastLoadedUrl());

        service.activate("com.example.a", "activate.open.debug.mode", null, null);
        TestSupport.waitFor(() -> true);
        Intent debug = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), debug.getComponent().getClassName());
        // The debug command opens MainActivity with the is_open_debug extra set to true.
        assertTrue(debug.getBooleanExtra("is_open_debug", false));

        service.activate("com.example.a", "activate.show.clause", null, null);
        TestSupport.waitFor(() -> true);
        // The clause command starts the privacy clause dialog as an activity.
        assertEquals(PrivacyClauseDialog.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Expects the WebView to be the first child of the activity's content view.
     */
    private static WebView findWebView(WebViewActivity page) {
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }
}
