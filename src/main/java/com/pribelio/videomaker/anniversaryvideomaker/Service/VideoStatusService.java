/*
 * Retrofit endpoints of the catalogue server, resolved against VideoStatusClient's base URL; every
 * answer is unwrapped from ResponseData's data field.
 */
package com.pribelio.videomaker.anniversaryvideomaker.Service;

import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.WhatsNewObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideoStatusService {

    /**
     * A null offset or category is left out of the query; list_type 1 is newest, 2 popular.
     */
    @GET("effects")
    Call<ResponseData<List<EffectClass>>> getEffectsList(@Query("api_key") String apiKey, @Query("offset") Integer offset,
                                                         @Query("limit") Integer limit, @Query("list_type") int listType,
                                                         @Query("category") String category);

    /**
     * Takes no parameters; the wrapped data is a single WhatsNewObject.
     */
    @GET("latest-release")
    Call<ResponseData<WhatsNewObject>> getLatestRelease();
}
