/*
 * Retrofit calls that take a full URL through @Url, one as a GET and one as a POST with a raw
 * body; both return untyped Gson JSON.
 */
package com.pribelio.videomaker.anniversaryvideomaker.Rest;

import com.google.gson.JsonElement;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET
    Call<JsonElement> getvideo(@Url String url);

    @POST
    Call<JsonElement> getvideo(@Url String url, @Body RequestBody body);
}
