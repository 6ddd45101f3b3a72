/*
 * Obtains temporary AWS session credentials for the signed-in user and hands them to whoever
 * registered as the listener. getAmazonToken asks the app server for an identity and builds a
 * CognitoCachingCredentialsProvider from it. HttpPostTask then pulls the credentials off the main
 * thread, saves them in SharedPref and reports them, or reports "NOT_AVAILABLE" on failure. The
 * provider, the listener and the preferences are static, so every instance reads and replaces the
 * same ones. initializeAmazonCredentialProvider and the isTokenValid methods decide whether a new
 * fetch is needed.
 */
package com.nortavan.utils.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.nortavan.R;
import com.nortavan.model.ModelAmazonToken;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.utils.sharedpref.SharedPref;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AmazonCredentialProviderLocal {

    /**
     * There is only one listener slot, and setAmazonCredentialData replaces it. Both the success
     * path and the failure path call it only when it is non-null, so results that arrive with no
     * listener are dropped.
     */
    static amazonCredential amazonCredentialData;

    Context context;
    /**
     * Each constructor call overwrites this static. The static HttpPostTask reaches the
     * preferences through it, so at least one instance must be constructed before a task runs.
     */
    static SharedPref pref;

    /**
     * Static and shared by every instance; stays null until the first token response or a rebuild
     * in isTokenValid().
     */
    static CognitoCachingCredentialsProvider credentialsProvider;

    public AmazonCredentialProviderLocal(Context context) {
        this.context = context;
        pref = SharedPref.getInstance(context);
    }

    /**
     * With no provider yet, getSessionCredentitalsExpiration throws, and the catch starts a fetch
     * straight away. Otherwise a stored time_stamp of 0 means no token response has been saved, so
     * it fetches. If a time_stamp exists, it fetches only when the provider's own expiry has
     * passed.
     */
    public void initializeAmazonCredentialProvider() {

        Date expirationDate = null;
        try {
            expirationDate = credentialsProvider.getSessionCredentitalsExpiration();
        } catch (Exception e) {
            getAmazonToken();
            return;
        }
        long uid = pref.getLongValue("time_stamp");
        if (uid == 0) {
            getAmazonToken();
        } else {
            // Fetches when the expiry has passed.
            if (!isTokenValid(expirationDate)) {
                getAmazonToken();
            }
        }
    }

    /**
     * This always starts a network fetch after registering, even when the current credentials are
     * still valid.
     */
    public void setAmazonCredentialData(amazonCredential amazonCredentialDataInner) {
        AmazonCredentialProviderLocal.amazonCredentialData = amazonCredentialDataInner;
        getAmazonToken();
    }

    public void getAmazonToken() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The request carries the user token and user name held in ActivityBase's static fields.
        // The result arrives later on the callback, not on return.
        Call<ModelAmazonToken> call = apiService.getAmazonToken(ActivityBase.localUserToken, ActivityBase.localUserUName);
        call.enqueue(new Callback<ModelAmazonToken>() {
            @Override
            public void onResponse(Call<ModelAmazonToken> call, Response<ModelAmazonToken> response) {
                // When the body is null, or the status is anything other than "1", the method ends
                // without storing anything or calling the listener.
                if (response.body() != null) {
                    ModelAmazonToken jsonResponse = response.body();
                    String error = response.body().getStatus();
                    if ("1".equalsIgnoreCase(error)) {
                        String str_exptime = jsonResponse.getExp_timestamp();
                        long uid = Long.parseLong(str_exptime);
                        // The server sends seconds, and this stores milliseconds: for example
                        // "1700000000" becomes 1700000000000.
                        uid = uid*1000;
                        pref.setLongValue("time_stamp", uid);
                        pref.setValue("provider_identity", response.body().getProvidedIdentity());
                        pref.setAmazonData("ama_data",jsonResponse);
                        // The new provider replaces the shared static one. HttpPostTask and
                        // isTokenValid() read this provider afterwards.
                        credentialsProvider = new CognitoCachingCredentialsProvider(
                                context, null,
                                response.body().getProvidedIdentity(), // Identity Pool ID
                                null, null, cognitoClient(context), null
                        );
                        // Session duration is given in seconds, so sessions last 300 seconds.
                        credentialsProvider.setSessionDuration(300);
                        // getCredentials may go to the network, so it runs in an AsyncTask. The
                        // task must start only after the provider above has been assigned.
                        new HttpPostTask().execute();
                    }

                }
            }

            @Override
            public void onFailure(Call<ModelAmazonToken> call, Throwable t) {
                // A transport failure gives the listener the same "NOT_AVAILABLE" string that a
                // bad credential string gives.
                Log.e("TAG", "" + t.toString());
                if (amazonCredentialData != null) {
                    amazonCredentialData.onError("NOT_AVAILABLE");
                }
            }
        });
    }

    /**
     * The Cognito identity client of the providers: anonymous, in US_EAST_1, at the AWS endpoint the
     * app is set to (aws_endpoint).
     */
    static AmazonCognitoIdentityClient cognitoClient(Context context) {
        AmazonCognitoIdentityClient client = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        client.setRegion(Region.getRegion(Regions.US_EAST_1));
        client.setEndpoint(context.getString(R.string.aws_endpoint));
        return client;
    }

    public interface amazonCredential {

        /**
         * The arguments come in the order secret key, access key, session token, which is not the
         * order the values are stored in SharedPref.
         */
        void amazonCredAccess(String secretKey, String accessKey, String amzToken);
        void onError(String error);
    }

    public static class HttpPostTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // This is returned unchanged when getCredentials throws, for example while the
            // provider is still null.
            String keySet = "NOT_AVAILABLE";
            try {
                AWSSessionCredentials aws = credentialsProvider.getCredentials();
                // The three values are joined with "@1@", e.g. "S@1@A@1@T", and onPostExecute
                // splits them again.
                keySet = aws.getAWSSecretKey() + "@1@" + aws.getAWSAccessKeyId() + "@1@" + aws.getSessionToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return keySet;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // "S@1@A@1@T" splits into ["S","A","T"]. "NOT_AVAILABLE" has no separator, so it
                // yields one element. seperated[1] then throws, and the listener gets onError.
                String[] seperated = result.split("@1@", 5);
                // Index 1 is read before any write, so a failed split leaves every stored key
                // unchanged.
                pref.setValue("accessKeyId", seperated[1]);
                pref.setValue("awsToken", seperated[2]);
                pref.setValue("secretKey", seperated[0]);
                if (amazonCredentialData != null) {
                    amazonCredentialData.amazonCredAccess(seperated[0], seperated[1], seperated[2]);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                if (amazonCredentialData != null) {
                    amazonCredentialData.onError("NOT_AVAILABLE");
                }
            }
        }
    }

    /**
     * The result is true only when now is strictly before the expiry. A null date makes
     * Date.before throw, and the catch turns that into false.
     */
    public boolean isTokenValid(Date exp_date) {

        try {
            long uid = System.currentTimeMillis();
            Date now = new Date(uid);
            if (now.before(exp_date)) {
                System.out.println("Local TOKEN IS VALID");
            } else {
                System.out.println("Local TOKEN IS NOT VALID");
            }
            return now.before(exp_date);
        }catch (Exception e){
            return false;
        }
    }

    /**
     * This reads the shared provider's expiry. A null provider, or a null expiry, throws
     * NullPointerException. The provider is then rebuilt from the saved provider_identity unless
     * that value is "default", and false is still returned, so callers fetch again.
     */
    public boolean isTokenValid() {

        try{
            Date expirationDate = credentialsProvider.getSessionCredentitalsExpiration();
            long uid = System.currentTimeMillis();
            Date now = new Date(uid);
            if (now.before(expirationDate)) {
                System.out.println("Local TOKEN IS VALID");
            } else {
                System.out.println("Local2 TOKEN IS NOT VALID");
            }
            return now.before(expirationDate);
        }catch (NullPointerException e){
            if (!pref.getValue("provider_identity").equalsIgnoreCase("default")) {
                credentialsProvider = new CognitoCachingCredentialsProvider(context, null, pref.getValue("provider_identity"), null, null, cognitoClient(context), null);
                credentialsProvider.setSessionDuration(300);
            }
        }
        return false;
    }
}
