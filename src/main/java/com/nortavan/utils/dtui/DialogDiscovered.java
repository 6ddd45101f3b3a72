/*
 * Builds, shows and wires up the app's pop-up dialogs: sharing a post with fans or through other
 * apps, choosing a post's privacy, post details, a full-screen image, forgot password, a track
 * list, video upload results, a no-result screen, a permission prompt and account-type selection.
 * Most methods store their dialog in the shared dialog field, which dialogDismiss and the request
 * callback set up in the constructor act on. modesMoreInfo and shareDialogMain keep their dialog
 * in a local variable, so those two are never reached through the field. showShareDialog and
 * getLink start Retrofit calls and build or fill their UI only when the response arrives, so the
 * work continues after the public method has returned. Set the listener with getDialogEvent before
 * dialogSignonFeature's buttons are tapped, or the account-type events are not reported.
 */
package com.nortavan.utils.dtui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelFanList;
import com.nortavan.model.ModelFeatureList;
import com.nortavan.model.ModelGenerateLink;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.home.adapterhome.AdapterSuggestedUser;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.signup.ActivitySignup;
import com.nortavan.ui.signup.AdapterSignonFeatureList;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextBold;
import com.nortavan.utils.widgets.CustomTextExtraBold;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.CustomTextViewRegular;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogDiscovered {

    /**
     * Holds the dialog built by the most recent method that assigns it, and is null until one
     * runs. Each new call replaces it, so dialogDismiss and the forgot-password success path act
     * only on the latest of these dialogs.
     */
    Dialog dialog = null;
    private Context mContext;
    SimplePostRequest simplePostRequest;
    /**
     * Optional receiver for account-type choices. It stays null unless getDialogEvent is called,
     * and dialogSignonFeature checks for null before using it.
     */
    interDialogEvent interDialogEvent;

    /**
     * The request helper is built before mContext is assigned. Its callbacks read mContext only
     * when a response arrives, and by then the assignment below has run.
     */
    public DialogDiscovered(Context context) {
        simplePostRequest = new SimplePostRequest(context, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String response, String type) {
                // Errors from closing the progress dialog are swallowed so that the toast below is
                // still shown.
                try {
                    ProjectUtils.pauseProgressDialog();
                } catch (Exception e) {
                }
                // Only a "fPass" response closes a dialog. It cancels whatever the dialog field
                // holds when the response arrives, and other request types leave it open.
                if ("fPass".equalsIgnoreCase(type)) {
                    dialog.cancel();
                }
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String message, String type) {
                // Failures only show the message. The dialog and the progress indicator are left
                // as they are.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        this.mContext = context;
    }


    /**
     * Stores the listener that dialogSignonFeature reports "express" or "standard" to. A later
     * call replaces the earlier listener.
     */
    public void getDialogEvent(interDialogEvent interDialogEvent) {
        this.interDialogEvent = interDialogEvent;
    }

    /**
     * Does nothing if no dialog has been stored yet. Otherwise it dismisses only the latest dialog
     * held by the field.
     */
    public void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Only the first element of type is read, and it is read when a fan is tapped. Pass at least
     * one value, or that tap fails with an index error.
     */
    public void showShareDialog(final String mPostId, final String token, final String userId, final String... type) {
        // A full-screen theme with a transparent window. The layout's own viewoutside area plays
        // the part of the dimmed backdrop and closes the dialog when tapped.
        dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.fragment_share_discovered);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        RecyclerView rvSuggestUser = dialog.findViewById(R.id.rvSuggestUser);
        CustomEditText etPeople = dialog.findViewById(R.id.etPeople);
        CustomTextExtraBold tvShareTET = dialog.findViewById(R.id.tvShareTET);
        View viewoutside = dialog.findViewById(R.id.viewoutside);
        LinearLayout llInsideLayout = dialog.findViewById(R.id.llInsideLayout);

        // Consume clicks on the content so they don't reach the outside view
        llInsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Tapping the backdrop dismisses the dialog. Taps on the content are stopped above and
        // never reach this view.
        viewoutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // The layout manager is set now. The adapter is attached only after the fan list has
        // loaded, so the list stays empty until then.
        rvSuggestUser.setLayoutManager(new LinearLayoutManager(mContext));

        getFanList(token, mPostId, userId, rvSuggestUser, etPeople, type);


    }

    /**
     * Requests the fan list with the token and an empty second argument. On a status of 1 it fills
     * the RecyclerView and enables search and share-on-tap; any other status leaves the list empty
     * and shows nothing.
     */
    private void getFanList(final String token, String mPostId, String userId, RecyclerView rvSuggestUser, CustomEditText etPeople, final String... type) {
        ApiInterface apiAuthorInterface = ApiClient.getClient().create(ApiInterface.class);
        final Call<ModelFanList> getFanList = apiAuthorInterface.getFanList(token, "");

        getFanList.enqueue(new Callback<ModelFanList>() {
            @Override
            public void onResponse(Call<ModelFanList> call, Response<ModelFanList> response) {

                // A missing body shows a toast. Since the body is null here, the toast text is
                // "null".
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {

                        // The adapter receives the post id together with the fans, so each row
                        // belongs to the post being shared.
                        AdapterSuggestedUser adapterSuggestedUser = new AdapterSuggestedUser(response.body().getData(), mPostId, mContext);

                        rvSuggestUser.setAdapter(adapterSuggestedUser);

                        // Each tap sends one request and leaves the dialog open. "profileshare"
                        // sends a "share" request with the fan's user id, and "homeshare" sends
                        // "shareNoti" with "4" and the user id. Any other type sends nothing.
                        adapterSuggestedUser.setOnItemClickListener((view, data, position) -> {
                            if ("profileshare".equalsIgnoreCase(type[0])) {
                                simplePostRequest.insertData(token, mPostId, "share", data.getUser_id());
                            } else if ("homeshare".equalsIgnoreCase(type[0])) {

                                simplePostRequest.insertData(token, mPostId, "shareNoti", "4", data.getUser_id());


                            }

                        });

                        // The search watcher is attached only after a successful load. Text typed
                        // before that is not applied until the field changes again.
                        etPeople.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Empty text restores the whole list.
                                adapterSuggestedUser.filter(s.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });


                    }
                } else {
                    Toast.makeText(mContext, "" + response.body(), Toast.LENGTH_SHORT).show();
                }
            }

            // Network or parsing failures show a generic message and leave the list empty.
            @Override
            public void onFailure(Call<ModelFanList> call, Throwable t) {
                Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so only the two buttons close
     * it. The chosen privacy code is sent with the user token, the post id and path.
     */
    public void dialogSetPrivacy(String title, String usertoken, String mPostId, String path) {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.select_popups);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        CustomTextExtraBold tv_tittle = dialog.findViewById(R.id.tvMainText);
        AppCompatSpinner spPrivacy = dialog.findViewById(R.id.spPrivacy);
        // The views are taken by id and then relabelled below: the view with id btn_yes becomes
        // CANCEL and btn_no becomes SAVE.
        CustomButton btn_cancel = dialog.findViewById(R.id.btn_yes);
        CustomButton btn_confirm = dialog.findViewById(R.id.btn_no);


        // The order of these labels is the spinner order. The save handler matches on the label
        // text, not on the position.
        String[] array = {"Public", "Private", "Only me"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mContext, android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spPrivacy.setAdapter(adapter);

        tv_tittle.setText(title);
        btn_cancel.setText("CANCEL");
        btn_confirm.setText("SAVE");

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels map to codes without regard to case: "Public" gives "7", "Private" gives
                // "6" and "Only me" matches "Only Me" and gives "5". The null branch is reached
                // only when the selected label matches none of the three.
                String selectedStatus = null;

                if ("Public".equalsIgnoreCase((String) spPrivacy.getSelectedItem())) {
                    selectedStatus = "7";
                } else if ("Private".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    selectedStatus = "6";
                } else if ("Only Me".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    selectedStatus = "5";
                }

                // The toast shows the code chosen, or an empty value if none matched.
                Toast.makeText(mContext, selectedStatus, Toast.LENGTH_SHORT).show();
                if (selectedStatus != null) {
                    simplePostRequest.insertData(usertoken, mPostId, "privacy", selectedStatus, path);
                } else {
                    Toast.makeText(mContext, "Select any status", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not a request was sent. The result of the request
                // is reported later by the constructor's callback.
                dialog.dismiss();
            }
        });


        btn_cancel.setOnClickListener(view -> dialog.dismiss());

        dialog.show();

    }


    /**
     * Reads details by position: 0 is the title, 1 the author line, 2 the description, which may
     * be HTML, and 3 the publish text. Position 8 is the post id and is read only when the button
     * is tapped, so the caller must pass at least nine values for that tap to work.
     */
    public void modesMoreInfo(final String... details) {
        // A local dialog, so the field is left unchanged and dialogDismiss cannot close this one.
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.fragment_moreinfo);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        CustomButton btSignUp = dialog.findViewById(R.id.btSignUp);
        CustomTextViewRegular tvDesc = dialog.findViewById(R.id.tvDesc);
        CustomTextSemiBold tvBy = dialog.findViewById(R.id.tvBy);
        CustomTextBold tvTittle = dialog.findViewById(R.id.tvTittle);
        CustomTextSemiBold tvPub = dialog.findViewById(R.id.tvPub);
        // Looks up the same id as btSignUp, so both variables refer to one button, and the click
        // handler below applies to it.
        CustomButton btIn = dialog.findViewById(R.id.btSignUp);


        tvTittle.setText(details[0]);
        tvBy.setText(details[1]);

        // Any non-empty description is parsed as HTML. If setting it throws, the description is
        // cleared instead of the dialog failing.
        try {
            if (!"".equalsIgnoreCase(details[2])) {
                tvDesc.setText(Html.fromHtml(details[2]));
            } else {
                tvDesc.setText(details[2]);
            }
        } catch (Exception e) {
            tvDesc.setText("");
        }

        // The text from details[3] is shown after the fixed prefix, so "May 3" becomes "Publish on
        // May 3".
        tvPub.setText("Publish on " + details[3]);


        btIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the single-video screen for details[8]. This dialog is not dismissed, so
                // it is still showing on return.
                mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class)
                        .putExtra("post_id", details[8])
                );
            }
        });

    }


    /**
     * Glide loads the image asynchronously, and the placeholder drawable is shown until the image
     * arrives or if it fails.
     */
    public void showImageDialog(String imageUrl) {
        dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_image_show);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        ImageView ivBack = dialog.findViewById(R.id.ivBack);
        ImageView ivProfileImage = dialog.findViewById(R.id.ivProfileImage);

        Glide.with(mContext).load(imageUrl).placeholder(R.drawable.grad_transparent_layer).into(ivProfileImage);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }

    /**
     * Only the view with id tvCreateOne submits. Back or an outside tap cancel the dialog without
     * sending anything.
     */
    public void showForgotPassword() {
        dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_forgot_password);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        CustomEditText etEMail = dialog.findViewById(R.id.etEMail);
        CustomTextBold tvCreateOne = dialog.findViewById(R.id.tvCreateOne);

        tvCreateOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a completely empty field is rejected, so whitespace-only input is still
                // sent.
                if (!"".equalsIgnoreCase(etEMail.getText().toString())) {
                    ProjectUtils.showProgressDialog(mContext, true, "Please Wait...");
                    // The email goes in the token slot with type "fPass". On success the
                    // constructor's callback hides the progress dialog and cancels the dialog
                    // field; on error only a toast appears.
                    simplePostRequest.insertData(etEMail.getText().toString(), "", "fPass", "");

                } else {
                    Toast.makeText(mContext, "Please Enter Email", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }


    /**
     * Shows the adapter of the given ListView in the dialog's own list, so both lists read the
     * same adapter data.
     */
    public void showListTrack(ListView tracks) {
        dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.layout_track_selector_list);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ListView lvList = dialog.findViewById(R.id.lvList);
        lvList.setAdapter(tracks.getAdapter());

        dialog.show();

    }


    /**
     * vairables[0] has two meanings: on failure it is the error text shown, and on success it is
     * the post id passed to the video screen. The dialog cannot be cancelled, so only the two
     * controls act.
     */
    public void dialogMonetizeVideoCompleted(boolean isVideoPostedSuccessfully, final String... vairables) {
        dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_monetize_video_complete);
        dialog.setCancelable(false);

        ImageView ivMainImage = dialog.findViewById(R.id.ivMainImage);
        ImageView ivBack = dialog.findViewById(R.id.ivBack);

        CustomTextExtraBold tvHeading = dialog.findViewById(R.id.tvHeading);
        CustomTextSemiBold tvSubtittle = dialog.findViewById(R.id.tvSubtittle);
        CustomButton btBrowseVideo = dialog.findViewById(R.id.btBrowseVideo);

        if (isVideoPostedSuccessfully) {
            tvHeading.setText("Success!");
            tvSubtittle.setText("Video Uploaded Successfully");
            btBrowseVideo.setText("WATCH VIDEO");
            ivMainImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.video_upload_success));

        } else {
            tvHeading.setText("Error!");
            tvSubtittle.setText(vairables[0]);
            btBrowseVideo.setText("TRY AGAIN");
            ivMainImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.video_upload_error));
        }

        btBrowseVideo.setOnClickListener(view -> {

            if (isVideoPostedSuccessfully) {
                // Success opens the video with the review flag and leaves this dialog showing.
                // Failure only dismisses it so the user can try again.
                mContext.startActivity(
                        new Intent(mContext, ActivitySingleVideo.class)
                                .putExtra("post_id", vairables[0] + "")
                                .putExtra("should_show_review_dialog", true));
            } else {
                dialog.dismiss();
            }

        });

        // On success, back opens the profile screen and finishes the host, which requires mContext
        // to be an Activity or the cast throws. On failure it only cancels the dialog.
        ivBack.setOnClickListener(view -> {
            if (isVideoPostedSuccessfully) {
                mContext.startActivity(
                        new Intent(mContext, ActivityMainUserProfile.class)
                                .putExtra("should_show_review_dialog", true));
                ((Activity) mContext).finish();
            } else {
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * Asks the server for share links using one key, type and post id joined by a pipe: type
     * "video" and id "42" give "video|42". Status 1 opens the share dialog, another status shows
     * the server message, and a null body is ignored silently.
     */
    public void getLink(final String postID, final String type) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelGenerateLink> callGenerateLink = apiInterface.generateLink(type + "|" + postID);
        callGenerateLink.enqueue(new Callback<ModelGenerateLink>() {
            @Override
            public void onResponse(Call<ModelGenerateLink> call, Response<ModelGenerateLink> response) {
                if (response.body() != null) {

                    if (response.body().getStatus() == 1) {
                        Log.v("LINK", " = " + response.body().getLink().getMain());
                        shareDialogMain(postID, response.body().getLink());
                    } else {
                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<ModelGenerateLink> call, Throwable t) {
                Toast.makeText(mContext, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Uses a local dialog, so the field and dialogDismiss do not affect it. Every share option
     * reads from the link object returned by the server.
     */
    private void shareDialogMain(final String postID, final ModelGenerateLink.Link link) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.fragment_share);
        dialog.setCancelable(true);
        dialog.show();

        CustomButton tvCopy = dialog.findViewById(R.id.tvCopy);
        CustomButton tvShareOnOther = dialog.findViewById(R.id.tvShareOnOther);
        LinearLayout llDiscovered = dialog.findViewById(R.id.llDiscovered);
        LinearLayout llFB = dialog.findViewById(R.id.llFB);
        LinearLayout llTwitter = dialog.findViewById(R.id.llTwitter);

        llDiscovered.setOnClickListener(view -> {
            dialog.cancel();
            // Closes this dialog and opens the fan-share dialog on a new instance, using the
            // static user token and id from ActivityBase and the "homeshare" type, so taps there
            // send share notifications.
            new DialogDiscovered(mContext).showShareDialog(postID, ActivityBase.localUserToken, ActivityBase.localUserID, "homeshare");
        });


        llFB.setOnClickListener(view -> {

            Intent fbIntent = new Intent(Intent.ACTION_SEND);
            fbIntent.setType("text/plain");

            // The intent is tied to the Facebook app only when it is installed. Otherwise the
            // chooser lists every app that accepts plain text.
            if (ProjectUtils.isPackageInstalled("com.facebook.katana", mContext.getPackageManager())) {
                fbIntent.setPackage("com.facebook.katana");
            }

            // Appending an empty string turns a null Facebook link into the text "null" instead of
            // a null extra.
            fbIntent.putExtra(Intent.EXTRA_TEXT, link.getFacebook() + "");


            mContext.startActivity(Intent.createChooser(fbIntent, "Share link"));


        });

        // This option sends the main link through a generic plain-text chooser, the same as the
        // other-apps button below.
        llTwitter.setOnClickListener(view -> {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");

            whatsappIntent.putExtra(Intent.EXTRA_TEXT, link.getMain());

            mContext.startActivity(Intent.createChooser(whatsappIntent, "Share link"));

        });

        tvCopy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the main link as plain text, and the toast confirms it after the clip is set.
            ClipData clip = ClipData.newPlainText("label", "" + link.getMain().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mContext, "Link copied to clipboard.", Toast.LENGTH_SHORT).show();
        });

        tvShareOnOther.setOnClickListener(view -> {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, link.getMain());
            mContext.startActivity(Intent.createChooser(i, "Share link"));
        });


    }

    /**
     * Cannot be cancelled. The only way out is the button, which also finishes the host, so
     * mContext must be an Activity.
     */
    public void noResultFound() {
        dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.layout_dialog_no_result);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        CustomButton btGoBack = dialog.findViewById(R.id.btGoBack);
        btGoBack.setOnClickListener(view -> {
            dialog.dismiss();
            ((Activity) mContext).finish();
        });


    }

    /**
     * Cannot be cancelled. Both buttons do the same thing and only dismiss the dialog.
     */
    public void upgradeAccount() {
        dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.layout_dialog_permission);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        CustomButton btAllow = dialog.findViewById(R.id.btAllow);
        CustomTextMedium tvNoButton = dialog.findViewById(R.id.tvNoButton);

        tvNoButton.setOnClickListener(view -> {
            dialog.dismiss();
        });

        btAllow.setOnClickListener(view -> {
            dialog.dismiss();
        });


    }

    /**
     * Reuses the no-result layout and replaces its image, title and subtitle with the values
     * given. Go back finishes the host activity, which must be an Activity.
     */
    public void alreadyRequestedForLiveStream(String title, String subTitle) {
        dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.layout_dialog_no_result);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        CustomTextExtraBold tvTitle = dialog.findViewById(R.id.tvTitle);
        CustomTextSemiBold tvSubTitle = dialog.findViewById(R.id.tvSubTitle);
        CustomButton btGoBack = dialog.findViewById(R.id.btGoBack);
        ImageView imageView = dialog.findViewById(R.id.ivImage);
        imageView.setImageResource(R.drawable.live);

        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);


        btGoBack.setOnClickListener(view -> {
            dialog.dismiss();
            ((Activity) mContext).finish();
        });

        dialog.show();


    }


    /**
     * The back key can cancel this dialog but an outside tap cannot. With showVisitor false, the
     * visitor option is hidden yet keeps its space because INVISIBLE is used rather than GONE.
     */
    public void dialogSignonFeature(ArrayList<ModelFeatureList.FeatureList> featureLists, boolean showVisitor) {
        dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        dialog.setContentView(R.layout.support_layout_account_type);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        RecyclerView rvFeatureName = dialog.findViewById(R.id.rvFeatureName);

        CustomTextMedium ivVisitor = dialog.findViewById(R.id.ivVisitor);
        CustomTextMedium ivExpress = dialog.findViewById(R.id.ivExpress);
        CustomTextMedium ivStandard = dialog.findViewById(R.id.ivStandard);
        if (!showVisitor) {
            ivVisitor.setVisibility(View.INVISIBLE);
        }


        AdapterSignonFeatureList adapter = new AdapterSignonFeatureList(featureLists, mContext);
        rvFeatureName.setLayoutManager(new LinearLayoutManager(mContext));
        rvFeatureName.setAdapter(adapter);

        // Scroll to the last feature after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rvFeatureName.smoothScrollToPosition(rvFeatureName.getAdapter().getItemCount() - 1);
            }
        }, 1000);
        // Taps on feature rows are received but do nothing.
        adapter.setOnClickListener(positemdel -> {


        });


        // Choosing visitor opens the website home screen and finishes the host, which requires an
        // Activity context.
        ivVisitor.setOnClickListener(view -> {
            dialog.dismiss();
            mContext.startActivity(new Intent(mContext, ActivityHomeWebsite.class));
            ((Activity) mContext).finish();
        });

        // The listener is called before ActivitySignup.accountType is set, so a listener that
        // reads that static field still sees the old value.
        ivExpress.setOnClickListener(view -> {
            dialog.dismiss();
            if (interDialogEvent != null) {
                interDialogEvent.dialogEvent("express");
            }
            ActivitySignup.accountType = "express";

        });
        ivStandard.setOnClickListener(view -> {
            dialog.dismiss();
            if (interDialogEvent != null) {
                interDialogEvent.dialogEvent("standard");
            }
            ActivitySignup.accountType = "standard";


        });

        dialog.show();
    }

    /**
     * Receives the account type chosen in dialogSignonFeature, which is either "express" or
     * "standard".
     */
    public interface interDialogEvent {
        public void dialogEvent(String event);
    }
}
