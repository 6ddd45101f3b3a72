/*
 * Wraps the server calls behind the channel video upload screen and hands every result back
 * through the ChannelUpload callback. Each public method builds a Retrofit service from ApiClient
 * and enqueues one request. On response it forwards the body only when the status marks success;
 * otherwise it reports an error or does nothing. Results reach the shared error and success
 * methods with a string tag naming the request, so one implementor can tell them apart. Some calls
 * show the ProjectUtils progress dialog and dismiss it in both response and failure, and the
 * implementor must also be an Activity because the constructor uses it as the Context.
 */
package com.nortavan.ui.uploadchvideo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nortavan.model.ModelAmazonToken;
import com.nortavan.model.ModelBase;
import com.nortavan.model.ModelChannelVideoUpload;
import com.nortavan.model.ModelGenre;
import com.nortavan.model.ModelIVS;
import com.nortavan.model.ModelLanguage;
import com.nortavan.model.ModelSubGenre;
import com.nortavan.model.ModelVideoKeyword;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.utils.MultipartPostRequest;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreChannelUpload {

    /**
     * Receives every result; the same object serves as the Context for the dialogs and for the
     * multipart upload.
     */
    ChannelUpload channelUpload;

    private Context mContext;
    private Call<ModelBase> modelBaseCall;

    /**
     * Listener for multipart uploads: it always dismisses the progress dialog first, then forwards
     * only results tagged "thumbImage", which is the tag uploadCustomThumb sends.
     */
    MultipartPostRequest multipartPostRequest = new MultipartPostRequest(mContext, modelBaseCall, new MultipartPostRequest.PostResponse() {
        @Override
        public void success(String message, String tag) {
            ProjectUtils.pauseProgressDialog();
            if ("thumbImage".equals(tag)) {
                channelUpload.success(message, tag);
            }
        }

        @Override
        public void error(String message, String tag) {
            ProjectUtils.pauseProgressDialog();
            if ("thumbImage".equals(tag)) {
                channelUpload.error(message, tag);
            }
        }
    });

    public PreChannelUpload(ChannelUpload channelUpload) {
        this.channelUpload = channelUpload;
        // The cast throws ClassCastException unless the ChannelUpload implementor is an Activity.
        this.mContext = (Activity) this.channelUpload;
    }

    /**
     * Requests upload credentials for the user held in ActivityBase. Only a status of "1" reaches
     * amazonTokenDetails, and any other status or an empty body produces no callback. A network
     * failure is reported with the same message and "language" tag that getLanguageData uses.
     */
    public void getAmazonToken(){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelAmazonToken> call = apiService.getAmazonToken(ActivityBase.localUserToken
                ,ActivityBase.localUserUName);
        call.enqueue(new Callback<ModelAmazonToken>() {
            @Override
            public void onResponse(Call<ModelAmazonToken> call, Response<ModelAmazonToken> response) {
                if (response.body() != null) {
                    response.code();
                    if ("1".equalsIgnoreCase(response.body().getStatus())) {
                        channelUpload.amazonTokenDetails(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelAmazonToken> call, Throwable t) {
                // Log error here since request failed
                Log.e("TAG", t.toString());
                channelUpload.error("No Language Found", "language");
            }
        });
    }

    public void getIVSInfo(){
        // Shown before the request and dismissed first in both callbacks, whatever the outcome.
        ProjectUtils.showProgressDialog(mContext, false, "Please wait...");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelIVS> call = apiService.getIVSInfo(ActivityBase.localUserID);
       call.enqueue(new Callback<ModelIVS>() {
           @Override
           public void onResponse(Call<ModelIVS> call, Response<ModelIVS> response) {
               ProjectUtils.pauseProgressDialog();
               // Unlike the other calls, the body is forwarded without checking its status.
               if (response.body() != null)
                   channelUpload.showIVSInfo(response.body());
           }


           @Override
           public void onFailure(Call<ModelIVS> call, Throwable t) {
               ProjectUtils.pauseProgressDialog();
               Log.e("TAG", t.toString());
               channelUpload.error("No Language Found", "language");
           }
       });
    }

    /**
     * Fetches the language list for the given nada value; only status "1" reaches setLanguage, and
     * any other status or an empty body leaves the implementor uncalled.
     */
    public void getLanguageData(String nada) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelLanguage> call = apiService.getLanguage(nada);
        call.enqueue(new Callback<ModelLanguage>() {
            @Override
            public void onResponse(Call<ModelLanguage> call, Response<ModelLanguage> response) {
                if (response.body() != null) {
                    response.code();
                    if ("1".equalsIgnoreCase(response.body().getStatus())) {
                        channelUpload.setLanguage(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelLanguage> call, Throwable t) {
                // Log error here since request failed
                Log.e("TAG", t.toString());
                channelUpload.error("No Language Found", "language");
            }
        });
    }

    public void getGenreList(String lang) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelGenre> call = apiService.getGenreList(lang);
        call.enqueue(new Callback<ModelGenre>() {
            @Override
            public void onResponse(Call<ModelGenre> call, Response<ModelGenre> response) {
                if (response.body() != null) {
                    response.code();
                    // ModelGenre's status is compared as a number, while the other models here
                    // compare the string "1"; only the genre list itself is passed on.
                    if (response.body().getStatus() == 1) {
                        channelUpload.setGenre(response.body().getGenre_list());
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelGenre> call, Throwable t) {
                // Log error here since request failed
                Log.e("TAG", t.toString());
                channelUpload.error("No Genre Found", "genre");
            }
        });
    }

    /**
     * Loads the sub-genres of one genre, identified by its id; success passes the whole
     * ModelSubGenre body.
     */
    public void getSubGenreList(String genreId) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelSubGenre> call = apiService.getSubGenreList(genreId);
        call.enqueue(new Callback<ModelSubGenre>() {
            @Override
            public void onResponse(Call<ModelSubGenre> call, Response<ModelSubGenre> response) {
                if (response.body() != null) {
                    response.code();
                    if (response.body().getStatus().equals("1")) {
                        channelUpload.setSubGenre(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelSubGenre> call, Throwable t) {
                // Log error here since request failed
                Log.e("TAG", t.toString());
                channelUpload.error("No Genre Found", "genre");
            }
        });
    }

    public void getThumbImage(String channelId) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ModelChannelVideoUpload> call = apiService.getThumbImage(channelId);
        call.enqueue(new Callback<ModelChannelVideoUpload>() {
            @Override
            public void onResponse(Call<ModelChannelVideoUpload> call, Response<ModelChannelVideoUpload> response) {
                if (response.body() != null) {
                    response.code();
                    if ("1".equalsIgnoreCase(response.body().getStatus())) {
                        // Success, refusal and failure all use the "getThumbImage" tag, which
                        // separates these thumbnails from the ones uploadVideoPath returns through
                        // the same setThumbImage.
                        channelUpload.setThumbImage(response.body(), "getThumbImage");
                    } else {
                        channelUpload.error("this is message" + response.body().getMessage(), "getThumbImage");
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelChannelVideoUpload> call, Throwable t) {
                channelUpload.error("No Image Available", "getThumbImage");
            }
        });
    }

    /**
     * Starts the multipart cover upload of a local file for a video; the dialog shown here is
     * dismissed by the multipartPostRequest listener, which reports back under the "thumbImage"
     * tag.
     */
    public void uploadCustomThumb(String videoId, String path) {

        ProjectUtils.showProgressDialog(mContext, true, "Please wait...");
        multipartPostRequest.uploadVideoCover(mContext, ActivityBase.localUserID, "thumbImage", path, videoId);
    }

    /**
     * Sends the chosen thumbnail number. The server message goes back under the "updateThumb" tag
     * on both success and refusal, and a network failure sends a fixed message with the same tag.
     */
    public void updateThumb(int pos) {

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Concatenation turns the int into text, so 12 is sent as "12".
        Call<ModelBase> call = apiService.updateThumb("" + pos);
        call.enqueue(new Callback<ModelBase>() {
            @Override
            public void onResponse(Call<ModelBase> call, Response<ModelBase> response) {
                if (response.body() != null) {
                    response.code();
                    if ("1".equalsIgnoreCase(response.body().getStatus())) {
                        channelUpload.success(response.body().getMessage(), "updateThumb");
                    } else {
                        channelUpload.error(response.body().getMessage(), "updateThumb");
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelBase> call, Throwable t) {
                channelUpload.error("Something went wrong", "updateThumb");
            }
        });
    }

    public void getVideoTag(String query) {

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Concatenating with an empty string turns a null query into the text "null".
        Call<ModelVideoKeyword> call = apiService.getVideoKeyword("" + query);
        call.enqueue(new Callback<ModelVideoKeyword>() {
            @Override
            public void onResponse(Call<ModelVideoKeyword> call, Response<ModelVideoKeyword> response) {
                if (response.body() != null) {
                    response.code();
                    if ("1".equalsIgnoreCase(response.body().getStatus())) {
                        channelUpload.videoTagData(response.body().getTag_list());
                    }
                }
            }

            // Failures are ignored, so the implementor gets no videoTagData call when no
            // suggestions come back.
            @Override
            public void onFailure(Call<ModelVideoKeyword> call, Throwable t) {
            }
        });
    }

    /**
     * Takes fourteen form values by position: values[0] to values[13] map in order onto the
     * parameters of updateVideo, and any extra values are ignored. With fewer than fourteen,
     * ArrayIndexOutOfBoundsException is thrown at the call below, after the progress dialog has
     * already appeared.
     */
    public void uploadForm(String... values) {
        ProjectUtils.showProgressDialog(mContext, true, "Please wait...");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelBase> call = apiService.updateVideo(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8], values[9], values[10], values[11], values[12], values[13]);
        call.enqueue(new Callback<ModelBase>() {
            @Override
            public void onResponse(Call<ModelBase> call, Response<ModelBase> response) {
                ProjectUtils.pauseProgressDialog();
                if (response.body() != null) {
                    if ("1".equalsIgnoreCase(response.body().getStatus())) {
                        // On success the message slot carries the cover video value rather than a
                        // server message, and concatenation turns null into "null".
                        channelUpload.success("" + response.body().getCover_video(), "form");
                    } else {
                        channelUpload.error("" + response.body().getMessage(), "form");
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelBase> call, Throwable t) {
                ProjectUtils.pauseProgressDialog();
                channelUpload.error("Something went wrong", "form");
            }
        });
    }

    /**
     * Registers an uploaded video path for the given user id, together with the signed-in user's
     * id; on success the returned thumbnails go through setThumbImage under the "uploadVideoPath"
     * tag.
     */
    public void uploadVideoPath(String userId, String path) {
        ProjectUtils.showProgressDialog(mContext, true, "Processing Video...");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelChannelVideoUpload> call = apiService.uploadChannelVideo(ActivityBase.localUserID, userId, path);
        call.enqueue(new Callback<ModelChannelVideoUpload>() {
            @Override
            public void onResponse(Call<ModelChannelVideoUpload> call, Response<ModelChannelVideoUpload> response) {
                ProjectUtils.pauseProgressDialog();
                if (response.body() != null) {
                    if ("1".equalsIgnoreCase(response.body().getStatus())) {
                        channelUpload.setThumbImage(response.body(), "uploadVideoPath");
                    } else {
                        channelUpload.error("" + response.body().getMessage(), "uploadVideoPath");
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelChannelVideoUpload> call, Throwable t) {
                // A network failure only closes the dialog; the implementor gets no callback.
                ProjectUtils.pauseProgressDialog();
            }
        });
    }

    /**
     * Callback set that the screen implements, and the constructor also requires the implementor
     * to be an Activity. error and success receive a tag such as "form", "updateThumb" or
     * "getThumbImage" that names the request which produced them.
     */
    public interface ChannelUpload {
        void setLanguage(ModelLanguage modelLanguage);

        void setGenre(ArrayList<ModelGenre.Genre> genres);

        void setSubGenre(ModelSubGenre modelSubGenre);

        void error(String string, String tag);

        void success(String string, String tag);

        void videoTagData(List<String> tags);

        void setThumbImage(ModelChannelVideoUpload body, String tag);


        void amazonTokenDetails(ModelAmazonToken body);

        void showIVSInfo(ModelIVS body);
    }
}
