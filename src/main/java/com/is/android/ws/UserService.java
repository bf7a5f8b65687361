/*
 * Retrofit declaration of user, wallet, loyalty and community endpoints that a RestAdapter turns
 * into HTTP calls. Methods that take a Callback or ResponseCallback return at once and deliver
 * their result later through that callback. me and the one-argument getLoyaltyPoints instead block
 * the calling thread and return the parsed body. Most user resources are keyed by an email path
 * segment, while update and user take an id.
 */
package com.is.android.ws;

import com.is.android.model.BankAccount;
import com.is.android.model.Transaction;
import com.is.android.model.Transfer;
import com.is.android.model.User;
import com.is.android.model.ValidResponse;
import com.is.android.model.Wallet;
import com.is.android.model.WalletTransfer;
import com.is.android.model.user.CreateExternalUser;
import com.is.android.model.user.UserLoyalty;
import com.is.android.views.communities.Community;
import com.is.android.ws.request.CheckCommunityCodeRequest;
import com.is.android.ws.request.RegisterUserRequest;
import com.is.android.ws.request.SendCommunityCodeRequest;
import com.is.android.ws.request.UserUpdateRequest;
import com.is.android.ws.response.CheckCommunityCodeResponse;
import com.is.android.ws.response.RegisterUserResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedOutput;

public interface UserService {


    /**
     * Both community-code calls put the community id in the path; check_code parses a
     * CheckCommunityCodeResponse, while send_code reports only through the raw ResponseCallback.
     */
    @POST("/communities/{communityId}/send_code")
    void sendCodeVerification(
            @Body
            SendCommunityCodeRequest codeRequest,
            @Path("communityId")
            String communityId,
            ResponseCallback callback
    );

    @POST("/communities/{communityId}/check_code")
    void validateCode(
            @Path("communityId")
            String communityId,
            @Body
            CheckCommunityCodeRequest checkCodeRequest,
            Callback<CheckCommunityCodeResponse> response
    );

    /**
     * PUT, GET and POST on this one wallets path map to createWallet, getWallet and creditWallet,
     * so the HTTP verb, not the URL, selects the operation.
     */
    @PUT("/users/{email}/wallets")
    void createWallet(@Path("email") String email, @Body TypedOutput nothing, Callback<Wallet> callback);
    
    /**
     * Synchronous twin of the callback overload below on the same endpoint: the caller's thread
     * waits for the reply, so on Android it must not run on the main thread.
     */
    @GET("/users/{email}/points")
    UserLoyalty getLoyaltyPoints(@Path("email") String email);

    @GET("/users/{email}/points")
    void getLoyaltyPoints(@Path("email") String email, Callback<UserLoyalty> callback);
    
    @GET("/users/{email}/wallets")
    void getWallet(@Path("email") String email, Callback<Wallet> callback);
    
    @PUT("/users/{email}/externals")
    void createExternalUser(
    			@Path("email") String email, 
    			@Body final CreateExternalUser externalUser, 
    			final ResponseCallback callback);

    /**
     * The fixed header declares form encoding, so the TypedOutput must already hold form-encoded
     * bytes, because Retrofit writes it as given; logout, save and signin follow the same rule.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/login")
    void login(@Body TypedOutput typedOutput, Callback<RegisterUserResponse> callback);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/users/logout")
    void logout(@Body TypedOutput typedOutput, Callback<ValidResponse> callback);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/users/save")
    void save(@Body TypedOutput typedOutput, Callback<Object> callback);

    /**
     * update and addNewVehicle post the same UserUpdateRequest type to the same /users/{...}
     * template, one filled with an id and the other with an email.
     */
    @Headers("Content-Type: application/json")
    @POST("/users/{id}")
    void update(@Path("id")String id, @Body UserUpdateRequest user, ResponseCallback callback);
    
    @Headers("Content-Type: application/json")
    @POST("/users/{email}")
    void addNewVehicle(@Path("email") String email, @Body UserUpdateRequest addVehicleRequest, ResponseCallback callback);
    
    @GET("/users/{email}/transactions")
    void getTransactions(@Path("email") String email, Callback<List<Transaction>> callback);
    
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/users/register")
    void signin(@Body TypedOutput typedOutput, Callback<RegisterUserResponse> callback);

    @GET("/users/me")
    @Headers("Content-Type: application/json")
    User me();
    
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/users/{email}/image")
    void saveUserImage(@Path("email") String email, @Body TypedOutput avatar, Callback<User> callback);

    @GET("/users/{id}")
    @Headers("Content-Type: application/json")
    void user(@Path("id") String id, Callback<User> callback);

    /**
     * A Callback typed on Response gets Retrofit's raw Response object rather than a converted
     * model.
     */
    @POST("/users/{email}/wallets/transfer")
    void transferFund(@Path("email") String email,
                      @Body BankAccount bankAccount,
                      Callback<Response> callback);

    @GET("/communities/")
    void getCommunitiesEnterprise(
            Callback<List<Community>> callback);


    @GET("/communities//{communityId}/")
    void getCommunity(@Path("communityId") String communityId,
            Callback<Community> callback);

    /**
     * register sends a JSON RegisterUserRequest and parses a RegisterUserResponse, the same result
     * type as login and signin.
     */
    @Headers("Content-Type: application/json")
    @POST("/users")
    void register(@Body RegisterUserRequest user, Callback<RegisterUserResponse> callback);

    @POST("/users/{email}/wallets")
    void creditWallet(
            @Path("email") String email,
            @Body Transfer transfer,
            Callback<WalletTransfer> walletTransferCallback);

    @POST("/users/{email}/password_reset")
    void resetPassword(
            @Path("email")String email,
            @Body TypedOutput nothing,
            ResponseCallback callback
    );
}
