/*
 * Hosts one genre page: onCreate sets the base layout, wires the back arrow, styles the
 * bottom_navigation view and checks its home item. When the launching intent has a "genre_id"
 * extra, it also places a FragmentGenreSlider built from the genre_id, mode_text and genere_level
 * extras into frameHome and shows the "name" extra as the header. Without that extra the frame
 * stays empty.
 */
package com.nortavan.ui.commonscreen;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.commonscreen.frag.FragmentGenreSlider;
import com.nortavan.utils.widgets.BottomNavigationBehavior;
import com.nortavan.utils.widgets.CustomTextSemiBold;

public class ActivityGlobal extends ActivityBase implements View.OnClickListener {
    private FrameLayout frameHome;
    private Context mContext;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_globle);
        mContext = this;
        frameHome = findViewById(R.id.frameHome);
        CustomTextSemiBold tvHeader = findViewById(R.id.tvHeader);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        Menu menu = bottom_navigation.getMenu();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottom_navigation.getLayoutParams();
        // The cast requires bottom_navigation to sit directly in a CoordinatorLayout; any other
        // parent makes this line throw ClassCastException.
        layoutParams.setBehavior(new BottomNavigationBehavior());
        bottom_navigation.setBackground(ContextCompat.getDrawable(this, R.color.white));
        bottom_navigation.setItemBackgroundResource(R.drawable.bottom_select_orange);
        menu.findItem(R.id.menu_home).setChecked(true);
        if (getIntent().hasExtra("genre_id")) {
            moveFragment(getIntent().getStringExtra("genre_id"), getIntent().getStringExtra("mode_text"), getIntent().getStringExtra("genere_level"));
            tvHeader.setText(getIntent().getStringExtra("name"));
        }
    }

    private void moveFragment(String genre_id, String mode, String level_Type) {
        Fragment fragment = new FragmentGenreSlider(genre_id, mode, level_Type);
        replaceFragment(fragment);
    }

    /**
     * The fragment's class name is both tag and back-stack name. popBackStackImmediate with flags
     * 0 pops entries above a matching one and keeps that one. The new fragment is added only if
     * nothing was popped and no fragment already holds the tag, so an existing copy is never
     * duplicated.
     */
    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs after super.onBackPressed, so one press closes the activity even though
        // replaceFragment left a back-stack entry; the zero transitions suppress the exit
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only ivBack registers this listener, so any click here is the back arrow.
        finish();
        overridePendingTransition(0, 0);
    }
}
