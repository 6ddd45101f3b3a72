package com.nortavan.ui.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavan.R;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.home.fraghome.FragmentMods;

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
        if (savedInstanceState == null) {
            // The root is tagged like the other screens but kept off the back stack.
            FragmentMods fragment = new FragmentMods();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameHome, fragment, fragment.getClass().getName())
                    .commit();
        }
    }
}
