/*
 * Sends the login screen's network requests (password login, social sign-up or login, and the
 * feature list) asynchronously through Retrofit and reports each result to an IntLogin listener.
 * Login results also write SharedPref entries ("is_login", "user_session", "email", "pass") that
 * persist the session. The two login calls send ActivityLogin.token, while the feature list sends
 * ActivityBase.localUserToken, so those static fields must be set before calling. Results arrive
 * in callbacks after each method has already returned.
 */
package com.nortavan.ui.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.nortavan.model.ModelFeatureList;
import com.nortavan.model.ModelLogin;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps one listener and one preferences handle for its whole life, and builds a new ApiInterface
 * from ApiClient on every request.
 */
public class PreLogin {

    IntLogin intLogin;
    private Context mContext;

    private SharedPref pref;

    public PreLogin(IntLogin interLogin, Activity activity) {
        intLogin = interLogin;
        mContext = activity;
        pref = SharedPref.getInstance(activity);
    }

    /**
     * Successful logins go to onLoginSuccess and a successful feature list goes to
     * availableFeature. Every failure, including a failed feature-list request, goes to
     * onLoginFailed.
     */
    public interface IntLogin {
        void onLoginSuccess(ModelLogin data);
        void onLoginFailed(String msg);
        void availableFeature(ArrayList<ModelFeatureList.FeatureList> data, ModelLogin data_update_tag);
    }


    /**
     * data_update_tag is not sent to the server; it is handed back unchanged to availableFeature
     * so the caller can pair the features with a login result.
     */
    public void getFeatureList(ModelLogin data_update_tag) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelFeatureList> call = apiInterface.getFeatureList(ActivityBase.localUserToken);

        call.enqueue(new Callback<ModelFeatureList>() {
            @Override
            public void onResponse(@NonNull Call<ModelFeatureList> call, @NonNull Response<ModelFeatureList> response) {
                if (response.body() != null) {
                    // Here status is compared as the number 1, so any other value, such as 0 or 2,
                    // is reported as a failure.
                    if(response.body().getStatus() == 1){
                        intLogin.availableFeature(response.body().getFeaturesList(), data_update_tag);
                    }else{
                        intLogin.onLoginFailed(response.body().getMessage());
                    }
                } else
                    intLogin.onLoginFailed("Something went wrong, Please try again.");
            }

            @Override
            public void onFailure(@NonNull Call<ModelFeatureList> call, Throwable t) {
                intLogin.onLoginFailed(t.getLocalizedMessage());
            }
        });
    }


    /**
     * isChecked decides whether the session is kept: when true, "is_login" is set and the user
     * name is stored under "email".
     */
    public void login(final String user_name, final String pass, final boolean isChecked) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelLogin> call = apiInterface.loginUser(user_name, pass, ActivityLogin.token);

        call.enqueue(new Callback<ModelLogin>() {
            @Override
            public void onResponse(@NonNull Call<ModelLogin> call, @NonNull Response<ModelLogin> response) {
                if (response.body() != null) {
                    int statusCode = response.code();
                    // Status is a string here, and only "0" means failure, so any other value,
                    // such as "1", counts as success.
                    if (response.body().getStatus().equals("0")) {
                        intLogin.onLoginFailed(response.body().getMessage());
                        pref.setBooleanValue("is_login", false);

                    } else {
                        // The listener is told about the success before "user_session" and the
                        // remember-me values are written.
                        intLogin.onLoginSuccess(response.body());
                        pref.setUser("user_session", response.body());
                        // When isChecked is false, a successful login does not change "is_login",
                        // so it keeps its previous value.
                        if (isChecked) {
                            pref.setBooleanValue("is_login", true);
                            pref.setValue("email", user_name);
                            // The password is not stored; the kept session logs the user in.
                            pref.setValue("pass", "");

                        } else {
                            pref.setValue("email", "");
                            pref.setValue("pass", "");
                        }
                    }
                } else
                    intLogin.onLoginFailed("Something went wrong, Please try again.");

            }

            @Override
            public void onFailure(@NonNull Call<ModelLogin> call, Throwable t) {
                Log.e("TAG", t.toString());
                intLogin.onLoginFailed(t.getMessage());
                // A network or conversion failure clears "is_login", just as a rejected login
                // does.
                pref.setBooleanValue("is_login", false);
            }
        });
    }


    /**
     * On success this sets "is_login" to true with no remember-me choice, and it sends "ANDROID"
     * as a fixed argument with the request.
     */
    void socialLogin(String varEmail, String accessToken, String varName, String val, String signUpAccountType) {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<ModelLogin> call = apiInterface.signUpWithSocial(varEmail, accessToken, varName, val,
                ActivityLogin.token, signUpAccountType, "ANDROID");

        call.enqueue(new Callback<ModelLogin>() {
            @Override
            public void onResponse(@NonNull Call<ModelLogin> call, @NonNull Response<ModelLogin> response) {
                int statusCode = response.code();
                // The catch turns any exception in this block, such as one from a null body or
                // from the listener itself, into the generic failure message.
                try {
                    if (response.body().getStatus().equals("0")) {
                        intLogin.onLoginFailed(response.body().getMessage());

                    } else {
                        // Unlike in login, preferences are written before the listener is
                        // notified.
                        pref.setBooleanValue("is_login", true);
                        pref.setUser("user_session", response.body());
                        intLogin.onLoginSuccess(response.body());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    intLogin.onLoginFailed("Something went wrong, Please try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelLogin> call, Throwable t) {
                intLogin.onLoginFailed(t.getLocalizedMessage());
            }
        });
    }

}
