/*
 * Wraps the app's default SharedPreferences in a single shared instance. It offers typed get and
 * set helpers for primitives and strings, and stores model objects as Gson JSON strings under keys
 * the caller chooses. getInstance must run first, because it fills the static myPrefs and
 * prefsEditor that every other method reads. The primitive setters reuse that one stored editor,
 * while the object setters open a fresh editor on each call and commit it synchronously.
 */
package com.nortavan.utils.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortavan.model.ModelAmazonToken;
import com.nortavan.model.ModelHomeVideoNew;
import com.nortavan.model.ModelLogin;
import com.nortavan.model.WebsiteModes;
import com.google.gson.Gson;

public class SharedPref {
    public static SharedPref myObj;
    /**
     * These are null until the first getInstance call, so calling any helper before then throws a
     * NullPointerException.
     */
    public static SharedPreferences myPrefs;
    public static SharedPreferences.Editor prefsEditor;
    public static String LATI = "latitude";
    public static String LONGI = "longitude";
    /**
     * The constructor is private, so the only instance is the one getInstance creates.
     */
    private SharedPref() {
    }

    public void setIntValue(String name, int value) {
        prefsEditor.putInt(name, value);
        // apply queues the write and returns at once, while the boolean setter uses commit, which
        // blocks until the write is done.
        prefsEditor.apply();
    }

    public boolean getBooleanValue(String name) {
        return  myPrefs.getBoolean(name, false);
    }

    public void setBooleanValue(String name, boolean value)
    {
        prefsEditor.putBoolean(name, value);
        prefsEditor.commit();
    }
    public int getIntValue(String name) {
        return myPrefs.getInt(name,0);
    }

    public void setLongValue(String name, long value) {
        prefsEditor.putLong(name, value);
        prefsEditor.apply();
    }

    public long getLongValue(String name) {
        return myPrefs.getLong(name,0L);
    }


    public void setValue(String name, String value)
    {
        prefsEditor.putString(name, value);
        prefsEditor.apply();
    }

    public String getValue(String name)
    {
        // A missing key returns the literal "deFault" rather than null or an empty string.
        return myPrefs.getString(name, "deFault");
    }

    public void clearAllPreferences() {

        // A fresh editor replaces the shared one, and the setters keep using it afterwards.
        prefsEditor = myPrefs.edit();
        prefsEditor.clear();
        prefsEditor.commit();

    }

    public static SharedPref getInstance(Context context) {

        // Only the first call's context is used, and later calls get the same instance whatever
        // context they pass.
        if (myObj == null) {
            myObj = new SharedPref();
            myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefsEditor = myPrefs.edit();


        }



        return myObj;
    }

    public void clearPreferences(String keyVal) {

        prefsEditor.remove(keyVal);
        prefsEditor.commit();


    }

    public void setUser(String storeKey, ModelLogin saveModel) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = myPrefs;
        editor = prefs.edit();
        // The model is turned into a JSON string and put through a new editor instead of the
        // shared one.
        Gson gsonObj = new Gson();
        String changesObject = gsonObj.toJson(saveModel);
        editor.putString(storeKey, changesObject);
        editor.commit();

    }

    public ModelLogin getUser(String storeKey) {

        SharedPreferences prefs =myPrefs;
        Gson gson = new Gson();
        String json = prefs.getString(storeKey, "");

        // A missing key yields an empty string, which Gson turns into null, so the caller gets
        // null rather than an empty model.
        return gson.fromJson(json, ModelLogin.class);
    }
    public void setHomeCache(String storeKey, ModelHomeVideoNew modelHomeVideoNew) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = myPrefs;
        editor = prefs.edit();
        Gson gsonObj = new Gson();
        String changesObject = gsonObj.toJson(modelHomeVideoNew);
        editor.putString(storeKey, changesObject);
        editor.commit();

    }

    public ModelHomeVideoNew getHomeCache(String storeKey) {

        SharedPreferences prefs =myPrefs;
        Gson gson = new Gson();
        String json = prefs.getString(storeKey, "");

        // Returns null when nothing is cached under the key, as getUser does.
        return gson.fromJson(json, ModelHomeVideoNew.class);
    }

    public void setAmazonData(String token, ModelAmazonToken saveModel) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = myPrefs;
        editor = prefs.edit();
        Gson gsonObj = new Gson();
        String changesObject = gsonObj.toJson(saveModel);
        editor.putString(token, changesObject);
        editor.commit();

    }

    public ModelAmazonToken getAmazonData(String token) {

        SharedPreferences prefs =myPrefs;
        Gson gson = new Gson();
        String json = prefs.getString(token, "");

        return gson.fromJson(json, ModelAmazonToken.class);
    }

    public void setWebModes(String token, WebsiteModes ref) {

        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        prefs = myPrefs;
        editor = prefs.edit();
        Gson gsonObj = new Gson();
        String changesObject = gsonObj.toJson(ref);
        editor.putString(token, changesObject);
        editor.commit();

    }

    public WebsiteModes getWebSiteMode(String token) {

        SharedPreferences prefs =myPrefs;
        Gson gson = new Gson();
        String json = prefs.getString(token, "");

        // Returns null when the key is missing, as getUser does.
        return gson.fromJson(json, WebsiteModes.class);
    }


}
