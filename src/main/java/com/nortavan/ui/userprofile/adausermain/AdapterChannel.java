/*
 * Adapter for a channel screen that holds one ModelChannel and the shared preferences instance,
 * marking position 0 as a header and every other position as an item, each with its own inflated
 * layout. A popup of channel options reads its values from a positional string array and sends
 * feature, vote, favourite or delete requests through SimplePostRequest with the session token, or
 * opens detail dialogs or the video upload screen. A separate privacy dialog maps a spinner label
 * to a code and posts it. Request results are shown as toasts, and a successful delete is reported
 * to the registered OnItemClickListener.
 */
package com.nortavan.ui.userprofile.adausermain;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelChannel;
import com.nortavan.ui.uploadchvideo.ActivityUploadChannelVideo;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextExtraBold;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdapterChannel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type constants returned by getItemViewType and compared in onCreateViewHolder.
     */
    public static final int HEADER = 0;
    public static final int ITEM = 1;
    private Context mContext;
    ModelChannel modelChannel;
    /**
     * Preferences singleton; each request reads the token through
     * getUser("user_session").getUserData().getToken().
     */
    SharedPref pref;

    /**
     * Null until setOnItemClickListener is called, and the popup's delete-success path calls it
     * without a check, so a listener must be set before a delete can succeed.
     */
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModelChannel modelFav, int position);
    }

    public AdapterChannel(Context mContext, ModelChannel modelChannel) {
        this.mContext = mContext;
        this.modelChannel = modelChannel;
        pref = SharedPref.getInstance(mContext);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The HEADER type inflates layout_header_channel and any other type inflates
        // adapter_channel, both without attaching to the parent so RecyclerView can add the view
        // itself.
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_channel, parent, false);
            return new HolderItem(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel, parent, false);
        return new HolderHeaderChannel(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }


    /**
     * finalPid is read at indices 0, 1, 2, 3, 4, 6 and 7, so it needs at least eight entries.
     * Index 0 is the id for privacy, vote, favourites and the link lookup, index 1 for feature,
     * delete and edit, and index 7 selects whether the featured row shows.
     */
    private void displayPopupPostOption(View anchor_view, ModelChannel modelChannel, String... finalPid) {
        RelativePopupWindow popup = new RelativePopupWindow(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_channel_option, null);
        LinearLayout llAddToFav = view.findViewById(R.id.llAddToFav);
        LinearLayout llDelete = view.findViewById(R.id.llDelete);
        CustomButton btPrivacy = view.findViewById(R.id.btPrivacy);

        CustomButton btVote = view.findViewById(R.id.btVote);
        CustomButton btFeature = view.findViewById(R.id.btFeature);
        CustomButton btMoreInfo = view.findViewById(R.id.btMoreInfo);
        CustomButton btSearch = view.findViewById(R.id.btSearch);
        CustomButton btAddToFav = view.findViewById(R.id.btAddToFav);
        CustomButton btEditFeatureVideo = view.findViewById(R.id.btEditFeatureVideo);
        LinearLayout llEditVideo = view.findViewById(R.id.llEditVideo);
        LinearLayout llFeatured = view.findViewById(R.id.llFeatured);
        LinearLayout llPrivacy = view.findViewById(R.id.llPrivacy);
        View viewFeatured = view.findViewById(R.id.viewFeatured);
        View vPrivacy = view.findViewById(R.id.vPrivacy);
        View vDelete = view.findViewById(R.id.vDelete);
        // Delete, privacy and edit rows are shown in every case; only the featured row depends on
        // index 7.
        llDelete.setVisibility(View.VISIBLE);
        llPrivacy.setVisibility(View.VISIBLE);
        vPrivacy.setVisibility(View.VISIBLE);
        llEditVideo.setVisibility(View.VISIBLE);
        // Matched ignoring case, so "Feature" also hides the featured row and its divider; the
        // delete divider is made visible in both branches.
        if ("feature".equalsIgnoreCase(finalPid[7])) {
            llFeatured.setVisibility(View.GONE);
            viewFeatured.setVisibility(View.GONE);
            vDelete.setVisibility(View.VISIBLE);
        } else {
            llFeatured.setVisibility(View.VISIBLE);
            viewFeatured.setVisibility(View.VISIBLE);
            vDelete.setVisibility(View.VISIBLE);
        }

        // One request object, and so one pair of callbacks, is shared by every action in this
        // popup.
        final SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String value, String est_bytes) {
                // When the callback's second argument equals "deleteChannel", the listener
                // receives the anchor, the channel and position 0 before the toast is shown.
                if ("deleteChannel".equalsIgnoreCase(est_bytes)) {
                    mOnItemClickListener.onItemClick(anchor_view, modelChannel, 0);

                }
                if (value != null) {
                    Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void error(String value, String est_bytes) {
                if (value != null) {
                    Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
                }
            }

        });
        btSearch.setOnClickListener(view1 -> {
            popup.dismiss();
                // The popup is dismissed first so the link dialog is not shown under it.
                new DialogDiscovered(mContext).getLink(finalPid[0],"2");
        });
        btPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy dialog for the id at index 0; the request itself is sent from
                // that dialog.
                dialogSetPrivacy("Set Privacy", finalPid[0]);
                popup.dismiss();

            }
        });
        btFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feature sends index 1, while vote and favourite send index 0.
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), finalPid[1], "feature");
                popup.dismiss();
            }
        });
        btVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), finalPid[0], "vote");
                popup.dismiss();

            }
        });
        // This row and btAddToFav send the same favourite request with the same id.
        llAddToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), finalPid[0], "fav");
                popup.dismiss();
            }
        });
        btAddToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), finalPid[0], "fav");
                popup.dismiss();

            }
        });
        btMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                // Builds a ten-entry array in a fixed order: for finalPid {a,b,c,d,e,f,g,h} it
                // passes {d,g,c,c,c,e,"6",h,a,b}, repeating index 2 three times and never reading
                // index 5.
                new DialogDiscovered(mContext).modesMoreInfo(new String[]{finalPid[3], finalPid[6], finalPid[2],finalPid[2],finalPid[2], finalPid[4], "6", finalPid[7], finalPid[0], finalPid[1]});
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is not called here; it is only notified from the success callback
                // once the delete is confirmed.
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), finalPid[1], "deleteChannel");
                popup.dismiss();

            }
        });

        // Both edit controls start ActivityUploadChannelVideo with the same extras, and neither
        // dismisses the popup, unlike the other actions.
        btEditFeatureVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("STRING==", "btEditFeatureVideo is " + finalPid[1]);
                mContext.startActivity(new Intent(mContext, ActivityUploadChannelVideo.class).putExtra("from_activity", "channelFrag").putExtra("pub_id", finalPid[1]));
            }
        });
        llEditVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, ActivityUploadChannelVideo.class).putExtra("from_activity", "channelFrag").putExtra("pub_id", finalPid[1]));

            }
        });

        // Content is attached only after every listener is wired, then the popup is placed
        // relative to anchor_view.
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setContentView(view);
        popup.showOnAnchor(anchor_view, 2, 4);
    }


    //set privacy method
    private void dialogSetPrivacy(String title, final String post_id) {
        // Not cancelable, so the dialog closes only through its two buttons.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.select_popups);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final CustomTextExtraBold tvMainText = dialog.findViewById(R.id.tvMainText);
        final AppCompatSpinner spPrivacy = dialog.findViewById(R.id.spPrivacy);
        CustomButton btnYes = dialog.findViewById(R.id.btn_yes);
        CustomButton btnNo = dialog.findViewById(R.id.btn_no);
        tvMainText.setText(title);
        // The button labels are swapped against their ids: btnYes reads CANCEL and only dismisses,
        // while btnNo reads SAVE and sends the request.
        btnYes.setText("CANCEL");
        btnNo.setText("SAVE");

        // These labels must match the strings compared in the save handler, or no privacy code is
        // chosen.
        String[] list = {"Public", "Private", "Only me"};
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPrivacy.setAdapter(arrayAdapter);
        final SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String value, String est_bytes) {
                if (value!=null){
                    // Only this exact success message, ignoring case, is shown as is; any other
                    // non-null success text is replaced by "Already Updated.".
                    if ("status updated successfully.".equalsIgnoreCase(value)){

                    Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, "Already Updated.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void error(String value, String est_bytes) {
                if (value != null) {
                    Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local pref shadows the adapter field but comes from the same getInstance
                // call.
                SharedPref pref = SharedPref.getInstance(mContext);
                String privacy = null;
                // Label to code: Public gives "7", Private gives "6", Only me gives "5". Matching
                // ignores case, so the list entry "Only me" matches "Only Me"; choosing the second
                // entry sends "6".
                if ("Public".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    privacy = "7";
                } else if ("Private".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    privacy = "6";
                } else if ("Only Me".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    privacy = "5";
                }
                if (privacy != null) {
                    // Sends token, channel id, action "privacy", the code and the target type
                    // "channel".
                    simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), post_id, "privacy",privacy,"channel");
                } else {
                    Toast.makeText(mContext, "Select any status", Toast.LENGTH_SHORT).show();

                }
                // The dialog closes whether or not a request was sent; the result arrives later as
                // a toast from the callback.
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public int getItemViewType(int position) {
     // Only the first position is a header; every later position is an item.
     if (position == 0) {
            return HEADER;
        } else
            return ITEM;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Views are looked up once per holder; findViewById returns null for any id missing from the
     * inflated layout, leaving that field null.
     */
    public static class HolderItem extends RecyclerView.ViewHolder {

        public ImageView ivMoreImage;
        public ImageView ivFeatureMore;
        public CustomTextMedium tbDate;
        public CustomTextSemiBold tbFeatured;
        public RoundedImageView image;
        public ImageView ivImageMore;

        public HolderItem(View view) {
            super(view);
            ivMoreImage = view.findViewById(R.id.ivMoreImage);
            ivFeatureMore = view.findViewById(R.id.ivFeatureMore);
            tbDate = view.findViewById(R.id.tbDate);
            tbFeatured = view.findViewById(R.id.tbFeatured);
            image = view.findViewById(R.id.image);
            ivImageMore = view.findViewById(R.id.ivImageMore);

        }
    }

    /**
     * Views are looked up once per holder from whichever layout it wraps; an id missing from that
     * layout leaves its field null.
     */
    public static class HolderHeaderChannel extends RecyclerView.ViewHolder {

        public ImageView ivMoreChannel;
        public RoundedImageView image;
        public CircleImageView profileDeatils;
        public CustomTextSemiBold tvTittle;
        public CustomTextSemiBold sellAllReleaseVid;
        public CustomTextSemiBold tvFTittle;
        public CustomTextMedium tvCName;
        public CustomTextMedium tvDetails;
        public LinearLayout llMain;
        public ImageView ivMoreImage;

        public HolderHeaderChannel(View view) {
            super(view);
            ivMoreChannel = view.findViewById(R.id.ivMoreChannel);
            image = view.findViewById(R.id.image);
            profileDeatils = view.findViewById(R.id.profileDeatils);
            tvTittle = view.findViewById(R.id.tvTittle);
            sellAllReleaseVid = view.findViewById(R.id.sellAllReleaseVid);
            tvFTittle = view.findViewById(R.id.tvFTittle);
            tvCName = view.findViewById(R.id.tvCName);
            tvDetails = view.findViewById(R.id.tvDetails);
            llMain = view.findViewById(R.id.llMain);
            ivMoreImage = view.findViewById(R.id.ivMoreImage);
        }
    }
}
