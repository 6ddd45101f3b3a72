package com.nortavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hootsuite.nachos.NachoTextView;
import com.nortavan.R;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignupProcessTest extends AccountTest {

    /** Logs in a user who has no username yet; the login opens the account setup. */
    private ActivitySignupProcess setupOf(String email) {
        addUser(email, "danPass123", "Dan Reed", "").put("sigup_acc_type", "standard");
        // The intent the login started is only checked for its class; the setup screen below is
        // built without it.
        assertEquals(ActivitySignupProcess.class.getName(), logInResult(email, "danPass123").getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySignupProcess.class).setup().get();
    }

    /** Steps of a BRAND account up to its profile form: type, level as category, primary type. */
    private View brandProfile(ActivitySignupProcess setup) {
        View root = setup.getWindow().getDecorView();
        // Next is pressed before any type is chosen, so the assert below can show that the screen
        // stays on the type step.
        click(root, R.id.btAccountNext);
        assertTrue(shown(setup.findViewById(R.id.btBRAND))); // Next without a type stays
        click(root, R.id.btBRAND);
        click(root, R.id.btAccountNext);
        ((RadioGroup) setup.findViewById(R.id.rbGlob)).check(R.id.rbNational);
        click(root, R.id.btNext);
        NachoTextView types = setup.findViewById(R.id.nacho_text_view);
        // The primary types arrive from the backend; waitFor keeps running the main looper until
        // the adapter is set.
        waitFor(() -> types.getAdapter() != null);
        assertEquals(2, types.getAdapter().getCount());
        types.showDropDown();
        // Committing a completion turns the typed text into a chip, so the assert that follows
        // counts exactly one chosen type.
        types.onCommitCompletion(new CompletionInfo(0, 0, "Record Label"));
        assertEquals(1, types.getAllChips().size());
        click(root, R.id.btYourType);
        Spinner states = setup.findViewById(R.id.spState);
        // The state spinner is filled by a later backend answer, so the form is usable only once
        // its adapter exists.
        waitFor(() -> states.getAdapter() != null);
        return root;
    }

    /** The suggested usernames, each bound as the list shows it. */
    private static List<View> suggestions(View root) {
        RecyclerView list = root.findViewById(R.id.rvSuggestion);
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Builds a holder for every item rather than reading the laid-out children, so
            // suggestions beyond the screen get rows too; each bound row carries the adapter's
            // click handling, which the test uses later.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    @Test
    public void accountSetupStoresChoicesAndOpensWebHome() {
        // Another user already holds "DanReed"; the test expects that name to be left out of the
        // suggestions and "danreed" to be refused, so the check ignores case.
        addUser("other@example.com", "otherPass1", "Other", "DanReed");
        ActivitySignupProcess setup = setupOf("dan@example.com");
        View root = brandProfile(setup);
        assertEquals("dan@example.com", text(setup, R.id.etEmail));
        ((Spinner) setup.findViewById(R.id.spGender)).setSelection(2);
        ((Spinner) setup.findViewById(R.id.spState)).setSelection(1);
        click(root, R.id.etDOB);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so this picks the 5th of March 1990; the year
        // then appears in the expected suggestion "dan1990".
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<View> rows = suggestions(root);
        List<String> names = new ArrayList<>();
        rows.forEach(row -> names.add(((TextView) row).getText().toString()));
        assertTrue(names.contains("dan1990"));
        assertFalse(names.contains("DanReed"));
        type(root, R.id.etAccountPhone, "5551234");
        type(root, R.id.etCity, "Buffalo");
        click(root, R.id.MyCheckBox);
        // the terms page is for the browser, not one of the app's own link screens
        click(root, R.id.tvTandC);
        // Taking the intent off the queue here also keeps it from answering the next(setup) call
        // at the end.
        assertNull(setup.getPackageManager().resolveActivity(shadowOf(setup).getNextStartedActivity(), 0));
        type(root, R.id.etUserUniqueName, "danreed");
        click(root, R.id.btNext);
        // Level is checked before the username, so this refusal comes first even though "danreed"
        // is taken.
        waitForToast("Please Select Level.");
        click(root, R.id.tvLevel);
        // The level choice opens as a fragment tagged "Show Sheet"; checking its radio button
        // updates tvLevel at once, with no confirm step.
        View level = setup.getSupportFragmentManager().findFragmentByTag("Show Sheet").getView();
        ((RadioGroup) level.findViewById(R.id.rbGlob)).check(R.id.rbRegional);
        assertEquals("Regional", text(setup, R.id.tvLevel));

        click(root, R.id.btNext);
        waitForToast("This username is already taken, please choose another");
        // Tapping a bound suggestion row copies its name into the username field.
        rows.get(names.indexOf("dan1990")).performClick();
        assertEquals("dan1990", text(setup, R.id.etUserUniqueName));
        click(root, R.id.btNext);
        assertEquals(ActivityHomeWebsite.class.getName(), next(setup));
        Map<String, Object> dan = server.db.find("users", "user_email", "dan@example.com");
        assertEquals("dan1990", dan.get("user_uname"));
        assertEquals("3", dan.get("user_accesslevel"));
        assertEquals("[\"9\"]", dan.get("user_category"));
        assertEquals("[\"6\"]", dan.get("user_primaryType"));
        assertEquals("3", dan.get("country"));
        assertEquals("5", dan.get("state"));
        // Gender is stored by its label, taken from spinner position 2.
        assertEquals("Female", dan.get("uc_gender"));
        // The stored session must carry the new username as well, or a later launch would route
        // the user back to this setup.
        assertEquals("dan1990", pref().getUser("user_session").getUserData().getUser_uname());
        assertTrue(pref().getBooleanValue("is_login"));
    }
}
