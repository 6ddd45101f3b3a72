package com.nortavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortavan.AppTest;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.ActivityLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void goodLoginStoresSessionAndOpensWebHome() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        ActivityLogin login = login("ann@example.com", "secret123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityHomeWebsite.class.getName(), next.getComponent().getClassName());
        assertNotNull(pref().getUser("user_session").getUserData().getToken());
        assertEquals("ann", pref().getUser("user_session").getUserData().getUser_uname());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        login("ann@example.com", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
    }
}
