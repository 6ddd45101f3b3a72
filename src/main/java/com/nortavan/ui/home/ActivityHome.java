package com.nortavan.ui.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavan.R;
import com.nortavan.model.ModelLogin;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.home.fraghome.FragmentMods;
import com.nortavan.utils.sharedpref.SharedPref;

/**
 * Host of the ui/home fragments, which replace each other in R.id.frameHome. It opens on the
 * modes screen; the fragments and adapters push the next screens onto the back stack by class
 * name, and back at the modes screen closes the activity.
 */
public class ActivityHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The home feeds send ActivityBase.localTime with every request.
        ActivityBase.getOffset();
        // The home adapters read the user's id and token from ActivityBase, whose screens fill them
        // from the stored session; this screen is no ActivityBase, so it fills them the same way.
        ModelLogin session = SharedPref.getInstance(this).getUser("user_session");
        // Without a stored session, the static id and token keep whatever values they held before.
        if (session != null && session.getUserData() != null) {
            ActivityBase.localUserID = session.getUserData().getUser_login_id();
            ActivityBase.localUserToken = session.getUserData().getToken();
        }
        // Only on a fresh start: after recreation the fragment manager restores the fragments
        // itself, and adding here would put a second root on top.
        if (savedInstanceState == null) {
            // The root is tagged like the other screens but kept off the back stack.
            FragmentMods fragment = new FragmentMods();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameHome, fragment, fragment.getClass().getName())
                    .commit();
        }
    }
}
