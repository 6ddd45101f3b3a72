/*
 * Sends sign-up, feature-list and social-login requests through Retrofit asynchronously and
 * reports each outcome to the IntSignUP listener supplied at construction. Each method builds its
 * own ApiInterface from ApiClient, enqueues the call and returns at once, so results arrive later
 * through the callbacks. Server rejections, missing bodies and transport failures go to
 * signUpFail, and other results go to the matching success method. Requests read the static fields
 * ActivitySignup.accountType, ActivityBase.localUserToken and ActivityLogin.token, so those must
 * be set before calling.
 */
package com.nortavan.ui.signup;

import com.nortavan.model.ModelFeatureList;
import com.nortavan.model.ModelLogin;
import com.nortavan.model.ModelRegister;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreSignUp {

    /**
     * Sole receiver of every result, since none of the methods return a value.
     */
    IntSignUP intSignUP;

    public PreSignUp(IntSignUP intSignUP) {
        this.intSignUP = intSignUP;
    }

    public void signUpUser(String emailId, String password, String userName) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Every sign-up sends the current account type and the fixed platform string "ANDROID".
        Call<ModelRegister> loginCall = apiInterface.signUpUser(emailId, password, userName, ActivitySignup.accountType, "ANDROID");
        loginCall.enqueue(new Callback<ModelRegister>() {
            @Override
            public void onResponse(Call<ModelRegister> call, Response<ModelRegister> response) {
                if (response.body() != null) {
                    // Status is compared as a string, so only "0" counts as failure and any other
                    // value is treated as success.
                    if (response.body().getStatus().equals("0")) {
                        intSignUP.signUpFail(response.body().getMessage());
                    } else {
                        intSignUP.signUpSuccess(response.body().getMessage());
                    }

                } else {
                    // With no parsed body, such as on an error HTTP code, the HTTP reason phrase
                    // from response.message() is reported instead.
                    intSignUP.signUpFail(response.message());
                }

            }

            @Override
            public void onFailure(Call<ModelRegister> call, Throwable t) {

                intSignUP.signUpFail(t.getLocalizedMessage());
            }
        });
    }

    public void getFeatureList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelFeatureList> calls = apiInterface.getFeatureList(ActivityBase.localUserToken);
        calls.enqueue(new Callback<ModelFeatureList>() {
            @Override
            public void onResponse(Call<ModelFeatureList> call, Response<ModelFeatureList> response) {
                // Unlike the other two methods, no listener method is called when the body is
                // null.
                if (response.body() != null) {
                    // Here the status is numeric and must equal exactly 1; any other value,
                    // including 0, is reported through signUpFail with the server message.
                    if (response.body().getStatus() == 1) {
                        intSignUP.availableFeature(response.body().getFeaturesList());
                    } else {
                        intSignUP.signUpFail(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelFeatureList> call, Throwable t) {
                intSignUP.signUpFail(t.getLocalizedMessage());
            }
        });
    }

    public void socialLogin(String email, String id, String firstName, String loginType) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Also forwards ActivityLogin.token, along with the same account type and platform string
        // as sign-up.
        Call<ModelLogin> loginCall = apiInterface.signUpWithSocial(email, id, firstName, loginType, ActivityLogin.token, ActivitySignup.accountType, "ANDROID");
        loginCall.enqueue(new Callback<ModelLogin>() {
            @Override
            public void onResponse(Call<ModelLogin> call, Response<ModelLogin> response) {
                int statusCode = response.code();
                if (response.body() == null) {
                    intSignUP.signUpFail(response.message());
                    return;
                }
                if (response.body().getStatus().equals("0")) {
                    intSignUP.signUpFail(response.body().getMessage());
                } else {
                    // Success passes the whole ModelLogin object rather than just a message.
                    intSignUP.onLoginSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<ModelLogin> call, Throwable t) {
                intSignUP.signUpFail(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Feature-list errors are also reported through signUpFail, so that method is not specific to
     * sign-up.
     */
    public interface IntSignUP {
        public void signUpSuccess(String message);

        public void signUpFail(String message);

        public void onLoginSuccess(ModelLogin modelLogin);

        public void availableFeature(ArrayList<ModelFeatureList.FeatureList> featureLists);

    }


}
