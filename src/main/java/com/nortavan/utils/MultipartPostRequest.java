/*
 * Sends upload requests through the Retrofit ApiInterface and reports the outcome to a
 * PostResponse listener. Each report is tagged with params[0] so one listener can tell the request
 * kinds apart. uploadVideoCover and uploadPost each choose an API call from params[0], store it in
 * the shared baseCallUploadVideo field and enqueue it. The callbacks dismiss the progress dialog
 * through ProjectUtils before notifying the listener. A server status of "1" counts as success,
 * while any other status, an empty body or a transport failure goes to error.
 */
package com.nortavan.utils;

import android.content.Context;
import android.util.Log;

import com.nortavan.model.ModelBase;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;

public class MultipartPostRequest {

    Context mContext ;
    PostResponse postResponse;
    /**
     * Overwritten by each upload method, so it only refers to the most recently started call.
     */
    Call<ModelBase> baseCallUploadVideo;

    public MultipartPostRequest(Context mContext, Call<ModelBase> baseCallUploadVideo, PostResponse postResponse ) {
        this.mContext = mContext;
        this.postResponse = postResponse;
        this.baseCallUploadVideo =  baseCallUploadVideo;
    }


    public void uploadVideoCover( Context c, String userId,  String...params ) {

        ApiInterface apiServices = ApiClient.getClient().create(ApiInterface.class);

        // params[0] selects the request. covervideo sends params[1] as a plain value, and profile
        // uploads the file at params[1] under the field userfile. thumbImage sends params[1] as
        // text and the file at params[2] under the field image.
        if(params[0].equals("covervideo")) {
            baseCallUploadVideo = apiServices.uploadCoverVideo(userId, params[1]);
        }else if(params[0].equals("profile")) {
            baseCallUploadVideo = apiServices.uploadImage(userId, Method.getMultiPartBody(c,"userfile",  params[1]));
        }else if(params[0].equals("thumbImage")) {
            baseCallUploadVideo = apiServices.setThumbImage(Method.createRequestBody(userId), Method.createRequestBody(params[1]),  Method.getMultiPartBody(c,"image",  params[2]));
        }

        baseCallUploadVideo.enqueue(new Callback<ModelBase>() {
            @Override
            public void onResponse(Call<ModelBase> call, retrofit2.Response<ModelBase> response) {

                // The dialog is dismissed before the listener runs, on success and on error alike.
                ProjectUtils.pauseProgressDialog();
                if(response.body() != null) {

                    if(response.body().getStatus().equalsIgnoreCase("1")) {
                        // For thumbImage the listener gets the server message; for the other kinds
                        // it gets the cover video value from the body.
                        if(params[0].equals("thumbImage")) {
                            postResponse.success(response.body().getMessage(), params[0]);
                        }else {
                            postResponse.success(response.body().getCover_video(), params[0]);
                        }
                    } else {
                        postResponse.error(response.body().getMessage(), params[0]);

                    }
                } else {
                    postResponse.error("Something went wrong.", params[0]);
                }

            }

            @Override
            public void onFailure(Call<ModelBase> call, Throwable t) {
                Log.e("TAG", t.toString());
                ProjectUtils.pauseProgressDialog();
                postResponse.error(t.getLocalizedMessage(), params[0]);
            }
        });
    }

    public void uploadPost( Context c, String userId,  String...params ) {

        ApiInterface apiServices = ApiClient.getClient().create(ApiInterface.class);

        // form settings for stream.
        if("streamDetails".equalsIgnoreCase(params[0])) {
            // streamDetails needs twelve entries: params[1] to params[10] as text parts and the
            // file path at params[11]. Any other params[0] takes six entries, where params[4] is
            // the file path and params[5] is sent right after params[3]. Those two positions must
            // not be swapped.
            baseCallUploadVideo = apiServices.submitLiveStreamForm(userId, Method.createRequestBody(params[1]),
                    Method.createRequestBody(params[2]), Method.createRequestBody(params[3]),
                    Method.createRequestBody(params[4]), Method.createRequestBody(params[5]),
                    Method.createRequestBody(params[6]),Method.createRequestBody(params[7]),
                    Method.createRequestBody(params[8]), Method.createRequestBody(params[9]),
                    Method.createRequestBody(params[10]), Method.getMultiPartBody(c,"userfile",  params[11]));
        }else {
            baseCallUploadVideo = apiServices.createSocialPost(userId, Method.createRequestBody(params[1]),
                    Method.createRequestBody(params[2]), Method.createRequestBody(params[3]),
                    Method.createRequestBody(params[5]), Method.getMultiPartBody(c,"userfile",  params[4]));
        }

        if (baseCallUploadVideo == null) return;

        baseCallUploadVideo.enqueue(new Callback<ModelBase>() {
            @Override
            public void onResponse(Call<ModelBase> call, retrofit2.Response<ModelBase> response) {

                ProjectUtils.pauseProgressDialog();
                if(response.body() != null) {
                    if(response.body().getStatus().equalsIgnoreCase("1")) {
                        postResponse.success(response.body().getMessage(), params[0]);
                    } else {
                        postResponse.error(response.body().getMessage(), params[0]);
                    }
                } else {
                    postResponse.error("Something went wrong.", params[0]);
                }

            }

            @Override
            public void onFailure(Call<ModelBase> call, Throwable t) {
                Log.e("TAG", t.toString());
                // Logs the message and any cause separately because either may be null.
                // String.valueOf turns a null into text so the log call still works.
                Log.e("TAGl", String.valueOf(t.getLocalizedMessage()));
                if (t.getCause() != null) {
                    Log.e("TAGc", String.valueOf(t.getCause().getLocalizedMessage()));
                }
                ProjectUtils.pauseProgressDialog();
                postResponse.error(t.getLocalizedMessage(), params[0]);
            }
        });
    }

    /**
     * The type argument receives params[0] of the upload that finished.
     */
    public interface  PostResponse {
        void success(String msg, String type);
        void error(String msg, String type);
    }

}
