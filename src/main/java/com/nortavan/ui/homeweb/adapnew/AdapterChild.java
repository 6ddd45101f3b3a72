/*
 * Binds home-screen slider videos into cards and wires each card's taps. onBindViewHolder loads
 * the thumbnail and uploader picture with Glide and shows the title and uploader name. For the
 * "global_top_ten" slider type it also overlays a rank image taken from the hosting
 * ActivityHomeWebsite. Tapping the thumbnail opens a genre screen or the single-video screen,
 * tapping the user row opens a profile, and the more button builds an options popup whose actions
 * go through DialogDiscovered or a shared SimplePostRequest. getLink requests a share link from
 * the API and, on success, hands it to shareDialogMain, which offers in-app, app-specific,
 * clipboard and generic sharing.
 */
package com.nortavan.ui.homeweb.adapnew;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nortavan.R;
import com.nortavan.model.ModelGenerateLink;
import com.nortavan.model.ModelHomeVideoNew;
import com.nortavan.ui.commonscreen.ActivityGlobal;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.nortavan.ui.base.ActivityBase.localUserID;
import static com.nortavan.ui.base.ActivityBase.localUserToken;
import static com.nortavan.ui.base.ActivityBase.mode;
import static com.nortavan.utils.ProjectUtils.isPackageInstalled;

/**
 * Keeps no per-item selection state: each card is rebuilt from sliderList on every bind, and click
 * handlers read the list at tap time using the position captured at bind.
 */
public class AdapterChild extends RecyclerView.Adapter<AdapterChild.HolderChild> {
    private Context mContext;
    /**
     * level is compared with "1" on thumbnail taps; sliderType turns on the rank overlay only when
     * it equals "global_top_ten", ignoring case.
     */
    private String level, sliderType;
    private List<ModelHomeVideoNew.HomeVideo.Slider> sliderList;
    /**
     * Read only for its current width when new item views are sized.
     */
    private RecyclerView recyclerView;
    /**
     * Rank image URLs indexed by adapter position. getImage replaces this with the host activity's
     * list, so it can be null if that activity returns null, which onBindViewHolder checks before
     * use.
     */
    List<String> listNumberImage;
    private SharedPref pref;


    public AdapterChild(Context mContext, List<ModelHomeVideoNew.HomeVideo.Slider> sliderList, RecyclerView recyclerView, String level, String sliderType) {
        this.mContext = mContext;
        this.sliderList = sliderList;
        this.recyclerView = recyclerView;
        this.level = level;
        this.sliderType = sliderType;
        // Created before getImage runs, so a context other than ActivityHomeWebsite still ends
        // with an empty list and no rank image is loaded.
        listNumberImage = new ArrayList<>();
        getImage();
        pref = SharedPref.getInstance(mContext);
    }

    @Override
    public HolderChild onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_parent_rv, parent, false);
        // With exactly one item the inflated layout width is kept. Otherwise, including an empty
        // list, each item is set to 90% of the RecyclerView's current width, e.g. 1080 px gives
        // (int)(1080 * .9) = 972 px. getWidth is read at inflation time and returns 0 before the
        // RecyclerView has been laid out.
        if (sliderList.size() != 1) {

            int measuredWidth = recyclerView.getWidth();
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = (int) (measuredWidth * .9);
            v.setLayoutParams(params);
        }
        return new HolderChild(v);
    }


    @Override
    public void onBindViewHolder(HolderChild holder, int position) {

        ModelHomeVideoNew.HomeVideo.Slider video = sliderList.get(position);
        // RESOURCE stores only the decoded, transformed image in the disk cache. The same options
        // object is reused for the rank image below.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // thumbnail(0.2f) shows a 20%-size load of the same URL until the full image arrives.
        Glide.with(mContext.getApplicationContext())
                .load(video.getThumbImage())
                .thumbnail(0.2f)
                .apply(requestOptions)
                .into(holder.image);

        // The uploader picture uses Glide's default options, without the thumbnail or cache
        // setting used above.
        Glide.with(mContext.getApplicationContext())
                .load(video.getUser_pic())
                .into(holder.profileDeatils);

        holder.tvFTittle.setText(video.getTitle());
        holder.tvCName.setText(video.getUser_name());
        // Only a signed-in user (non-empty token) sees the more button. The mode "7" check below
        // runs afterwards and hides it regardless of the token.
        if (!localUserToken.equalsIgnoreCase("")) {
            holder.rlMore.setVisibility(View.VISIBLE);
        } else {
            holder.rlMore.setVisibility(View.GONE);
        }

        if (listNumberImage != null) {
            if ("global_top_ten".equalsIgnoreCase(sliderType)) {
                holder.ivNumberImage.setVisibility(View.VISIBLE);
                // position <= size lets position equal size through. get(position) then throws
                // IndexOutOfBoundsException, and the catch loads the previous entry instead: with
                // 10 URLs, position 10 shows entry 9. Positions above the size load nothing, so
                // the view keeps whatever image it already held.
                if (!listNumberImage.isEmpty() && position <= listNumberImage.size()) {
                    try {
                        Glide.with(mContext.getApplicationContext())
                                .load(listNumberImage.get(position))
                                .thumbnail(0.2f)
                                .apply(requestOptions)
                                .into(holder.ivNumberImage);
                    } catch (IndexOutOfBoundsException e) {
                        Glide.with(mContext.getApplicationContext())
                                .load(listNumberImage.get(position - 1))
                                .thumbnail(0.2f)
                                .apply(requestOptions)
                                .into(holder.ivNumberImage);
                    }
                }
            } else
                holder.ivNumberImage.setVisibility(View.GONE);
        }


        if (mode.equalsIgnoreCase("7")) {
            holder.rlMore.setVisibility(View.GONE);
        }
        // The genre screen opens only for a level "2" item inside a level "1" adapter. Any other
        // combination opens the single video by post id.
        holder.image.setOnClickListener((View v) -> {
            if ("2".equalsIgnoreCase(video.getLevel()) && "1".equalsIgnoreCase(level))
                mContext.startActivity(new Intent(mContext, ActivityGlobal.class)
                        .putExtra("genre_id", video.getGenre_id())
                        .putExtra("genere_level", video.getLevel() + "")
                        .putExtra("mode_text", mode)
                        .putExtra("from_activity", "HSlider")
                        .putExtra("name", "Top Games"));
            else
                mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class)
                        .putExtra("post_id", sliderList.get(position).getPost_id()));
        });

        // The icon and its surrounding layout open the same popup, and both anchor it to the icon.
        holder.ivMoreChannel.setOnClickListener((View view) -> {
            displayPopupPostOption(holder.ivMoreChannel, position);
        });

        holder.rlMore.setOnClickListener((View view) -> {
            displayPopupPostOption(holder.ivMoreChannel, position);
        });

        holder.llUser.setOnClickListener(v -> {
            // The signed-in user's own videos open their own profile.
            if (localUserID.equalsIgnoreCase(video.getUser_id())) {
                mContext.startActivity(new Intent(mContext, ActivityMainUserProfile.class));
            } else {
                mContext.startActivity(new Intent(mContext, ActivityOtherProfile.class)
                        .putExtra("user_id", video.getUser_id()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return sliderList.size();
    }

    /**
     * Only an ActivityHomeWebsite context supplies rank images; any other context leaves the list
     * as it was set before this call.
     */
    void getImage() {

        if (mContext instanceof ActivityHomeWebsite) {
            listNumberImage = ((ActivityHomeWebsite) mContext).getListNumberImage();
        }

    }

    /**
     * Looks up each card's views once per inflated item, so binds reuse them instead of searching
     * the layout again.
     */
    public class HolderChild extends RecyclerView.ViewHolder {


        RoundedImageView image, ivNumberImage;
        RelativeLayout rlMore;


        CircleImageView profileDeatils;
        LinearLayout llUser;

        CustomTextSemiBold tvFTittle;
        CustomTextMedium tvCName;
        ImageView ivMoreChannel;

        public HolderChild(View itemView) {
            super(itemView);
            ivMoreChannel = itemView.findViewById(R.id.ivMoreChannel);
            image = itemView.findViewById(R.id.image);
            ivNumberImage = itemView.findViewById(R.id.ivNumberImage);
            profileDeatils = itemView.findViewById(R.id.profileDeatils);
            tvFTittle = itemView.findViewById(R.id.tvFTittle);
            tvCName = itemView.findViewById(R.id.tvCName);
            llUser = itemView.findViewById(R.id.llUser);
            rlMore = itemView.findViewById(R.id.rlMore);

        }
    }

    /**
     * Builds the per-item options popup. The owner-only rows are shown when the item's user id
     * is the signed-in user's. Every action dismisses the popup before it runs.
     */
    private void displayPopupPostOption(View anchor, int position) {
        RelativePopupWindow popupWindow = new RelativePopupWindow(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.layout_channel_option, null);

        CustomButton btSearch = popup.findViewById(R.id.btSearch);
        CustomButton btAddToFav = popup.findViewById(R.id.btAddToFav);
        CustomButton btVote = popup.findViewById(R.id.btVote);
        CustomButton btPrivacy = popup.findViewById(R.id.btPrivacy);
        CustomButton btFeature = popup.findViewById(R.id.btFeature);
        CustomButton btMoreInfo = popup.findViewById(R.id.btMoreInfo);
        LinearLayout llEditVideo = popup.findViewById(R.id.llEditVideo);
        LinearLayout llFeatured = popup.findViewById(R.id.llFeatured);
        LinearLayout llPrivacy = popup.findViewById(R.id.llPrivacy);

        View viewFeatured = popup.findViewById(R.id.viewFeatured);


        View vPrivacy = popup.findViewById(R.id.vPrivacy);
        View vEdit = popup.findViewById(R.id.v_edit);

        // The owner check compares the item's user id with localUserID, ignoring case. Owners get
        // the privacy, feature and edit rows plus their separators; for anyone else all six views
        // are hidden.
        if (sliderList.get(position).getUser_id().equalsIgnoreCase(localUserID)) {
            llPrivacy.setVisibility(View.VISIBLE);
            viewFeatured.setVisibility(View.VISIBLE);
            llEditVideo.setVisibility(View.VISIBLE);
            vPrivacy.setVisibility(View.VISIBLE);
            llFeatured.setVisibility(View.VISIBLE);
            vEdit.setVisibility(View.VISIBLE);
        } else {
            llEditVideo.setVisibility(View.GONE);
            llFeatured.setVisibility(View.GONE);
            viewFeatured.setVisibility(View.GONE);
            llPrivacy.setVisibility(View.GONE);
            vPrivacy.setVisibility(View.GONE);
            vEdit.setVisibility(View.GONE);

        }
        // The label follows isMyFavorite == "1" when the popup is built. The button sends the same
        // "fav" request whichever label is shown.
        if (sliderList.get(position).getIsMyFavorite().equalsIgnoreCase("1"))
            btAddToFav.setText("Remove from favorite");
        else
            btAddToFav.setText("Add to favorite");


        // One request object serves the fav, feature and vote buttons. Both callbacks show the
        // returned text, if any, as a toast and then dismiss the popup, which each button has
        // already dismissed before sending.
        SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String msg, String homevideo) {
                if (msg != null) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    if (msg.equalsIgnoreCase("Removed from favorite.")) {
                    }
                }
                popupWindow.dismiss();
            }

            @Override
            public void error(String error, String message) {
                if (error != null) {
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
            }
        });
        btSearch.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            // Asks DialogDiscovered for a link of type "2" for this post.
            new DialogDiscovered(mContext).getLink(sliderList.get(position).getPost_id(), "2");

        });
        btMoreInfo.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            // Builds the byline as "By <user name> <user category>" and passes the item's other
            // fields through unchanged.
            new DialogDiscovered(mContext).modesMoreInfo(sliderList.get(position).getTitle(),
                    sliderList.get(position).getUser_name(), "By " + sliderList.get(position).getUser_name() + " " + sliderList.get(position).getUser_cate(),
                    sliderList.get(position).getCreated_at(), sliderList.get(position).getVideoFile(), sliderList.get(position).getThumbImage(),
                    sliderList.get(position).getDescription(), sliderList.get(position).getTag(), sliderList.get(position).getPost_id(), sliderList.get(position).getUser_id());
        });

        btPrivacy.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            // The privacy change is sent with the signed-in user's token and the "channel" context
            // string.
            new DialogDiscovered(mContext).dialogSetPrivacy("Set Privacy", localUserToken, sliderList.get(position).getPost_id(),
                    "channel");
        });

        btAddToFav.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            simplePostRequest.insertData(localUserToken, sliderList.get(position).getPost_id(), "fav");

        });
        btFeature.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            simplePostRequest.insertData(localUserToken, sliderList.get(position).getPost_id(), "feature");

        });

        btVote.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            simplePostRequest.insertData(localUserToken, sliderList.get(position).getPost_id(), "vote");
        });

        // Focusable lets the popup receive key input such as back. The transparent background
        // means only the inflated layout draws anything visible.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(popup);
        // vertical: below the anchor, horizontal: aligned to its right edge
        popupWindow.showOnAnchor(anchor, 2, 4);

    }

    /**
     * Requests a share link using "2|" plus the post id as the identifier, e.g. post 57 becomes
     * "2|57". Status 1 opens the share dialog with the returned links, any other status shows the
     * server message, a null body does nothing, and a transport failure shows a generic toast.
     */
    void getLink(ModelHomeVideoNew.HomeVideo.Slider slider) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ModelGenerateLink> call = apiInterface.generateLink("2|" + slider.getPost_id());
        call.enqueue(new Callback<ModelGenerateLink>() {
            @Override
            public void onResponse(Call<ModelGenerateLink> call, Response<ModelGenerateLink> response) {
                if (response.body() != null) {
                    response.code();
                    if (response.body().getStatus() == 1) {
                        shareDialogMain(slider, response.body().getLink());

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

    private void shareDialogMain(ModelHomeVideoNew.HomeVideo.Slider slider, ModelGenerateLink.Link links) {
        // Uses the full-screen device-default theme with no title and a transparent window, so the
        // fragment_share layout supplies everything visible. Views are looked up after show();
        // setContentView has already attached them.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.fragment_share);
        dialog.setCancelable(true);
        dialog.show();

        CustomButton btCopy = dialog.findViewById(R.id.tvCopy);
        CustomButton btShareOnOther = dialog.findViewById(R.id.tvShareOnOther);


        LinearLayout llDiscovered = dialog.findViewById(R.id.llDiscovered);
        LinearLayout llFB = dialog.findViewById(R.id.llFB);
        LinearLayout llTwitter = dialog.findViewById(R.id.llTwitter);


        // Only the in-app share row closes this dialog. The other rows leave it open behind the
        // chooser or toast.
        llDiscovered.setOnClickListener(view -> {
            dialog.cancel();
            new DialogDiscovered(mContext).showShareDialog(slider.getPost_id(), localUserToken, localUserID, "homeshare");

        });
        llFB.setOnClickListener(view -> {
            Intent intentBrows = new Intent(Intent.ACTION_SEND);
            intentBrows.setType("text/plain");
            // When the named app is installed, the intent is pinned to it; otherwise the chooser
            // lists every app that handles plain text.
            if (isPackageInstalled("com.facebook.katana", mContext.getPackageManager()))
                intentBrows.setPackage("com.facebook.katana");
            intentBrows.putExtra(Intent.EXTRA_TEXT, "" + links.getFacebook());
            mContext.startActivity(Intent.createChooser(intentBrows, "Share link"));
        });

        llTwitter.setOnClickListener(view -> {
            Intent twittwerIntent = new Intent(Intent.ACTION_SEND);
            twittwerIntent.setType("text/plain");
            twittwerIntent.putExtra(Intent.EXTRA_TEXT, links.getTwitter());
            // Uses the same pinning rule as above, sending the link from getTwitter.
            if (isPackageInstalled("com.twitter.android", mContext.getPackageManager()))
                twittwerIntent.setPackage("com.twitter.android");
            mContext.startActivity(Intent.createChooser(twittwerIntent, "Share link"));
        });

        btCopy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies links.toString(), not one of the individual link fields the other buttons
            // send.
            clipboard.setPrimaryClip(ClipData.newPlainText("label", links.toString()));
            Toast.makeText(mContext, "Link copied to clipboard.", Toast.LENGTH_SHORT).show();
        });

        btShareOnOther.setOnClickListener(view -> {
            Intent twittwerIntent = new Intent(Intent.ACTION_SEND);
            twittwerIntent.setType("text/plain");
            // Generic sharing sends the main link with no package restriction.
            twittwerIntent.putExtra(Intent.EXTRA_TEXT, links.getMain());
            mContext.startActivity(Intent.createChooser(twittwerIntent, "Share link"));
        });

    }


}
