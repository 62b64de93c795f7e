package com.seltafen.naming.okhttpNextworking;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GET requests; call them off the UI thread.
 */
public class ApiCall {

    /**
     * One client, so every call shares its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns the response body; throws IOException on a network error or after 10 seconds.
     */
    public static String GET(String url) throws IOException {
        return GET_TimeOut(url, 10);
    }

    /**
     * Returns the response body; throws IOException on a network error or when the whole call
     * takes longer than the given seconds.
     */
    public static String GET_TimeOut(String url, int seconds) throws IOException {
        OkHttpClient timeoutClient = client.newBuilder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .callTimeout(seconds, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // string() reads the whole body and closes the response.
        Response response = timeoutClient.newCall(request).execute();
        return response.body().string();
    }
}
