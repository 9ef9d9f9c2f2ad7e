/*
 * Retrofit endpoint: a GET to the json path with a url query, answered as a String.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.AppRetrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface api
{

    @GET("json")
    Call<String> getVideos(@Query("url") String url);

}
