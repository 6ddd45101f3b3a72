package com.nortavan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: connectivity, the single app-wide progress dialog,
 * expand/collapse animation of a section, and input checks.
 */
public class ProjectUtils {

    /**
     * Only one progress dialog exists at a time; showing a new one dismisses the previous one.
     */
    private static ProgressDialog progressDialog;

    /**
     * At least 8 characters with no spaces, containing at least one letter and one digit.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(?=\\S+$).{8,}$");

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline. This reports link
        // state only, not whether the server can be reached.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows a spinner dialog with the message; isCancelable lets back/outside taps dismiss it.
     */
    public static void showProgressDialog(Context context, boolean isCancelable, String message) {
        // Any earlier dialog is dismissed first, so the static field never loses track of one that
        // is still showing.
        pauseProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setCanceledOnTouchOutside(isCancelable);
        progressDialog.show();
    }

    /**
     * Hides the dialog shown by showProgressDialog; does nothing when none is showing.
     */
    public static void pauseProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next show always
        // starts from a new dialog.
        progressDialog = null;
    }

    /**
     * Makes the view VISIBLE and animates its height from 0 to its wrap_content height.
     */
    public static void expand(final View v) {
        // Measuring at the parent's exact width makes wrapped text report its real height. Before
        // the parent is laid out, the width is left unspecified.
        int parentWidth = v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : 0;
        v.measure(parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int target = v.getMeasuredHeight();
        // The height is set to 0 before the view is made visible, so it does not appear at full
        // size for a frame before the animation starts.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, target, View.VISIBLE);
    }

    /**
     * Animates the view's height down to 0, then makes it GONE.
     */
    public static void collapse(final View v) {
        // This starts from the last measured height, so a view that has never been laid out
        // collapses from 0, that is, at once.
        animateHeight(v, v.getMeasuredHeight(), 0, View.GONE);
    }

    /**
     * Drives the layout height; at the end the height goes back to wrap_content and the final
     * visibility is applied. The duration follows the distance (1 ms per dp).
     */
    private static void animateHeight(final View v, int from, int to, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(a -> {
            v.getLayoutParams().height = (int) a.getAnimatedValue();
            v.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(endVisibility);
                // Returning to wrap_content lets the view resize with later content changes
                // instead of staying at the animated pixel height.
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.requestLayout();
            }
        });
        float density = v.getContext().getResources().getDisplayMetrics().density;
        // For example, 300 px at density 2.0 is 150 dp, so the animation lasts 150 ms.
        animator.setDuration((long) (Math.abs(to - from) / density));
        animator.start();
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null or empty input is invalid before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        // "abc12345" passes. "abcdefgh" fails because it has no digit, and "abc 12345" fails
        // because it has a space.
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Position of the first spinner item whose text equals value (ignoring case), or 0 when no
     * item matches, so the spinner falls back to its first entry.
     */
    public static int getIndex(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            // A null value never matches, so it yields 0.
            if (item != null && item.toString().equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }
}
