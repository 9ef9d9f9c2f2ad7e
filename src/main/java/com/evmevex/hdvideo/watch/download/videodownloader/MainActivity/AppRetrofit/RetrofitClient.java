package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.AppRetrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit client for the lookup service; replies are read as plain text.
 */
public class RetrofitClient {

    /**
     * Address of the lookup service. It points at the stand-in server on this machine; the client
     * is built again when this changes.
     */
    public static String BASE_URL = "http://localhost:8089/";
    /**
     * Rebuilt by getInstance whenever BASE_URL no longer equals the address it was built with.
     */
    private static RetrofitClient mInstance;
    private final String baseUrl;
    private final Retrofit retrofit;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit rejects a base URL whose path does not end in "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                // Callbacks show dialogs and toasts, so they run on the main thread. Retrofit does
                // this by itself only on a Dalvik VM, not in the Robolectric host.
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }

    /**
     * Synchronized so two threads cannot build two clients at once. URLs are compared by equals,
     * so a new string with the same text keeps the client.
     */
    public static synchronized RetrofitClient getInstance() {
        if (mInstance == null || !mInstance.baseUrl.equals(BASE_URL)) {
            mInstance = new RetrofitClient(BASE_URL);
        }
        return mInstance;
    }

    public api getApi() {
        return retrofit.create(api.class);
    }
}
