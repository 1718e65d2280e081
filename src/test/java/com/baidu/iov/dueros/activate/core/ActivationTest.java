/*
 * Covers activation and the info query through ActivateManager. Each test sets the unit's VIN and
 * head-unit id, binds the service, and queues answers on a MockWebServer at the port of the app's
 * server URL. Activation then starts from a client registering or from a connectivity broadcast.
 * MockWebServer hands out answers in queue order, so the number and order of enqueued answers
 * decide what each request gets; getRequestCount and takeRequest show which calls were made.
 * Delays run on the main looper's clock through advance, while waitFor covers the HTTP threads.
 */
package com.baidu.iov.dueros.activate.core;

import static com.baidu.iov.dueros.activate.TestSupport.SERVER_PORT;
import static com.baidu.iov.dueros.activate.TestSupport.advance;
import static com.baidu.iov.dueros.activate.TestSupport.context;
import static com.baidu.iov.dueros.activate.TestSupport.json;
import static com.baidu.iov.dueros.activate.TestSupport.register;
import static com.baidu.iov.dueros.activate.TestSupport.storeEntity;
import static com.baidu.iov.dueros.activate.TestSupport.storedEntity;
import static com.baidu.iov.dueros.activate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.iov.dueros.activate.ActivateService;
import com.baidu.iov.dueros.activate.PrivacyClauseDialog;
import com.baidu.iov.dueros.activate.TestSupport;
import com.baidu.iov.dueros.activate.TestSupport.Client;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Activation and the info query through ActivateManager, started as the app starts it (a client
 * app registering, a connectivity broadcast), against a local server answering as the real one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * An errno 0 answer with uuid, token and status 1, for the same VIN and device id that setUp
     * writes.
     */
    private static final String ACTIVATED = "{\"errno\":0,\"data\":{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1,"
            + "\"vin\":\"VIN1\",\"device_id\":\"IHU1\"}}";
    /**
     * Bound to the fixed SERVER_PORT, so it must be shut down after each test, or the next start
     * fails on a port in use.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivateService service;

    @Before
    public void setUp() throws Exception {
        server.start(SERVER_PORT);
        // Activation waits for the head-unit id, which TestActivateApplication leaves unset, so
        // writing it here lets activation go ahead.
        TestSupport.setting("vehicle_ihu_id", "IHU1");
        TestSupport.setting("vehicle_vin", "VIN1");
        service = TestSupport.bindService();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void successStoresEntityEncryptedQueriesInfoAndTellsClients() throws Exception {
        server.enqueue(json(ACTIVATED));
        // Second answer, for /system/terminalinfo, with remain_days 9.
        server.enqueue(json("{\"errno\":0,\"data\":{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":2,"
                + "\"remain_days\":9,\"text\":\"trial\"}}"));
        Client client = register(service, "com.example.client");

        // The probation notice carries data from the info answer, so it comes only after both
        // requests.
        waitFor(() -> client.got("activate.on.probation"));
        RecordedRequest activate = server.takeRequest();
        assertEquals("/system/active", activate.getPath());
        String body = activate.getBody().readUtf8();
        assertTrue(body, body.contains("content=") && body.contains("ak=jili_lyc01"));
        assertEquals("/system/terminalinfo", server.takeRequest().getPath());

        String stored = PreferenceUtils.getString(context(), "activate_data", "");
        // The raw preference must not show the uuid in clear text; only the decrypted copy holds
        // it.
        assertFalse(stored.contains("u1"));
        assertTrue(storedEntity().contains("\"uuid\":\"u1\""));
        // The server's names are mapped in the notice: token becomes carToken and remain_days 9
        // becomes leftDay 9.
        assertTrue(client.results.toString(), client.got("activate.on.probation {")
                && client.results.get(0).contains("\"carToken\":\"t1\"")
                && client.results.get(0).contains("\"leftDay\":9"));
        boolean broadcast = false;
        // Any broadcast with this action among all the app sent counts; its extras are not
        // checked.
        for (Intent intent : shadowOf((Application) context()).getBroadcastIntents()) {
            broadcast |= "iov.intent.action.dueros.SERVICE_BROADCAST".equals(intent.getAction());
        }
        assertTrue(broadcast);
    }

    @Test
    public void refusalReportsFailureAndRetriesFiveSecondsLater() throws Exception {
        server.enqueue(json("{\"errno\":10401,\"err_msg\":\"refused\"}"));
        // The second refusal answers the retry sent 5 s later.
        server.enqueue(json("{\"errno\":10401,\"err_msg\":\"refused\"}"));
        Client client = register(service, "com.example.client");

        waitFor(() -> client.got("activate.failure"));
        // A refusal gives no immediate retry: only one request has gone out when the failure
        // notice comes.
        assertEquals(1, server.getRequestCount());
        // The device fields travel only encrypted; none is written to the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("VIN1") || item.msg.contains("IHU1"));
        }
        // 4900 ms of looper time plus 200 ms of real time, and the delayed retry must still not
        // have gone out.
        advance(4900);
        TestSupport.sleep(200);
        assertEquals(1, server.getRequestCount());
        // 4900 + 200 = 5100 ms passes the 5000 ms delay, so the retry runs.
        advance(200);
        waitFor(() -> server.getRequestCount() == 2);
    }

    @Test
    public void expiredAnswerWithStoredUuidAndTokenKeepsLocalCopyAndQueries() throws Exception {
        // With both uuid and token stored, errno 101122 keeps this copy and goes on to the info
        // query instead of failing.
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1,\"text\":\"local\"}");
        server.enqueue(json("{\"errno\":101122,\"err_msg\":\"expired\",\"data\":{}}"));
        server.enqueue(json("{\"errno\":0,\"data\":{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":4}}"));
        register(service, "com.example.client");

        // The connectivity broadcast with a network starts activation.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two requests: activation answered with 101122, then the info query.
        waitFor(() -> server.getRequestCount() == 2);
        assertEquals("/system/active", server.takeRequest().getPath());
        assertEquals("/system/terminalinfo", server.takeRequest().getPath());
        // Status 4 comes only from the info answer, so this shows the stored copy was replaced by
        // it.
        waitFor(() -> storedEntity().contains("\"status\":4"));
        // Status 4 without consent asks for it.
        Intent consent = shadowOf((Application) context()).getNextStartedActivity();
        // No consent is stored in the fresh process state, so the clause dialog is started as an
        // activity.
        assertEquals(PrivacyClauseDialog.class.getName(), consent.getComponent().getClassName());
    }

    @Test
    public void activationWaitsWhileThePackageIsTheAppsOwn() throws Exception {
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1}");
        server.enqueue(json("{\"errno\":10401,\"err_msg\":\"refused\"}"));
        // No client has registered yet, so this broadcast and 4 s of looper time bring no request.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(2000);
        advance(2000);
        assertEquals(0, server.getRequestCount());

        // Registering a client package lets the held activation go out after 2000 ms more.
        register(service, "com.example.client");
        advance(2000);
        waitFor(() -> server.getRequestCount() == 1);
    }

    @Test
    public void rootKeyAnswerStoresKeyAndSendsAgainWithoutReportingFailure() throws Exception {
        // Errno 10144 carries a root key, rk. The app stores it and sends the activation again
        // without a failure notice; the two refusals that follow are for the resend and for the 5
        // s retry.
        server.enqueue(json("{\"errno\":10144,\"data\":{\"rk\":\"rk-123\"}}"));
        server.enqueue(json("{\"errno\":10401,\"err_msg\":\"refused\"}"));
        server.enqueue(json("{\"errno\":10401,\"err_msg\":\"refused\"}"));
        Client client = register(service, "com.example.client");

        // Two requests by the first failure notice: the one answered with rk, and the resend that
        // was refused.
        waitFor(() -> server.getRequestCount() == 2 && client.got("activate.failure"));
        // The rk value from the answer is what AppUtil.getDeviceData now returns.
        assertEquals("rk-123", AppUtil.getDeviceData());
        TestSupport.sleep(200);
        // Passes the 5 s retry delay that the refused resend started.
        advance(5000);
        waitFor(() -> server.getRequestCount() == 3);
        TestSupport.sleep(200);
        // An always-true condition just idles the main looper once, running whatever the third
        // answer posted.
        waitFor(() -> true);
        // Only the answer to the request sent again reports a failure and starts the 5 s retry.
        assertEquals(3, server.getRequestCount());
        // Two failures, for the resend and for the retry; the rk answer added none.
        assertEquals(2, client.results.stream().filter(r -> r.startsWith("activate.failure")).count());
    }

    @Test
    public void failedInfoQueryIsRetriedTwice() throws Exception {
        server.enqueue(json(ACTIVATED));
        // One activation success, then three failing info answers: the first query and two
        // retries.
        for (int i = 0; i < 3; i++) {
            server.enqueue(json("{\"errno\":1,\"err_msg\":\"busy\"}"));
        }
        Client client = register(service, "com.example.client");

        waitFor(() -> client.got("activate.success"));
        // The retries go out without the looper clock being advanced, so a real-time pause lets
        // them reach the server.
        TestSupport.sleep(300);
        TestSupport.waitFor(() -> true);
        // 1 activation plus 3 info queries.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void offlineEntityGetsLeftDayAndStatusFromExpireTime() {
        // expire_time is in seconds, so the current time is taken in seconds.
        long now = System.currentTimeMillis() / 1000;
        // Stored remain_days is 90, and expire_time is now + 3 days + 100 s. The expected leftDay
        // of 4 shows the count comes from expire_time, not from remain_days.
        storeEntity("{\"uuid\":\"u1\",\"token\":\"t1\",\"status\":1,\"bind_user\":\"user\",\"remain_days\":90,"
                + "\"expire_time\":" + (now + 3 * 24 * 3600 + 100) + "}");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so getActivateEntity works from the stored copy alone.
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivateEntity entity = ActivateManager.getInstance().getActivateEntity();
        // 3 days and 100 s left gives 4, so a part day counts as a whole one.
        assertEquals(4, entity.getLeftDay());
        // Few days left give SERVICE_WILL_EXPIRE, not the stored status 1.
        assertEquals(ActivateEntity.SERVICE_WILL_EXPIRE, entity.getStatus());
    }

    @Test
    public void customRequestAnswered10142WithoutStoredDataStoresExpiredStatus() throws Exception {
        // Without the head-unit id, the activation that registering would start waits, so the only
        // request is the token request below.
        TestSupport.setting("vehicle_ihu_id", null);
        // An expired answer with no data, for a unit that has no stored activation.
        server.enqueue(json("{\"errno\":10142,\"err_msg\":\"expired\"}"));
        register(service, "com.example.client");

        service.activate("com.example.client", "activate.request.token", null, null);
        // Waits for both the one request and stored data that reads back.
        waitFor(() -> server.getRequestCount() == 1 && storedEntity() != null);
        assertTrue(storedEntity(), storedEntity().contains("\"status\":4"));
        // The manager's entity shows SERVICE_EXPIRED as well, not only the stored copy.
        assertEquals(ActivateEntity.SERVICE_EXPIRED, ActivateManager.getInstance().getActivateEntity().getStatus());
    }
}
