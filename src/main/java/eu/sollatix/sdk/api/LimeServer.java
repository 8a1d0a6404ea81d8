package eu.sollatix.sdk.api;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * SDK server calls, relative to LimeConfig.URL. All are synchronous and throw RetrofitError.
 */
public interface LimeServer {

    @GET("/config")
    ConfigResponse config(@Query("app_key") String apiKey);

    @POST("/rules")
    RuleListResponse rules(@Query("lang") String language, @Body RuleListRequest request);

    @POST("/analytics")
    AnalyticsResponse postAnalytics(@Query("lang") String language, @Body AnalyticsRequest request);
}
