package com.nortavan.model;

import java.io.Serializable;

/**
 * Reply of the login and sign-up calls, also kept in preferences as the user session. status "0"
 * means failure and "2" that a social user still has to pick an account type.
 */
public class ModelLogin implements Serializable {
    String status = "";
    String message = "";
    /**
     * Null when the reply has no user, so session readers check it first.
     */
    UserData userData;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public UserData getUserData() { return userData; }

    /**
     * The logged user. token is the Authorization value of the API calls; an empty user_uname or
     * user_name means the sign-up is not finished.
     */
    public static class UserData implements Serializable {
        String token = "";
        String user_login_id = "";
        String user_name = "";
        String user_uname = "";
        String user_email = "";
        String user_social = "";
        String user_accesslevel = "";
        String user_category = "";
        String user_primaryType = "";
        String sigup_acc_type = "";
        String user_pic = "";

        public String getToken() { return token; }

        public String getUser_login_id() { return user_login_id; }

        public String getUser_name() { return user_name; }

        public String getUser_uname() { return user_uname; }

        public String getUser_email() { return user_email; }

        public String getUser_social() { return user_social; }

        public String getUser_accesslevel() { return user_accesslevel; }

        public String getUser_category() { return user_category; }

        public String getUser_primaryType() { return user_primaryType; }

        public String getSigup_acc_type() { return sigup_acc_type; }

        public String getUser_pic() { return user_pic; }
    }
}
