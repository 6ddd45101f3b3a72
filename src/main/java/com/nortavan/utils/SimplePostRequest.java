/*
 * Sends small form-style actions to the server, such as favourites, votes, comments and likes.
 * Each result goes to a PostResponse listener with a tag naming the action. insertData,
 * profilePostComment and profilePostAction build a Retrofit call from their varargs, and the
 * private post method enqueues it and maps the reply. A status of "1" is success and any other
 * status is error.
 */
package com.nortavan.utils;

import android.content.Context;

import com.nortavan.model.ModelBase;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;

public class SimplePostRequest {

    Context mContext ;
    PostResponse postResponse;

    public SimplePostRequest(Context mContext, PostResponse postResponse ) {
        this.mContext = mContext;
        this.postResponse = postResponse;
    }

    public void insertData(String userId, String...params) {

        ApiInterface apiServices = ApiClient.getClient().create(ApiInterface.class);

        Call<ModelBase> baseCallObject = null;

        // on fav.
        if("fav".equalsIgnoreCase(params[1])) {
            // For most actions params[1] is the action name and params[0] the target id. The
            // checks run in order and the first match wins.
            baseCallObject = apiServices.addToFav(userId,  params[0]);
        } else if("vote".equalsIgnoreCase(params[1])) {
            baseCallObject = apiServices.voteVideo(userId,  params[0]);
        } else if("fan".equalsIgnoreCase(params[1])) {
            baseCallObject = apiServices.becomeFan(userId,  params[0]);
        } else if("feature".equalsIgnoreCase(params[1])) {
            baseCallObject = apiServices.featureVideo(userId,  params[0]);
        } else if("privacy".equalsIgnoreCase(params[1])) {
            baseCallObject = apiServices.setPrivacy(userId,  params[0], params[2], params[3]);
        } else if("removeVideo".equalsIgnoreCase(params[1])) {
            baseCallObject = apiServices.removeMyProfile(userId,  params[0]);
        } else if("share".equalsIgnoreCase(params[1])) {
            baseCallObject = apiServices.sharePostToMe(userId,  params[0], params[2]);
        } else if("shareNoti".equalsIgnoreCase(params[1])) {
            // shareNoti passes its values in reverse order: params[3], then params[2], then
            // params[0].
            baseCallObject = apiServices.shareAsNotification(userId,  params[3], params[2], params[0]);
        } else if("passReset".equalsIgnoreCase(params[1])) {
            baseCallObject = apiServices.updatePassword(userId,  params[0], params[2], params[3]);
        } else if("updateProfile".equalsIgnoreCase(params[0])) {
            // updateProfile is the only action read from params[0], and its eight values follow in
            // params[1] to params[8]. The tag handed to post is params[1] in every branch, so for
            // this action the listener receives the first profile value as its type.
            baseCallObject = apiServices.updateUserInfo(userId,  params[1], params[2], params[3], params[4],
                    params[5], params[6], params[7], params[8]);
        } else if("deleteChannel".equalsIgnoreCase(params[1])) {
            baseCallObject = apiServices.deleteChannel(userId,  params[0]);
        } else if("fPass".equalsIgnoreCase(params[1])) {
            baseCallObject = apiServices.resetPassword(userId,   params[0], params[2]);
        }

        // An unmatched action builds no call, so nothing is sent and the listener hears nothing.
        if(baseCallObject != null) {
            post(baseCallObject, params[1]);
        }

    }

    public void profilePostComment( String userId, String...params) {

        ApiInterface apiServices = ApiClient.getClient().create(ApiInterface.class);

        // params[0] to params[2] go into the request, and params[3] is only the tag passed back to
        // the listener.
        Call<ModelBase> baseCallObject = apiServices.saveComment(userId, params[0], params[1], params[2]);

        if(baseCallObject != null) {
            post(baseCallObject, params[3]);
        }

    }

    public void profilePostAction(String userId, String...params) {

        ApiInterface apiServices = ApiClient.getClient().create(ApiInterface.class);

        // Same layout as profilePostComment: three request values, then the listener tag.
        Call<ModelBase> baseCallObject = apiServices.postActionLike(userId, params[0], params[1], params[2]);

        if(baseCallObject != null) {
            post(baseCallObject, params[3]);
        }

    }

    private void post( Call<ModelBase> baseCallLike, String from ) {
        baseCallLike.enqueue(new Callback<ModelBase>() {
            @Override
            public void onResponse(Call<ModelBase> call, retrofit2.Response<ModelBase> response) {

                // A response with no body reaches neither success nor error, so the listener is
                // not called.
                if(response.body() != null) {
                    if("1".equalsIgnoreCase(response.body().getStatus())) {
                        postResponse.success(response.body().getMessage(), from);
                    } else {
                        postResponse.error(response.body().getMessage(), from);
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelBase> call, Throwable t) {
                // The listener gets the throwable's message, which may be null.
                postResponse.error(t.getMessage(), from);
            }
        });

    }

    /**
     * The type argument receives the tag chosen by the calling method.
     */
    public interface  PostResponse {
        void success(String msg, String type);
        void error(String msg, String type);
    }
}
