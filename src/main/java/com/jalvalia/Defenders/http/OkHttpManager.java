/*
 * Runs GET requests on one static OkHttp client and returns each outcome on the main thread.
 * OkHttp calls back on its own thread, and every result, whether a body string or an exception, is
 * posted to the caller's ResultCallback through a main-looper Handler.
 */
package com.jalvalia.Defenders.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous HTTP requests on one shared OkHttp client; results are delivered on the main thread.
 */
public class OkHttpManager {

    private static final OkHttpClient client = new OkHttpClient();

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }

    public static void get(String url, final ResultCallback<String> callback) {
        // Bound to the main looper, so the callbacks run there whichever thread called get.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status such as 404 becomes the message "HTTP 404" and reaches
                        // onFailure like a network error; the try-with-resources still closes the
                        // response on this path.
                        throw new IOException("HTTP " + r.code());
                    }
                    final String body = r.body().string();
                    mainHandler.post(() -> callback.onSuccess(body));
                } catch (final IOException e) {
                    mainHandler.post(() -> callback.onFailure(e));
                }
            }
        });
    }
}
