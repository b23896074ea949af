/*
 * Declares the Retrofit endpoints of one server script, api.php, where a flag in the URL query
 * picks the operation and @Query parameters add its arguments. Each method returns a deferred Call
 * that callers run with enqueue or execute. All but setViews send a User-Agent header and
 * Cache-Control max-age=0 so responses are fetched fresh.
 */
package com.tallaren.friendshipsmsbangla.api;

import com.tallaren.friendshipsmsbangla.model.Category;
import com.tallaren.friendshipsmsbangla.model.DataResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiInterface {

    String AGENT = "User-Agent: Quotes";
    String CACHE = "Cache-Control: max-age=0";

    @Headers({CACHE, AGENT})
    @GET("api.php?category")
    Call<List<Category>> getCategory(@Query("action") String order);

    @Headers({CACHE, AGENT})
    @GET("api.php?getby")
    Call<List<DataResponse>> getCategoryDetails(
            @Query("category") int cat_id,
            @Query("page") int page,
            @Query("count") int count
    );

    @Headers({CACHE, AGENT})
    @GET("api.php?getAll")
    Call<List<DataResponse>> getLatest(@Query("sleep") int sleep,
                                       @Query("page") int page,
                                       @Query("count") int count
    );

    @Headers({CACHE, AGENT})
    @GET("api.php?Viewed")
    Call<List<DataResponse>> getViewed(
            @Query("page") int page,
            @Query("count") int count
    );

    @Headers({CACHE, AGENT})
    @GET("api.php?getAllDetails")
    Call<List<DataResponse>> getLatestDetails();

    @Headers({CACHE, AGENT})
    @GET("api.php?ViewedDetails")
    Call<List<DataResponse>> getViewedDetails();

    @Headers({CACHE, AGENT})
    @GET("api.php?getItem")
    Call<List<DataResponse>> getQuotesBy(@Query("category") int cat_id);

    @Headers({CACHE, AGENT})
    @GET("api.php?Rand")
    Call<List<DataResponse>> getRand();

    @Headers({CACHE, AGENT})
    @GET("api.php?search")
    Call<List<DataResponse>> getSearch(@Query("keyword") String keyword);

    @GET("api.php?update")
    Call<List<DataResponse>> setViews(@Query("id") int id);
}
