/*
 * Holds the string names shared across the app for SharedPreferences entries and Intent extras, so
 * the writer and the reader of a value use the same key. Changing any value here makes data
 * already stored under the old name unreachable.
 */
package com.nortavan.utils;

public interface Consts {

    //shared prefs constants
    String NOTIFICATION_STATUS = "notification_status";
    String IS_COVER_NOTI = "is_cover_noti";
    //intent new Intent putExtra constants
    String STREAM_KEY = "stream_key";
    /**
     * Intent extra keys start here. The sending and receiving screens must both use these
     * constants for a value to arrive.
     */
    String MODE = "mode_text";
    String POST_ID = "post_id";
    String ICON_TYPE = "icon_type";
    String AMA = "ama_data";
    String AMA_ACC_KEY = "accessKeyId";
    String AMA_SEC_KEY = "secretKey";
    String AMA_TOKEN = "awsToken";
    String FROM_PUSH = "from_push";
    String YOUR_TYPE = "your_type";
    String CATEGORY = "category";
    String ACCOUNT_TYPE = "accType";

//    intent from and to.
    String FROM_PUSH_INTENT = "from_push_intent";

    String VIDEO_ID = "video_id";

    String FROM_ACTIVITY = "from_activity";

    String SOCIAL_FROM = "social_from";

    String USER_SESSION = "user_session";
    String USER_ID = "user_id";
    String REDIRECT = "redirect";
    String NAME = "name";
    String EMAIL = "email";
    String PASSWORD = "pass";
    String WEBSITE_MODES = "website_modes";
    String USER_AGENT = "user_agent";
    String TEMP_IMAGE_PATH = "image_url_share";
    /**
     * Holds the same string as TEMP_IMAGE_PATH, so both constants address one and the same stored
     * value.
     */
    String IMAGE_URL_SHARE = "image_url_share";
    String DARK_MODE_STATUS = "dark_mode_status";

    /**
     * Preference keys for one-time flags. Renaming a value makes the flag look unset again.
     */
    String SHOULD_SHOW_DRAWER_TOOLTIP = "should_show_drawer_tooltip";
    String SHOULD_SHOW_HOMEPAGE_TOOLTIP = "should_show_homepage_tooltip";
    String SHOULD_SHOW_SEARCH_TOOLTIP = "should_show_search_tooltip";
    String SHOULD_SHOW_TOOLTIP = "should_show_tooltip";
    String SHOULD_SHOW_REVIEW_DIALOG = "should_show_review_dialog";
    String GENERE_LEVEL = "genere_level";
    String GENRE_ID = "genre_id";
    String PROVIDER_IDENTITY = "provider_identity";
    String IS_REGISTER = "is_register";

    String IS_LOGIN = "is_login";
    String TIME_STAMP = "time_stamp";

    String TEMPRORY_SHARED_PREF = "temprory_shared_pref";
    String LSDATA = "list_data";
    String TAG = "tag";
    String PUB_ID = "pub_id";
    /**
     * Unlike the other entries, these two hold short numeric strings, "2" and "1", rather than key
     * names.
     */
    String TARGET_POST_CHANNEL = "2";
    String TARGET_POST_SHARE = "1";
}
