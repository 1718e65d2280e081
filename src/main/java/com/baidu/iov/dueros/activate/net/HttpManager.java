/*
 * Sends HTTP requests through one shared OkHttp client and hands each result back on the Android
 * main thread. execute turns a URL and parameters into a Request via RequestFactory and enqueues
 * it, and OkHttp runs the call on the ThreadPoolManager executor. The callbacks post onHeaders
 * first, then onSuccess, onFailure or onCancel, to a main-looper Handler, so they run in that
 * order. Cookies persist across calls only in memory, per host, through the shared
 * InMemoryCookieJar.
 */
package com.baidu.iov.dueros.activate.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.iov.dueros.activate.network.callback.ResultCallback;
import com.baidu.iov.dueros.activate.util.Logger;
import com.baidu.iov.dueros.activate.util.ThreadPoolManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpManager {
    private boolean verifyHostname = true;
    private OkHttpClient client;
    private Handler handler;
    private InMemoryCookieJar cookieJar;

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class HttpManagerHolder {
        public static final HttpManager instance = new HttpManager();
    }

    private static HttpManager getInstance() {
        return HttpManagerHolder.instance;
    }

    /**
     * Execute request.
     *
     * @param url url
     * @param param parameter
     * @param resultCallback callback
     */
    public static void execute(String url, Map<String, String> param, ResultCallback resultCallback) {
        Request request = RequestFactory.create(url, param);
        getInstance().enqueue(request, resultCallback);
    }

    private HttpManager() {
        Logger.info("activate_network", "init http manager");
        cookieJar = new InMemoryCookieJar();
        X509TrustManager trustManager = createTrustManager();
        SSLSocketFactory sslSocketFactory = createSocketFactory(trustManager);
        HostnameVerifier hostnameVerifier = createHostnameVerifier();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(HttpConfig.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HttpConfig.WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HttpConfig.READ_TIMEOUT, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .dispatcher(new Dispatcher(ThreadPoolManager.getExecutor()));
        // If either TLS piece failed to build, both the custom socket factory and the hostname
        // verifier are skipped, and OkHttp keeps its own defaults.
        if (null == trustManager || null == sslSocketFactory) {
            Logger.warn("activate_network", "trustManager==null || sslSocketFactory==null");
        } else {
            builder.sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(hostnameVerifier);
        }
        client = builder.build();
        // Bound to the main looper, so each notify method runs its callback on the UI thread
        // whatever thread OkHttp answered on.
        handler = new Handler(Looper.getMainLooper());
    }

    private void enqueue(Request request, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String url = call.request().url().toString();
                // Transport failures such as timeouts or refused connections are tagged [1003].
                notifyFailure(callback, url, "[1003]" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String url = call.request().url().toString();
                // A null callback is only logged here; the body is still read and the response
                // closed, and each notify method then drops the result.
                if (null == callback) {
                    Logger.warn("activate_network", "HttpCallback is null");
                }
                try {
                    List<String> cookies = response.headers().values("Set-Cookie");
                    // Set-Cookie values are reported before the outcome, and because both are
                    // posted to the same handler, onHeaders runs first.
                    notifyHeaders(callback, url, cookies);
                    int statusCode = response.code();
                    // isSuccessful means a status code from 200 to 299; anything else, such as
                    // 404, becomes "[1001]statusCode=404".
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        notifySuccess(callback, url, statusCode, res);
                    } else {
                        notifyFailure(callback, url, "[1001]statusCode=" + statusCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(callback, url, "[1002]" + e.toString());
                } finally {
                    // Closing in finally frees the connection on every path, including non-2xx
                    // responses whose body is never read.
                    response.close();
                }
            }
        });
    }

    private void notifySuccess(final ResultCallback callback, final String url, final int code, final String body) {
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSuccess(url, code, body);
                }
            }
        });
    }

    private void notifyHeaders(final ResultCallback callback, final String url, final List<String> headers) {
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onHeaders(url, headers);
                }
            }
        });
    }

    private void notifyFailure(final ResultCallback callback, final String url, final String error) {
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    // Cancellation is recognised only by this text inside the error string, which
                    // comes from the IOException's toString in onFailure; a match calls onCancel
                    // instead of onFailure.
                    if (error.contains("java.io.IOException: Canceled")) {
                        callback.onCancel(url);
                    } else {
                        callback.onFailure(url, error);
                    }
                }
            }
        });
    }

    private SSLSocketFactory createSocketFactory(TrustManager trustManager) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers and the default random source are used, so trust decisions come only
            // from the given trust manager.
            sslContext.init(null, new TrustManager[]{ trustManager }, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    // Platform default trust manager; null if none is available.
    private X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates,
            // and the first X509TrustManager it offers is taken.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession sslSession) {
                // Every hostname checked is logged. verifyHostname starts true, so the check
                // defers to HttpsURLConnection's default verifier; every host is accepted only
                // when the flag is false.
                Logger.info("activate_network", "hostname = " + hostname);
                if (verifyHostname) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(hostname, sslSession);
                } else {
                    return true;
                }
            }
        };
    }
}
