/*
 * Declares the backend's HTTP endpoints for Retrofit, which builds a client object from this
 * interface. Each method is one request. Its annotation fixes the verb and path. @Header
 * parameters become request headers and @Query parameters become URL query pairs. @Body or @Part
 * parameters form the request body. Most methods take an "Authorization" token and many also take
 * an "email" header. Each returns an unexecuted Call that sends nothing until execute or enqueue
 * runs, and a Call can run only once, so a retry needs clone().
 */
package com.dralezo.membershipplus.NetworkCall;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Retrofit can only generate an implementation for an interface. JsonObject bodies and results
 * need a Gson-capable converter registered on the Retrofit builder. ResponseBody and Void results
 * use Retrofit's built-in handling.
 */
public interface NetworkController {
    //login and verification
    @POST("/client/auth2")
    Call<JsonObject> login(@Body JsonObject jsonObject);

    /**
     * None of these methods fixes any field names, so whatever JsonObject the caller builds is the
     * whole request schema.
     */
    @POST("/client/getmyemail")
    Call<JsonObject> sendEmail(@Body JsonObject jsonObject);

    @POST("/client/getmyotp")
    Call<JsonObject> sendOTP(@Body JsonObject jsonObject);

    @POST("/client/resetmypassword")
    Call<JsonObject> resetPass(@Body JsonObject jsonObject);

    //app specific
    @GET("/client")
    Call<JsonObject> getClient(@Header("Authorization")String token);

    /**
     * Overloads the one-argument getClient but targets a different path. Adding the email argument
     * changes the endpoint, not just the headers.
     */
    @GET("/client2")
    Call<JsonObject> getClient(@Header("Authorization")String token,@Header("email")String email);

    /**
     * Sends no Authorization header, so the email header alone identifies the target.
     */
    @GET("/online_status")
    Call<JsonObject> getStatus(@Header("email") String email);

    /**
     * The email goes in the query string, which Retrofit URL-encodes. A null value drops the
     * parameter entirely.
     */
    @GET("/client/resendOTP")
    Call<JsonObject> resendOTP(@Query("email") String email);

    @POST("/client/login")
    Call<JsonObject> loginApi(@Body JsonObject jsonObject);

    @POST("/client/confirmOTP")
    Call<JsonObject> confirmOTP(@Body JsonObject jsonObject);

    /**
     * The token is sent under "platform-auth", the only method here using that header name instead
     * of "Authorization".
     */
    @POST("/client/addClient")
    Call<JsonObject> addClient(@Header("platform-auth")String token,@Body JsonObject jsonObject);

    /**
     * Each "Authorization" value is sent verbatim, so any scheme prefix must already be part of
     * the string the caller passes.
     */
    @PATCH("/client")
    Call<JsonObject> patchClient(@Header("Authorization")String token,@Body JsonObject jsonObject);

    /**
     * Paging values are Strings, so the caller formats the page number. Any null query argument is
     * omitted from the URL rather than sent empty.
     */
    @GET("/client/logs")
    Call<JsonObject> getLogs(@Header("Authorization")String token,@Query("mode") String mode,@Query("page") String page,@Query("device") String device);

    @GET("/client/stats")
    Call<JsonObject> getStats(@Header("Authorization")String token,@Header("email") String email);

    /**
     * With no leading slash, this path resolves relative to the base URL's path, while
     * slash-prefixed paths resolve from the host root. The two forms reach the same place only
     * when the base URL has no path segment.
     */
    @POST("client/updateTZ")
    Call<JsonObject> updateTz(@Header("Authorization")String token,@Body JsonObject jsonObject);

    @Streaming
    @POST("/client/get_report_file")
    Call<ResponseBody> getFile(@Header("Authorization")String token,@Header("email") String email, @Body JsonObject requestBody);

    //Users
    @GET("/client/user")
    Call<JsonObject> getUsers(@Header("Authorization") String token, @Query("mode") String mode, @Query("page") String page);

    /**
     * Shares the /client/user path with getUsers and getUsersSize, differing only in query pairs.
     * Passing a null search sends the same request as getUsers.
     */
    @GET("/client/user")
    Call<JsonObject> getSearchedUsers(@Header("Authorization") String token, @Query("mode") String mode, @Query("page") String page,@Query("search") String search);

    @POST("/client/user")
    Call<JsonObject> registerUser(@Header("Authorization") String token,@Body JsonObject jsonObject);

    @PATCH("/client/user")
    Call<JsonObject> patchUser(@Header("Authorization") String token,@Body JsonObject jsonObject);

    /**
     * The "enctype" part is named by its annotation. The file part carries its own name and
     * filename, set when the caller builds the MultipartBody.Part. The path is relative, so it
     * resolves under the base URL's path.
     */
    @POST("upload_users")
    @Multipart
    Call<ResponseBody> upload_user_csv(@Header("Authorization") String token, @Header("email") String email, @Part("enctype") RequestBody enctype, @Part MultipartBody.Part file);

    @HTTP(method = "DELETE", path = "/client/user", hasBody = true)
    Call<JsonObject> deleteUser(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * The size value becomes a "size" query pair alongside mode and page, for example mode, page
     * "1" and size "50" on the same path.
     */
    @GET("/client/user")
    Call<JsonObject> getUsersSize(@Header("Authorization") String token, @Query("mode") String mode, @Query("page") String page, @Query("size") String size);

    @POST("/add_user")
    Call<JsonObject> add_user(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);

    @GET("/client/unreg_users")
    Call<JsonObject> getUnegisteredUser(@Header("Authorization") String token,@Header("email")String email);

    @GET("/client/total_users")
    Call<JsonObject> getTotalUsers(@Header("Authorization") String token,@Header("email")String email);

    @HTTP(method = "DELETE", path = "/client/delete_unregistered", hasBody = true)
    Call<JsonObject> deleteUnregistered(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);

    @HTTP(method = "DELETE", path = "/client/delete_registered", hasBody = true)
    Call<JsonObject> deleteRegistered(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);

    /**
     * PATCH and the POST below share this path, so the verb alone decides which server operation
     * runs.
     */
    @PATCH("/client/registered_user")
    Call<JsonObject> patchRegisteredUser(@Header("Authorization") String token,@Header("email")String email,@Body JsonObject jsonObject);

    @POST("/client/registered_user")
    Call<JsonObject> postRegisteredUser(@Header("Authorization") String token,@Header("email")String email,@Body JsonObject jsonObject);

    //Devices
    @GET("/client/device")
    Call<JsonObject> getDevices(@Header("Authorization") String token);

    /**
     * Relative path, unlike the slash-prefixed /client/device used by the other device calls.
     */
    @POST("client/device")
    Call<JsonObject> addDevice(@Header("Authorization") String token,@Body JsonObject jsonObject);

    @PATCH("/client/device")
    Call<JsonObject> updateDevice(@Header("Authorization") String token,@Body JsonObject jsonObject);

    @HTTP(method = "DELETE", path = "/client/device", hasBody = true)
    Call<JsonObject> deleteDevice(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * Takes neither body nor query, so the request is identified only by its path and two headers.
     */
    @GET("/client/toggle_door")
    Call<JsonObject> toggleDoor(@Header("Authorization") String token,@Header("email") String email);


    //departments
    @GET("/client/department")
    Call<JsonObject> getDepartments(@Header("Authorization") String token,@Header("email") String email);

    @POST("/client/department")
    Call<JsonObject > postDepartment(@Header("Authorization") String token,@Header("email") String email,@Body JsonObject jsonObject);

    @HTTP(method = "DELETE", path = "/client/delete_department", hasBody = true)
    Call<JsonObject> deleteDept(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);


    //locations
    @GET("/client/locations")
    Call<JsonObject> getLocations(@Header("Authorization") String token,@Header("email") String email);

    @POST("/client/locations")
    Call<JsonObject > postLocation(@Header("Authorization") String token,@Header("email") String email,@Body JsonObject jsonObject);

    /**
     * Carries no auth headers at all, only the body.
     */
    @POST("/createHash")
    Call<JsonObject > createHash(@Body JsonObject jsonObject);

    @HTTP(method = "DELETE", path = "/client/delete_location", hasBody = true)
    Call<JsonObject> deleteLoc(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);


    //shifts
    @GET("/client/shifts")
    Call<JsonObject> getShifts(@Header("Authorization") String token,@Header("email") String email);

    @POST("/client/shifts")
    Call<JsonObject> postShifts(@Header("Authorization") String token,@Header("email") String email,@Body JsonObject jsonObject);

    @PATCH("/client/shifts")
    Call<JsonObject> patchShifts(@Header("Authorization") String token,@Header("email") String email,@Body JsonObject jsonObject);

    @HTTP(method = "DELETE", path = "/client/delete_shift", hasBody = true)
    Call<JsonObject> deleteShift(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);


    //reports
    @POST("/client/daily_report")
    Call<JsonObject> dailyRep(@Header("Authorization") String token,@Body JsonObject jsonObject);

    /**
     * Void discards any response body. The caller learns the outcome only from the status, through
     * Response.isSuccessful() or code().
     */
    @POST("/client/rotational_report")
    Call<Void> rotationalReport(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);

    @POST("/client/ranged_report")
    Call<JsonObject> MonthlyRep(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);


    @GET("/client/report")
    Call<ResponseBody> getReportFile(@Header("Authorization") String token,@Query("file") String file);

    @GET("/client/report_history")
    Call<JsonObject> getReportHistory(@Header("Authorization") String token);

    //misc. API calls
    @GET("/client/get_report_history")
    Call<JsonObject> getReports(@Header("Authorization") String token, @Header("email") String email);


    @GET("/client/daily_mail_sched")
    Call<JsonObject> getSchedule(@Header("Authorization") String token, @Header("email") String email);

    @POST("/client/daily_mail_sched")
    Call<JsonObject> postSchedule(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);

    @GET("/declaringholiday")
    Call<JsonObject> getHolidays(@Header("Authorization") String token, @Header("email") String email);

    @POST("/declaringholiday")
    Call<JsonObject> declareHoliday(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);

    @POST("/delete_holiday")
    Call<JsonObject> deleteHoliday(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);


    /**
     * Each mass-assign call takes the selection and value to assign in one JSON body, so one
     * request covers many records.
     */
    @POST("/massassign/shift")
    Call<JsonObject> assignShift(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);

    @POST("/massassign/attendance")
    Call<JsonObject> assignBackDatePunch(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);

    @POST("/massassign/cph")
    Call<JsonObject> assignCPH(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);

    @POST("/massassign/loc")
    Call<JsonObject> assignLoc(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);

    @POST("/massassign/dep")
    Call<JsonObject> assignDep(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);

    //Multipart
    @POST("/client/upload_log")
    @Multipart
    Call<ResponseBody> upload_glog(@Header("Authorization") String token, @Header("email") String email, @Part("enctype") RequestBody enctype, @Part MultipartBody.Part file);


    //auto approve
    @POST("/client/auto_approve_mp")
    Call<JsonObject> postAutoApprove(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);

    //manual punches
    @POST("client/manual_punch2")
    Call<JsonObject> postPunch(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);


    @POST("/client/set_default_password")
    Call<JsonObject> Setdefault(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);

    /**
     * Same relative path as postPunch, read with GET and only the two headers.
     */
    @GET("client/manual_punch2")
    Call<JsonObject> getPunch(@Header("Authorization") String token, @Header("email") String email);

    @GET("client/backdate_correction")
    Call<JsonObject> getBackDatePunch(@Header("Authorization") String token, @Header("email") String email);

    /**
     * Slash-prefixed, while getBackDatePunch uses the relative form of the same path.
     */
    @POST("/client/backdate_correction")
    Call<JsonObject> postBackDatePunch(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);

    /**
     * Same endpoint name as setToken but without the leading slash and without the email header.
     * The two reach one URL only when the base URL has no path.
     */
    @POST("client/fcm_token")
    Call<JsonObject> sendTokenToServer(@Header("Authorization") String token, @Body JsonObject jsonObjects);


    @POST("/client/fcm_token")
    Call<JsonObject> setToken(@Header("Authorization") String token, @Header("email") String email,@Body JsonObject jsonObject);

    @HTTP(method = "DELETE", path = "/client/fcm_token", hasBody = true)
    Call<JsonObject> deleteFCMToken(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);

    @POST("/client/issue_chat_notif")
    Call<JsonObject> sendChatNotification(@Header("Authorization") String token, @Header("email") String email, @Body JsonObject jsonObject);

    /**
     * Shares its path with logoutUserWilling. This variant sends no Authorization header, only the
     * body.
     */
    @POST("client/logout")
    Call<JsonObject> logoutUser(@Body JsonObject jsonObject);

    /**
     * Adds the Authorization header to the same logout request.
     */
    @POST("client/logout")
    Call<JsonObject> logoutUserWilling(@Header("Authorization") String token,@Body JsonObject jsonObject);

    //FAQ

    @GET("client/FAQ")
    Call<JsonObject> getFAQ(@Header("Authorization") String token, @Header("email") String email);

    /**
     * Reads from the same path that patchcreditrequest writes to with POST.
     */
    @GET("client/credit_request")
    Call<JsonObject> requested_credit(@Header("Authorization") String token,@Header("email") String email);
    @POST("/client/task")
    Call<JsonObject> post_task(@Header("Authorization") String token,@Header("email") String email,@Body JsonObject jsonObject);
    @GET("client/task")
    Call<JsonObject> get_task(@Header("Authorization") String token,@Header("email") String email);
    @POST("/client/change_email1")
    Call<JsonObject> sendEmailOTP(@Header("Authorization") String token,@Header("email") String email, @Body JsonObject jsonObject);
    @POST("/client/change_email2")
    Call<JsonObject> validateEmailOTP(@Header("Authorization") String token,@Header("email") String email, @Body JsonObject jsonObject);

    /**
     * Relative path, taking only the token and the JSON body, with no email header.
     */
    @POST("client/payment")
    Call<JsonObject> initiatePay(@Header("Authorization") String token,@Body JsonObject jsonObject);

    /**
     * Sent as POST despite its name, to the path requested_credit reads.
     */
    @POST("/client/credit_request")
    Call<JsonObject> patchcreditrequest(@Header("Authorization") String token,@Header("email") String email,@Body JsonObject jsonObject);

    @GET("client/expense")
    Call<JsonObject> getexpense(@Header("Authorization") String token,@Header("email") String email);
    /**
     * Also a POST despite its name, pairing with getexpense on one path.
     */
    @POST("/client/expense")
    Call<JsonObject> patchexpense(@Header("Authorization") String token,@Header("email") String email,@Body JsonObject jsonObject);

    @PUT("/client/leave_request")
    Call<JsonObject> patchleaverequest(@Header("Authorization") String token,@Header("email") String email,@Body JsonObject jsonObject);

    @POST("/client/leave_request")
    Call<JsonObject> postleaverequest(@Header("Authorization") String token,@Header("email") String email,@Body JsonObject jsonObject);

    @GET("client/leave_request")
    Call<JsonObject> requested_leave(@Header("Authorization") String token,@Header("email") String email);
}
