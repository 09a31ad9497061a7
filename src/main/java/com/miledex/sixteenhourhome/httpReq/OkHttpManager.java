/*
 * One shared HTTP client wrapper whose calls all run asynchronously and report back on the main
 * thread. Every request goes through enqueue, which reads the whole body on an OkHttp worker
 * thread and posts the bytes to a main-looper Handler; the JSON variants wrap the callback to
 * decode the bytes as UTF-8 JSON first. Network failures and unparseable replies are only logged,
 * so the caller gets no callback at all in those cases.
 */
package com.miledex.sixteenhourhome.httpReq;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：异步执行，结果回到主线程。Cookie与WebView共用。
 */
public class OkHttpManager {

    private static final String TAG = "OkHttpManager";
    private static OkHttpManager manager;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Fun2 {
        void onResponse(byte[] response);
    }

    public interface Fun4 {
        void onResponse(JSONObject jsonObject);
    }

    /**
     * Starts from the client HttpClientUtlis provides and swaps in the WebView cookie jar;
     * newBuilder keeps that client's other settings.
     */
    private OkHttpManager() {
        client = new HttpClientUtlis().getClient().newBuilder()
                .cookieJar(new WebViewCookieHandler())
                .build();
    }

    /**
     * synchronized so two threads asking at the same moment cannot each create an instance.
     */
    public static synchronized OkHttpManager getInstance() {
        if (manager == null) {
            manager = new OkHttpManager();
        }
        return manager;
    }

    /**
     * GET请求，返回字节
     */
    public void asyncGetByteByUrl(String url, Fun2 callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    /**
     * 表单POST请求，返回JSON
     */
    public void sendComplexForm(String url, Map<String, String> params, Fun4 callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null" rather than failing.
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        sendComplex(url, builder.build(), callback);
    }

    /**
     * POST请求，返回JSON
     */
    public void sendComplex(String url, RequestBody body, final Fun4 callback) {
        enqueue(new Request.Builder().url(url).post(body).build(), new Fun2() {
            @Override
            public void onResponse(byte[] response) {
                try {
                    // Decoding runs on the main thread; a reply that is not a JSON object, such as
                    // an HTML error page, is logged and the callback never runs, and an exception
                    // thrown by the callback itself ends up here too.
                    callback.onResponse(new JSONObject(new String(response, "UTF-8")));
                } catch (Exception e) {
                    Log.e(TAG, "not a JSON reply", e);
                }
            }
        });
    }

    private void enqueue(final Request request, final Fun2 onMain) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request failed: " + request.url(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully here, off the main thread, because reading it blocks; the
                // HTTP status is not checked, so an error page is passed on like any other body.
                final byte[] bytes = response.body().bytes();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Catching here keeps an exception in a caller's handler from crashing
                            // the main thread.
                            onMain.onResponse(bytes);
                        } catch (Exception e) {
                            Log.e(TAG, "reply not handled: " + request.url(), e);
                        }
                    }
                });
            }
        });
    }
}
