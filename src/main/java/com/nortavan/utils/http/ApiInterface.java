/*
 * Declares the Retrofit endpoints of the app server. Each method maps one relative path to one
 * request, and ApiClient's Retrofit instance builds an implementation through create, as
 * getAmazonToken in AmazonCredentialProviderLocal does. Callers enqueue or execute the returned
 * Call once, and clone it if the same call must run again. Most methods send form-encoded POST
 * bodies, some send multipart bodies and a few are bodiless GETs. The Authorization value is
 * passed per call by the caller and is not added anywhere here. Every form method needs at least
 * one @Field, or Retrofit rejects the interface when the method is first used.
 */
package com.nortavan.utils.http;

import com.nortavan.model.ModelAmazonToken;
import com.nortavan.model.ModelBase;
import com.nortavan.model.ModelCategoryList;
import com.nortavan.model.ModelChannel;
import com.nortavan.model.ModelChannelVideoUpload;
import com.nortavan.model.ModelCountry;
import com.nortavan.model.ModelDash;
import com.nortavan.model.ModelFanList;
import com.nortavan.model.ModelFavorite;
import com.nortavan.model.ModelFeatureList;
import com.nortavan.model.ModelFirebaseUser;
import com.nortavan.model.ModelGenerateLink;
import com.nortavan.model.ModelGenre;
import com.nortavan.model.ModelHomeVideo;
import com.nortavan.model.ModelHomeVideoNew;
import com.nortavan.model.ModelIVS;
import com.nortavan.model.ModelLanguage;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelLogin;
import com.nortavan.model.ModelNotification;
import com.nortavan.model.ModelPostComment;
import com.nortavan.model.ModelRegister;
import com.nortavan.model.ModelRequestLiveStreaming;
import com.nortavan.model.ModelSearchContent;
import com.nortavan.model.ModelSearchMain;
import com.nortavan.model.ModelSearchVideo;
import com.nortavan.model.ModelSeeAllVideo;
import com.nortavan.model.ModelSingleVideo;
import com.nortavan.model.ModelState;
import com.nortavan.model.ModelSubGenre;
import com.nortavan.model.ModelSuggestionUniqueName;
import com.nortavan.model.ModelVideoKeyword;
import com.nortavan.model.ModelVideoSuggestion;
import com.nortavan.model.WebsiteModes;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {


    /**
     * Paging is sent as text: start=0 and limit=10 go as the strings "0" and "10". This endpoint
     * names the field video_types, while seeAllVideo uses video_type.
     */
    @FormUrlEncoded
    @POST("appdashboard/see_all_slider_video")
    Call<ModelSeeAllVideo> SeeAllSliderVideo(@Header("Authorization") String key, @Field("video_types") String video_type, @Field("mode") String mode, @Field("genre_id") String genreId, @Field("start") String start, @Field("limit") String limit, @Field("genre_level") String genre_level);

    /**
     * The header value is sent exactly as the caller passes it, with no prefix added here.
     */
    @FormUrlEncoded
    @POST("appdashboard/add_to_favorite")
    Call<ModelBase> addToFav(@Header("Authorization") String key, @Field("post_id") String postid);

    /**
     * The argument named postid is sent as the user_id field, so callers pass the id of a user.
     */
    @FormUrlEncoded
    @POST("appdashboard/becomeFan")
    Call<ModelBase> becomeFan(@Header("Authorization") String key, @Field("user_id") String postid);

    /**
     * Sends ac_type only, with no Authorization header.
     */
    @FormUrlEncoded
    @POST("authentication/choose_primary_type")
    Call<ModelCategoryList> chooseYourType(@Field("ac_type") String acType);

    @Multipart
    @POST("appdashboard/upload_profile_image")
    Call<ModelBase> uploadImage(
            @Header("Authorization") String key,
            @Part MultipartBody.Part file
    );

    /**
     * Only a video_key string is sent in a form body, not the video bytes.
     */
    @FormUrlEncoded
    @POST("appdashboard/upload_profile_video")
    Call<ModelBase> uploadCoverVideo(@Header("Authorization") String key,@Field("video_key") String video_key);

    /**
     * All eighteen fields are Strings bound by position. Swapping two parameters still compiles
     * but sends values under the wrong field names. The reply is decoded as ModelLogin, not
     * ModelBase.
     */
    @FormUrlEncoded
    @POST("authentication/set_artist_info")
    Call<ModelLogin> saveProfile(
            @Header("Authorization") String key,
            @Field("user_name") String userName,
            @Field("user_email") String email,
            @Field("uc_gender") String gender,
            @Field("uc_dob") String dob,
            @Field("user_phone") String phone,
            @Field("user_address") String address,
            @Field("country") String country,
            @Field("state") String state,
            @Field("city") String city,
            @Field("user_accesslevel") String accesslevel,
            @Field("user_category") String category,
            @Field("user_primaryType") String primaryType,
            @Field("cont_name") String cont_name,
            @Field("phone") String cont_phone,
            @Field("email") String cont_email,
            @Field("uniq_name") String ac_uniqname,
            @Field("sigup_acc_type") String signup_acc_type,
            @Field("registered_by") String registered_by);

    /**
     * The mode goes in mode_id here, while other list endpoints use mode.
     */
    @FormUrlEncoded
    @POST("appdashboard/see_all_mychannel_video")
    Call<ModelSeeAllVideo> seeAllChannelVideo(@Header("Authorization") String key, @Field("user_id") String userId, @Field("mode_id") String modeId, @Field("start") String start, @Field("limit") String limit);


    /**
     * Sends no Authorization header, and the argument named userId goes out as target.
     */
    @FormUrlEncoded
    @POST("appdashboard/generate_share_link")
    Call<ModelGenerateLink> generateLink(@Field("target") String userId);

    /**
     * Sends a start offset but no limit field.
     */
    @FormUrlEncoded
    @POST("appdashboard/dashboard")
    Call<ModelDash> getDashboardData(@Header("Authorization") String authorization, @Field("start") String start);

    @FormUrlEncoded
    @POST("appdashboard/my_channel")
    Call<ModelChannel> getChannelVideo(@Header("Authorization") String authorization, @Field("user_id") String userId);

    /**
     * One endpoint takes both action_type and a separate dislike field.
     */
    @FormUrlEncoded
    @POST("appdashboard/action_on_post")
    Call<ModelBase> postActionLike(@Header("Authorization") String authorization, @Field("pub_id") String pubId, @Field("action_type") String actionType, @Field("dislike") String dislike);

    /**
     * Sends no Authorization header. The fcm_token argument is sent as firebase_token, and the
     * reply is a ModelLogin like loginUser's.
     */
    @FormUrlEncoded
    @POST("authentication/social_login")
    Call<ModelLogin> signUpWithSocial(@Field("user_email") String userEmail,
                                      @Field("user_social") String user_social,
                                      @Field("user_name") String user_name,
                                      @Field("login_type") String loginType,
                                      @Field("firebase_token") String fcm_token,
                                      @Field("sigup_acc_type") String signup_acc_type,
                                      @Field("registered_by") String registered_by);

    /**
     * The password travels in the form body as u_pwd. The reply type is ModelRegister.
     */
    @FormUrlEncoded
    @POST("authentication/register_email")
    Call<ModelRegister> signUpUser(@Field("u_em") String userEmail,
                                   @Field("u_pwd") String u_pwd,
                                   @Field("user_name") String user_name,
                                   @Field("sigup_acc_type") String signup_acc_type,
                                   @Field("registered_by") String registered_by);

    /**
     * The argument named userId is sent as pub_id, alongside com_text and parent_id.
     */
    @FormUrlEncoded
    @POST("appdashboard/save_comment")
    Call<ModelBase> saveComment(@Header("Authorization") String authorization, @Field("pub_id") String userId, @Field("com_text") String comment, @Field("parent_id") String parentId);

    /**
     * Sends no Authorization header. Paging uses start and limit, plus parent_id, reply and the
     * TimeZoneOffset string shared by several list endpoints.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_comment")
    Call<ModelPostComment> getComment(@Field("pub_id") String puID, @Field("start") String page, @Field("limit") String limit, @Field("parent_id") String pID, @Field("reply") String reply, @Field("TimeZoneOffset") String timezone);

    @GET("authentication/signupFeaturesList")
    Call<ModelFeatureList> getFeatureList(@Header("Authorization") String authorization);

    @GET("appdashboard/requestForLiveStreaming")
    Call<ModelRequestLiveStreaming> requestForLiveStreaming(@Header("Authorization") String authorization);

    /**
     * Takes neither a header nor parameters.
     */
    @GET("appdashboard/getAllModes")
    Call<WebsiteModes> getWebsiteModes();

    @FormUrlEncoded
    @POST("appdashboard/remove_my_profile")
    Call<ModelBase> removeMyProfile(@Header("Authorization") String authorization, @Field("type") String type);

    @GET("authentication/getCountry")
    Call<ModelCountry> getCountry();

    /**
     * Country is sent as a form field, and the reply is decoded as ModelState.
     */
    @FormUrlEncoded
    @POST("authentication/getStates")
    Call<ModelState> getStates(@Field("country") String country);

    /**
     * Location fields go as uc_country, uc_state and uc_city here, not as the country, state and
     * city names used by saveProfile.
     */
    @FormUrlEncoded
    @POST("appdashboard/update_user_info")
    Call<ModelBase> updateUserInfo(@Header("Authorization") String authorization,
                                   @Field("user_name") String name,
                                   @Field("uc_gender") String gender,
                                   @Field("uc_dob") String dob,
                                   @Field("user_phone") String number,
                                   @Field("user_address") String address,
                                   @Field("uc_country") String country,
                                   @Field("uc_state") String state,
                                   @Field("uc_city") String city);

    /**
     * start, limit and TimeZoneOffset are all sent as text.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_my_favorite_video")
    Call<ModelFavorite> getFavorite(@Header("Authorization") String authorization, @Field("start") String start, @Field("limit") String limit, @Field("TimeZoneOffset") String timezone);

    @FormUrlEncoded
    @POST("authentication/update_user_setting")
    Call<ModelBase> setNotificationStatus(@Header("Authorization") String authorization, @Field("noti_status") String notiStatus);

    /**
     * post_id, status and type are sent together, so one endpoint serves more than one kind of
     * target.
     */
    @FormUrlEncoded
    @POST("appdashboard/update_status")
    Call<ModelBase> setPrivacy(@Header("Authorization") String authorization, @Field("post_id") String postId, @Field("status") String status, @Field("type") String type);

    @FormUrlEncoded
    @POST("appdashboard/get_notification")
    Call<ModelNotification> getNotification(@Header("Authorization") String authorization, @Field("start") String start, @Field("limit") String limit, @Field("TimeZoneOffset") String timezone);

    /**
     * Sends seven fields with the header, including get_more_post and publish_id.
     */
    @FormUrlEncoded
    @POST("appdashboard/profile")
    Call<ModelLoggedProfile> getProfileInfo(@Header("Authorization") String authorization, @Field("user_id") String userId, @Field("start") String start, @Field("limit") String limit, @Field("get_more_post") String getMorePost, @Field("TimeZoneOffset") String timezone, @Field("publish_id") String publish_id);

    /**
     * Uses the same path as getProfileInfo but sends no header, TimeZoneOffset or publish_id. It
     * decodes the reply into the nested ModelLoggedProfile.publishPost type.
     */
    @FormUrlEncoded
    @POST("appdashboard/profile")
    Call<ModelLoggedProfile.publishPost> getMorePost(@Field("user_id") String userId, @Field("start") String start, @Field("limit") String limit, @Field("get_more_post") String getMorePost);

    /**
     * The ids go as named RequestBody parts beside the unnamed image part. No Authorization header
     * is sent.
     */
    @Multipart
    @POST("appdashboard/upload_channel_thumb")
    Call<ModelBase> setThumbImage(@Part("user_id") RequestBody userId, @Part("post_id") RequestBody postId, @Part MultipartBody.Part imageFile);

    @FormUrlEncoded
    @POST("appdashboard/get_channel_thumbs")
    Call<ModelChannelVideoUpload> getThumbImage(@Field("post_id") String postId);

    /**
     * The reply is decoded as ModelGenre, and sub-genres come from getSubGenreList.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_genre_list")
    Call<ModelGenre> getGenreList(@Field("mode_id") String modeId);

    @FormUrlEncoded
    @POST("appdashboard/get_language_list")
    Call<ModelLanguage> getLanguage(@Field("uc_type") String userCategory);

    /**
     * Sends user_id only, with no header.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_ivs_info")
    Call<ModelIVS> getIVSInfo(@Field("user_id") String userId);


    /**
     * Sends user_uname and returns ModelSuggestionUniqueName.
     */
    @FormUrlEncoded
    @POST("authentication/isUniequeNameExists")
    Call<ModelSuggestionUniqueName> getUserSuggestions(@Field("user_uname") String userName);

    @FormUrlEncoded
    @POST("appdashboard/get_tag_list")
    Call<ModelVideoKeyword> getVideoKeyword(@Field("keyword") String keyword);

    /**
     * The video_url and video_key strings identify media uploaded elsewhere. No header is sent.
     */
    @FormUrlEncoded
    @POST("appdashboard/upload_channel_video")
    Call<ModelChannelVideoUpload> uploadChannelVideo(
            @Field("user_id") String user_id,
            @Field("video_url") String video_url,
            @Field("video_key") String video_key);

    /**
     * Fourteen positional String fields. The cover_video_key argument goes out as
     * social_cover_video, and no header is sent.
     */
    @FormUrlEncoded
    @POST("appdashboard/submit_channel_form")
    Call<ModelBase> updateVideo(
            @Field("post_id") String postId,
            @Field("mode") String mode,
            @Field("genre") String genre,
            @Field("category") String category,
            @Field("language") String language,
            @Field("age_restr") String ageRestriction,
            @Field("title") String title,
            @Field("description") String description,
            @Field("tag") String tag,
            @Field("social") String social,
            @Field("social_cover_video") String cover_video_key,
            @Field("user_id") String user_id,
            @Field("privacy_status") String privacy_status,
            @Field("subgenre_id") String subgenre_id);

    /**
     * Shares the homeVideo path with getHomeVideoNew and sends the same fields. The two differ
     * only in the type the reply is decoded into.
     */
    @FormUrlEncoded
    @POST("appdashboard/homeVideo")
    Call<ModelHomeVideo> getHomeVideo(
            @Header("Authorization") String authorization, @Header("device") String device,
            @Field("mode") String mode,
            @Field("genre_id") String genre_id,
            @Field("limit") String limit,
            @Field("start") String start,
            @Field("TimeZoneOffset") String timezone);

    @FormUrlEncoded
    @POST("appdashboard/homeVideo")
    Call<ModelHomeVideoNew> getHomeVideoNew(
            @Header("Authorization") String authorization,
            @Header("device") String device,
            @Field("mode") String mode,
            @Field("genre_id") String genre_id,
            @Field("limit") String limit,
            @Field("start") String start,
            @Field("TimeZoneOffset") String timezone);

    /**
     * Sends genre_level with genre_id, as SeeAllSliderVideo does.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_genre_video")
    Call<ModelHomeVideoNew> getGenreVideo(
            @Header("Authorization") String authorization,
            @Field("genre_id") String genre_id,
            @Field("genre_level") String genre_level,
            @Field("TimeZoneOffset") String timezone);


    @FormUrlEncoded
    @POST("appdashboard/make_feature_video")
    Call<ModelBase> featureVideo(@Header("Authorization") String key, @Field("post_id") String postId);

    /**
     * Sends post_id under the Authorization header, like featureVideo.
     */
    @FormUrlEncoded
    @POST("appdashboard/delete_channel_Video")
    Call<ModelBase> deleteChannel(@Header("Authorization") String key, @Field("post_id") String postId);

    /**
     * The genre argument is sent as parentgenre_id.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_subgenre_list")
    Call<ModelSubGenre> getSubGenreList(@Field("parentgenre_id") String genre);

    /**
     * Sends a device header without Authorization. The tag field goes with puid and pid.
     */
    @FormUrlEncoded
    @POST("appdashboard/load_player_next_video")
    Call<ModelVideoSuggestion> getSuggestion(
            @Header("device") String deviceType,
            @Field("puid") String pUID,
            @Field("pid") String pID,
            @Field("limit") String limit,
            @Field("start") String start,
            @Field("tag") String tag,
            @Field("TimeZoneOffset") String timezone);

    /**
     * Ten named text parts plus an unnamed thumbnail part. schedule and scheduled_time are sent as
     * separate parts.
     */
    @Multipart
    @POST("appdashboard/submitLiveStreamForm")
    Call<ModelBase> submitLiveStreamForm(@Header("Authorization") String authorization,
                                         @Part("mode") RequestBody modeId,
                                         @Part("genre") RequestBody genreId,
                                         @Part("category") RequestBody typeId,
                                         @Part("language") RequestBody languageId,
                                         @Part("age_restr") RequestBody ageRes,
                                         @Part("title") RequestBody title,
                                         @Part("description") RequestBody description,
                                         @Part("privacy_status") RequestBody statusId,
                                         @Part("schedule") RequestBody schedule,
                                         @Part("scheduled_time") RequestBody scheduled_time,
                                         @Part MultipartBody.Part thumbnailImage);


    /**
     * Text parts plus an unnamed thumbnail part. publish_id and remove_media_post travel with the
     * content.
     */
    @Multipart
    @POST("appdashboard/create_social_post")
    Call<ModelBase> createSocialPost(@Header("Authorization") String authorization,
                                     @Part("publish_content") RequestBody description,
                                     @Part("publish_id") RequestBody publish_id,
                                     @Part("remove_media_post") RequestBody removeMediaPost,
                                     @Part("video_key") RequestBody video_key,
                                     @Part MultipartBody.Part thumbnailImage);

    /**
     * Sends both the Authorization and the device headers.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_single_video")
    Call<ModelSingleVideo> getSingleVideoDetails(@Header("Authorization") String key,
                                                 @Header("device") String deviceType,
                                                 @Field("post_id") String postId);

    /**
     * The post and user ids go as share_pid and share_uid.
     */
    @FormUrlEncoded
    @POST("appdashboard/share_post_to_me")
    Call<ModelBase> sharePostToMe(@Header("Authorization") String key,
                                  @Field("share_pid") String post_id,
                                  @Field("share_uid") String user_id);

    /**
     * Sends user_id, share_status and reference_id.
     */
    @FormUrlEncoded
    @POST("appdashboard/shareon_discovered_asnoti")
    Call<ModelBase> shareAsNotification(@Header("Authorization") String key,
                                        @Field("user_id") String user_id,
                                        @Field("share_status") String share_status,
                                        @Field("reference_id") String reference_id);

    /**
     * The mode_type argument is sent as mode_id.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_my_fanlist")
    Call<ModelFanList> getFanList(@Header("Authorization") String key, @Field("mode_id") String mode_type);

    /**
     * Sends the verify_code field without any header.
     */
    @FormUrlEncoded
    @POST("authentication/verify_email")
    Call<ModelBase> verifyEmail(@Field("verify_code") String verifyCode);

    /**
     * The argument named fanName goes out as uniq_name, together with user_id.
     */
    @FormUrlEncoded
    @POST("authentication/set_unique_username")
    Call<ModelBase> createPublicURL(@Header("Authorization") String key, @Field("uniq_name") String fanName, @Field("user_id") String userId);

    /**
     * Sends the password as u_pwd in the form body, with no header, and decodes a ModelLogin.
     */
    @FormUrlEncoded
    @POST("authentication/allow_login_access")
    Call<ModelLogin> loginUser(@Field("u_em") String userEmail, @Field("u_pwd") String u_pwd, @Field("firebase_token") String firebase_token);

    /**
     * Sends no Authorization header. The key field is sent along with the email and the new
     * password.
     */
    @FormUrlEncoded
    @POST("authentication/reset_password")
    Call<ModelBase> resetPassword(@Field("forgot_email") String forgot_email, @Field("key") String key, @Field("pwd") String pwd);

    /**
     * The reply body is converted into a List, not into a single wrapper object.
     */
    @FormUrlEncoded
    @POST("appdashboard/search_user")
    Call<List<ModelFirebaseUser>> searchFirebaseUsers(@Field("search") String key);

    /**
     * Uses the singular video_type field, unlike SeeAllSliderVideo.
     */
    @FormUrlEncoded
    @POST("appdashboard/see_search_screen_video")
    Call<ModelSeeAllVideo> seeAllVideo(@Header("Authorization") String key, @Field("video_type") String video_type, @Field("start") String start, @Field("limit") String limit);

    /**
     * Paging uses the start and limit fields, here named currentpage and count in the signature.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_mysearch_content_new")
    Call<ModelSearchVideo> searchVideoAndPeople(@Header("Authorization") String key,@Field("search_query") String search,
                                                @Field("start") String currentpage,@Field("limit") String count, @Field("TimeZoneOffset") String timezone);

    @FormUrlEncoded
    @POST("appdashboard/search_content")
    Call<ModelSearchContent> searchContent(@Field("search") String search);

    /**
     * Sends the old password, the new password and the confirmation as three separate fields.
     */
    @FormUrlEncoded
    @POST("appdashboard/update_user_password")
    Call<ModelBase> updatePassword(@Header("Authorization") String key, @Field("old_password") String old_pwd,
                                   @Field("new_password") String new_password, @Field("confirm_password") String con_password);

    /**
     * The argument named user_id is sent as post_id.
     */
    @FormUrlEncoded
    @POST("appdashboard/search_screen_video")
    Call<ModelSearchMain> getSearchMain(@Header("Authorization") String key, @Field("post_id") String user_id);

    /**
     * The argument named user_id is sent as thumb_id, and no header is sent.
     */
    @FormUrlEncoded
    @POST("appdashboard/update_thumb_status")
    Call<ModelBase> updateThumb(@Field("thumb_id") String user_id);

    @FormUrlEncoded
    @POST("appdashboard/give_your_vote")
    Call<ModelBase> voteVideo(@Header("Authorization") String key, @Field("post_id") String pid);

    /**
     * AmazonCredentialProviderLocal.getAmazonToken calls this endpoint and reads the reply's
     * status, exp_timestamp and provided identity.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_id_tokens")
    Call<ModelAmazonToken> getAmazonToken(@Header("Authorization") String key, @Field("user_uname") String userName);

    /**
     * The user's input goes as a single livestream_user_input string.
     */
    @FormUrlEncoded
    @POST("authentication/sendRequestToLiveStream")
    Call<ModelBase> sendRequestToLiveStream(@Header("Authorization") String key, @Field("livestream_user_input") String data);

    /**
     * Paging uses the start and limit fields plus TimeZoneOffset, and the reply is decoded as a
     * ModelLoggedProfile.
     */
    @FormUrlEncoded
    @POST("appdashboard/get_social_post")
    Call<ModelLoggedProfile> getSocialPost(@Header("Authorization") String key, @Field("pub_uid") String puid, @Field("type") String type, @Field("start") String start, @Field("limit") String limit, @Field("TimeZoneOffset") String timezone);
}
