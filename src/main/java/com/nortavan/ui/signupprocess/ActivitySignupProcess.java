/*
 * Hosts the signup flow and shows the account-type step in the adsAnaFrame container. On creation
 * it reads an optional "from_activity" extra and copies it into a shared argument bundle, which
 * replaceFragment attaches to the fragment it shows. Back presses close the activity once only one
 * back-stack entry is left, rather than popping the first step.
 */
package com.nortavan.ui.signupprocess;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;
import com.nortavan.ui.signupprocess.frag.FragmentAccountType;

public class ActivitySignupProcess extends AppCompatActivity {

    private FragmentManager fm;
    /**
     * Argument bundle built in onCreate and handed to every fragment passed to replaceFragment; it
     * holds "from_activity" only when the launching intent carried that extra.
     */
    Bundle bundle;
    private String fromWhichActivity;

   private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_process);

        mContext = this;

        if(getIntent().hasExtra("from_activity"))
        {
            fromWhichActivity = getIntent().getStringExtra("from_activity");
        }

        fm = getSupportFragmentManager();

        Fragment fragment = new FragmentAccountType();

        bundle = new Bundle();
        if (fromWhichActivity!=null) {
            bundle.putString("from_activity", fromWhichActivity);
        }

        replaceFragment(fragment);

    }

    private void replaceFragment(Fragment fragment) {
        // The class name serves as both tag and back-stack name. popBackStackImmediate with flag 0
        // pops the entries above an existing entry of that name and returns true; in that case, or
        // when a fragment with the tag already exists, nothing new is committed.
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        fragment.setArguments(bundle);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction fragmentTransaction =
                    manager.beginTransaction();
            fragmentTransaction.replace(R.id.adsAnaFrame, fragment,
                    backStateName);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack(backStateName);
            fragmentTransaction.commit();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means only the first step is on the stack. Finishing here keeps that pop
        // from leaving the frame empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }else {
            super.onBackPressed();
          }
    }
}
