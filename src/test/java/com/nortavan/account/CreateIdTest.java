package com.nortavan.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.nortavan.R;
import com.nortavan.ui.createid.ActivityCreateID;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CreateIdTest extends AccountTest {

    @Test
    public void createIdSetsUniquePublicUrl() {
        // Bob holds "bobby", so the mixed-case "Bobby" tried below must count as taken: the
        // uniqueness check ignores case.
        addUser("bob@example.com", "bobPass123", "Bob Stone", "bobby");
        addUser("ann@example.com", "secret123", "Ann Lee", "");
        logInResult("ann@example.com", "secret123");
        ActivityCreateID create = Robolectric.buildActivity(ActivityCreateID.class).setup().get();
        View form = create.getWindow().getDecorView();
        type(form, R.id.etUserName, "ann");
        click(form, R.id.btNext);
        // Read at once without waiting, so "ann" is refused by the screen itself before any
        // request is made.
        assertEquals("Please create your display url.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etUserName, "Bobby");
        click(form, R.id.btNext);
        waitForToast("This public URL is already taken");

        type(form, R.id.etUserName, "ann.lee");
        click(form, R.id.btNext);
        assertEquals(ActivitySignupProcess.class.getName(), next(create));
        assertEquals("Your public URL is https://videosite.example/ann.lee.", ShadowToast.getTextOfLatestToast());
        // The username is stored exactly as accepted, with the dot.
        assertEquals("ann.lee", server.db.find("users", "user_email", "ann@example.com").get("user_uname"));
    }
}
