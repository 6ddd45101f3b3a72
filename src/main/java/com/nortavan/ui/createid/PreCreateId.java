/*
 * Runs the network work for ActivityCreateID and reports back through InteCreateID. verifyEmail
 * and createID each send a Retrofit call and map a null body, status "0" or a network failure to
 * the error callback and anything else to success. A SimplePostRequest handles the password reset
 * that the activity starts through the simplePostRequest field, and only replies typed "fPass" are
 * forwarded, carrying the tag rather than the server text.
 */
package com.nortavan.ui.createid;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.nortavan.model.ModelBase;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreCreateId {
    private Context mContext;
    InteCreateID inteCreateID;
    /**
     * Package-private; ActivityCreateID calls insertData on it directly for the reset.
     */
    SimplePostRequest simplePostRequest;

    public PreCreateId(InteCreateID inteCreateID) {
        simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String msg, String type) {
                // Each reply closes the dialog and toasts the server text. Only the "fPass" type
                // is forwarded, and the type is passed as msg so the activity can tell a reset
                // from an ID creation.
                ProjectUtils.pauseProgressDialog();
                Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                if ("fPass".equalsIgnoreCase(type)) {
                    PreCreateId.this.inteCreateID.onSuccess(type);
                }

            }

            @Override
            public void error(String msg, String type) {
                ProjectUtils.pauseProgressDialog();
                Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                if ("fPass".equalsIgnoreCase(type)) {
                    PreCreateId.this.inteCreateID.onError(type);
                }

            }
        });
        this.inteCreateID = inteCreateID;
        // The listener must be an ActivityCreateID; any other implementation throws
        // ClassCastException here.
        this.mContext = (ActivityCreateID) inteCreateID;
    }

    public void verifyEmail(String token) {
        // The dialog is closed in both callbacks below before the activity is told.
        ProjectUtils.showProgressDialog(mContext, true, "Please wait...");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelBase> call = apiInterface.verifyEmail(token);
        call.enqueue(new Callback<ModelBase>() {
            @Override
            public void onResponse(Call<ModelBase> call, Response<ModelBase> response) {
                ProjectUtils.pauseProgressDialog();
                int code = response.code();
                // A status of "0" counts as failure and anything else as success; a null body (an
                // HTTP error) counts as failure.
                if (response.body() == null) {
                    // response.message() is the HTTP reason text.
                    inteCreateID.onErrorVerification(response.message());
                } else if (response.body().getStatus().equals("0")) {
                    inteCreateID.onErrorVerification(response.body().getMessage());
                } else {
                    inteCreateID.onVerifyEmail(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ModelBase> call, Throwable t) {
                ProjectUtils.pauseProgressDialog();
                Log.e("TAG", t.toString());
                // A network failure ends the verification like a refused one: the activity has no
                // layout on this path, so it shows the message and returns to login.
                inteCreateID.onErrorVerification(t.getMessage());
            }
        });
    }


    // Create public ID
    public void createID(String userName) {
        // Needs a user stored under "user_session"; its token and login id are sent with the name.
        SharedPref sharedPref = SharedPref.getInstance(mContext);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Log.v("TOKEN2", sharedPref.getUser("user_session").getUserData().getUser_login_id());
        Call<ModelBase> call = apiInterface.createPublicURL(sharedPref.getUser("user_session").getUserData().getToken(), userName,
                sharedPref.getUser("user_session").getUserData().getUser_login_id());
        call.enqueue(new Callback<ModelBase>() {
            @Override
            public void onResponse(Call<ModelBase> call, Response<ModelBase> response) {
                // Unlike verifyEmail, no dialog is closed here; ActivityCreateID's onSuccess and
                // onError close the one it opened.
                int code = response.code();
                if (response.body() == null) {
                    inteCreateID.onError(response.message());
                } else if (response.body().getStatus().equals("0")) {
                    inteCreateID.onError(response.body().getMessage());
                } else {
                    inteCreateID.onSuccess(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ModelBase> call, Throwable t) {
                Log.e("TAG", t.toString());
                // A network failure reaches onError with the exception text, which the activity
                // toasts.
                inteCreateID.onError(t.getMessage());
            }
        });
    }

    /**
     * Callbacks ActivityCreateID implements: onSuccess and onError serve both ID creation (server
     * message) and password reset (the "fPass" tag), while onVerifyEmail and onErrorVerification
     * serve the email link.
     */
    interface InteCreateID {
        void onSuccess(String msg);

        void onError(String msg);

        void onVerifyEmail(String msg);

        void onErrorVerification(String msg);
    }
}
