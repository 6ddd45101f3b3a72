/*
 * Reads the logged-in user from the "user_session" entry in SharedPref and answers identity, role
 * and account-type questions for ActivityBase. The getters from getAccessToken through
 * getUserAccessLevel return an empty string when the "is_login" flag is false or the session has
 * no user data. addNavItems builds the drawer item list and hands it back synchronously through
 * BaseInterface.getNavItems, so the caller's views must be ready before it is called.
 */
package com.nortavan.ui.base;

import android.content.Context;

import com.nortavan.R;
import com.nortavan.model.ModelNavItemList;
import com.nortavan.utils.sharedpref.SharedPref;

import java.util.ArrayList;

public class BasePresenter {

    Context mContext;
    BaseInterface baseInterface;
    protected SharedPref pref;
    public BasePresenter(Context mContext, BaseInterface baseInterface) {
        this.mContext = mContext;
        this.baseInterface = baseInterface;
        pref = SharedPref.getInstance(mContext);
    }

    /**
     * Builds a new list that starts with Invite People. Monetize Video and Dashboard are added
     * only when the access level is not "4" and the sign-up type is "standard"; Settings, Help and
     * Logout always follow. For example, a standard account at level "2" gets 6 items, and one at
     * level "4" gets 4.
     */
    public void addNavItems(ArrayList<ModelNavItemList> navItems, String accessLevel) {
        navItems = new ArrayList<>();
        navItems.add(new ModelNavItemList("Invite People", R.drawable.vector_invite_people));

        if (!"4".equalsIgnoreCase(accessLevel)) {
            if ("standard".equalsIgnoreCase(getSignUpAccountType())) {
                navItems.add(new ModelNavItemList("Monetize Video", R.drawable.vector_upload_cover));
                navItems.add(new ModelNavItemList("Dashboard", R.drawable.vector_dashboard));
            }
        }

        navItems.add(new ModelNavItemList("Settings", R.drawable.vector_settings));
        navItems.add(new ModelNavItemList("Help", R.drawable.vector_help));
        navItems.add(new ModelNavItemList("Logout", R.drawable.vector_logout));

        baseInterface.getNavItems(navItems);
    }

    /**
     * Each getter returns "" when "is_login" is false or the session has no user data, and
     * otherwise returns the matching field of the stored user.
     */
    protected String getAccessToken() {
        if (isLoggedIn()) {
            if (pref.getUser("user_session").getUserData() != null) {
                return pref.getUser("user_session").getUserData().getToken();
            }
            return "";
        } else {
            return "";
        }
    }

    protected String getID() {
        if (isLoggedIn()) {
            if (pref.getUser("user_session").getUserData() != null) {
                return pref.getUser("user_session").getUserData().getUser_login_id();
            }
            return "";
        } else {
            return "";
        }
    }

    protected String getUserName() {
        if (isLoggedIn()) {
            if (pref.getUser("user_session").getUserData() != null) {
                return pref.getUser("user_session").getUserData().getUser_name();
            }
            return "";
        } else {
            return "";
        }
    }

    protected String getUserUName() {
        // Applies the same rule as the other getters, written as one condition.
        if (isLoggedIn() && pref.getUser("user_session").getUserData() != null) {
            return pref.getUser("user_session").getUserData().getUser_uname();
        }
        return "";
    }

    protected String getUserPic() {
        if (isLoggedIn()) {
            if (pref.getUser("user_session").getUserData() != null) {
                return pref.getUser("user_session").getUserData().getUser_pic();
            }
            return "";
        } else {
            return "";
        }
    }

    protected String getUserCategory() {
        if (isLoggedIn()) {
            if (pref.getUser("user_session").getUserData() != null) {
                return pref.getUser("user_session").getUserData().getUser_category();
            }
            return "";
        } else {
            return "";
        }
    }

    protected String userPrimaryType() {
        if (isLoggedIn()) {
            if (pref.getUser("user_session").getUserData() != null) {
                return pref.getUser("user_session").getUserData().getUser_primaryType();
            }
            return "";
        } else {
            return "";
        }
    }

    protected String getUserAccessLevel() {
        if (isLoggedIn()) {
            if (pref.getUser("user_session").getUserData() != null) {
                return pref.getUser("user_session").getUserData().getUser_accesslevel();
            }
            return "";
        } else {
            return "";
        }
    }

    protected boolean isLoggedIn() {
        return pref.getBooleanValue("is_login");
    }


    /**
     * Unlike the getters above, this one ignores "is_login" and reads any stored session. A
     * missing session or missing user data gives "".
     */
    protected String getSignUpAccountType() {
        if (pref.getUser("user_session") != null && pref.getUser("user_session").getUserData() != null)
            return pref.getUser("user_session").getUserData().getSigup_acc_type();
        else
            return "";
    }

    /**
     * Returns true for standard, visitor or express, ignoring case; any other value, including "",
     * gives false.
     */
    protected boolean checkUserType() {
        String typeAccount = getSignUpAccountType();

        if ("standard".equalsIgnoreCase(typeAccount)) {
            return true;
        } else if ("visitor".equalsIgnoreCase(typeAccount)) {
            return true;
        } else { // isExpress
            return "express".equalsIgnoreCase(typeAccount);
        }
    }

    public boolean isStandard() {
        return "standard".equalsIgnoreCase(getSignUpAccountType());
    }

    public boolean isVisitor() {
        return "visitor".equalsIgnoreCase(getSignUpAccountType());
    }

    public boolean isExpress() {
        return "express".equalsIgnoreCase(getSignUpAccountType());
    }

    /**
     * Receives the finished drawer list from addNavItems.
     */
    public interface BaseInterface {
        void getNavItems(ArrayList<ModelNavItemList> navItems);
    }
}
