/*
 * Declares the Retrofit endpoints for recording a payment result and for uploading a file together
 * with a user id and an extension. Retrofit generates the implementation, and each method only
 * builds a Call: nothing is sent until the caller executes or enqueues it. The two payment methods
 * post form-encoded fields and parse the reply into the shared payment response model. The two
 * upload methods post multipart bodies and read the reply as a String.
 */
package com.evbeto.interfaces;

import com.evbeto.model.PayTMDetailResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiConfig {

    @FormUrlEncoded
    @POST("PaymentDetail?")
    public Call<PayTMDetailResponse> paymentDetail(@Field("TxnID") String TxnID,
                                            @Field("MobileNo") String MobileNo,
                                            @Field("PaymentStatus") String STATUS,
                                            @Field("BankID") String bankId,
                                            @Field("PaymentMode") String PaymentMode);

    /**
     * Sends the same five fields as paymentDetail plus a checksum field and OrderID, posts them to
     * a different path and parses the reply into the same response type.
     */
    @FormUrlEncoded
    @POST("PaytmDetail?")
    public Call<PayTMDetailResponse> payTMDetails(@Field("TxnID") String TxnID,
                                                  @Field("MobileNo") String MobileNo,
                                                  @Field("PaymentStatus") String STATUS,
                                                  @Field("BankID") String bankId,
                                                  @Field("PaymentMode") String PaymentMode,
                                                  @Field("paytmChecksum") String paytmChecksum,
                                                  @Field("OrderID") String orderId);

    /**
     * The file part carries its own name and headers. The RequestBody passed as mobile is sent as
     * the userid part, and the one passed as name as the extension part. A String result needs the
     * Retrofit instance to have a converter that can produce a String.
     */
    @Multipart
    @POST("UploadResumeAndroid")
    Call<String> uploadFile(@Part MultipartBody.Part file,@Part("userid") RequestBody mobile, @Part("extension") RequestBody name);

    /**
     * Builds the same three-part body as uploadFile and posts it to the profile picture path.
     */
    @Multipart
    @POST("UploadProfilePicByPhone")
    Call<String> uploadProfilePic(@Part MultipartBody.Part file,@Part("userid") RequestBody mobile, @Part("extension") RequestBody name);
}
