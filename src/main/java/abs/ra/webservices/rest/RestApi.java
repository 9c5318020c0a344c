package abs.ra.webservices.rest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The server's REST calls; each answers an ErrorCodesEnum code as plain text.
 */
public interface RestApi {
    @GET("rest/testConnection")
    Call<String> testConnection();

    @POST("rest/uploadTransactions")
    Call<String> uploadTransactions(@Body Map<String, Object> upload);

    @POST("rest/synchronizeContactData")
    Call<String> synchronizeContactData(@Body Map<String, Object> upload);
}
