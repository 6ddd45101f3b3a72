/*
 * Feeds a RecyclerView with a channel page: position 0 is a header built from the ModelChannel's
 * feature_* fields, and each later position shows one entry of getChannel(), shifted back by one.
 * Binding wires each row's image to open ActivitySingleVideo by post id, and its more icon to
 * displayPopupPostOption. That popup receives the row's data as positional strings and runs
 * actions through a SimplePostRequest carrying the session token from SharedPref, or opens other
 * screens, DialogDiscovered or dialogSetPrivacy. A successful "deleteChannel" reply is handed to
 * the listener registered through setOnItemClickListener.
 */
package com.nortavan.ui.userprofile.adausermain;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelChannel;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.uploadchvideo.ActivityUploadChannelVideo;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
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

public class AdapterMainChannel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * HEADER is both the header's view type and its only position, since getItemViewType compares
     * the position itself against it.
     */
    public final static int HEADER = 0;
    public final static int ITEM = 1;
    /**
     * Session store; click handlers read the user token from it at click time, not at
     * construction.
     */
    SharedPref pref;
    /**
     * Single backing model: the header reads its feature_* getters, rows read getChannel() by
     * index.
     */
    ModelChannel modelChannel;
    private Context mContext;
    /**
     * Only read by the popup's success callback for "deleteChannel"; it stays null until
     * setOnItemClickListener is called.
     */
    OnItemClickListener mOnItemClickListener;


    public AdapterMainChannel(Context mContext, ModelChannel modelChannel) {
        this.mContext = mContext;
        this.modelChannel = modelChannel;
        pref = SharedPref.getInstance(mContext);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only position 0 inflates the header layout.
        if (viewType == HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_channel, parent, false);
            return new HolderHeaderMainChannel(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel, parent, false);
        return new HolderMainChannelItem(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HolderHeaderMainChannel) {
            HolderHeaderMainChannel holderMainChannelHeader = (HolderHeaderMainChannel) holder;

            // getFeature_pid() must be non-null here, or equalsIgnoreCase throws; an empty id
            // hides the whole header, though it is still bound below.
            if (this.modelChannel.getFeature_pid().equalsIgnoreCase("")) {
                ((HolderHeaderMainChannel) holder).itemView.setVisibility(View.GONE);
            }

            holderMainChannelHeader.tbFeatured.setText(modelChannel.getFeature_title());
            holderMainChannelHeader.tbDate.setText(modelChannel.getFeature_username());
            holderMainChannelHeader.ivFeatureMore.setOnClickListener(view -> {
                // Passes the feature pid in both of the first two slots, empty user pic and name,
                // and "feature" as pid[7], which the popup reads to hide its feature option; pos
                // -1 marks the header for the favourite actions.
                displayPopupPostOption(holderMainChannelHeader.ivFeatureMore, -1, modelChannel, modelChannel.getFeature_pid(), modelChannel.getFeature_pid(), modelChannel.getFeature_video(),
                        modelChannel.getFeature_title(), modelChannel.getFeature_thumb(), "", "", "feature");
            });
            holderMainChannelHeader.image.setOnClickListener(v -> {
                mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class).putExtra("post_id", modelChannel.getFeature_pid()));
            });

            // Loading through the application context ties the Glide request to the app rather
            // than the hosting activity.
            Glide.with(mContext.getApplicationContext()).load(modelChannel.getFeature_thumb()).into(((HolderHeaderMainChannel) holder).image);

        } else if (holder instanceof HolderMainChannelItem) {
            HolderMainChannelItem holderMainChannelItem = (HolderMainChannelItem) holder;
            // Position 0 is the header, so rows map to index position - 1; with 3 entries
            // getItemCount is 4, and position 3 binds entry 2.
            int i = position - 1;
            holderMainChannelItem.tvTittle.setText(modelChannel.getChannel().get(i).getMode());
            holderMainChannelItem.tvFTittle.setText(modelChannel.getChannel().get(i).getTitle());
            holderMainChannelItem.tvCName.setText(modelChannel.getChannel().get(i).getUser_name());

            Glide.with(mContext.getApplicationContext()).load(modelChannel.getChannel().get(i).getThumbImage()).into(((HolderMainChannelItem) holder).image);
            Glide.with(mContext.getApplicationContext()).load(modelChannel.getChannel().get(i).getUser_pic()).into(((HolderMainChannelItem) holder).profileDeatils);

            holderMainChannelItem.image.setOnClickListener(v -> {
                // The lambda captures i as computed at bind time, so a click opens the post bound
                // to this holder.
                mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class).putExtra("post_id", modelChannel.getChannel().get(i).getPost_id()));
            });

            holderMainChannelItem.ivMoreChannel.setOnClickListener(view -> {
                // This argument order fixes pid's meaning in the popup: 0 user id, 1 post id, 2
                // video file, 3 title, 4 thumb, 5 user pic, 6 user name, 7 tag.
                displayPopupPostOption(holderMainChannelItem.ivMoreChannel, i, modelChannel, modelChannel.getChannel().get(i).getUser_id(), modelChannel.getChannel().get(i).getPost_id(), modelChannel.getChannel().get(i).getVideoFile(),
                        modelChannel.getChannel().get(i).getTitle(), modelChannel.getChannel().get(i).getThumbImage(), modelChannel.getChannel().get(i).getUser_pic(), modelChannel.getChannel().get(i).getUser_name(), modelChannel.getChannel().get(i).getTag());
            });

            holderMainChannelItem.sellAllReleaseVid.setOnClickListener(v -> {
                // Opens ActivitySearch for the local user, passing this entry's mode id as
                // mode_text.
                mContext.startActivity(new Intent(mContext, ActivitySearch.class).putExtra("icon_type", 5).putExtra("from_activity", "mainProfile").putExtra("user_id", ActivityBase.localUserID).putExtra("mode_text", modelChannel.getChannel().get(i).getMode_id()));
            });

        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == HEADER)
            return HEADER;
        else return ITEM;

    }

    @Override
    public int getItemCount() {
        // An empty channel list yields 0 items, so the header is not shown even when a featured
        // video exists; otherwise one extra slot holds the header.
        if (modelChannel.getChannel().size() == 0)
            return 0;
        else return modelChannel.getChannel().size() + 1;
    }


    /**
     * Caches the view lookups for an adapter_channel row so that binding does not call
     * findViewById again.
     */
    public static class HolderMainChannelItem extends RecyclerView.ViewHolder {
        public ImageView ivMoreChannel, ivMoreImage;
        public RoundedImageView image;
        public CircleImageView profileDeatils;
        public CustomTextSemiBold tvTittle, sellAllReleaseVid, tvFTittle;
        public CustomTextMedium tvCName, tvDetails;
        public LinearLayout llMain;

        public HolderMainChannelItem(View v) {
            super(v);
            ivMoreChannel = v.findViewById(R.id.ivMoreChannel);
            image = v.findViewById(R.id.image);

            profileDeatils = v.findViewById(R.id.profileDeatils);
            tvTittle = v.findViewById(R.id.tvTittle);

            sellAllReleaseVid = v.findViewById(R.id.sellAllReleaseVid);
            tvFTittle = v.findViewById(R.id.tvFTittle);

            tvCName = v.findViewById(R.id.tvCName);
            tvDetails = v.findViewById(R.id.tvDetails);

            llMain = v.findViewById(R.id.llMain);
            ivMoreImage = v.findViewById(R.id.ivMoreImage);
        }
    }

    /**
     * Caches the view lookups for layout_header_channel, the featured-video header.
     */
    public static class HolderHeaderMainChannel extends RecyclerView.ViewHolder {
        public ImageView ivMoreImage;
        public RoundedImageView image;
        public ImageView ivImageMore, ivFeatureMore;
        public CustomTextMedium tbDate;
        public CustomTextSemiBold tbFeatured;

        public HolderHeaderMainChannel(View v) {
            super(v);
            ivMoreImage = v.findViewById(R.id.ivMoreImage);
            ivFeatureMore = v.findViewById(R.id.ivFeatureMore);

            tbDate = v.findViewById(R.id.tbDate);
            tbFeatured = v.findViewById(R.id.tbFeatured);

            image = v.findViewById(R.id.image);

            ivImageMore = v.findViewById(R.id.ivImageMore);

        }
    }

    /**
     * Must be set before a delete request can succeed, because the success callback calls the
     * listener without a null check.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {

        /**
         * The only call shown passes the clicked anchor view, the whole model and a pos of 0.
         */
        void onItemClick(View view, ModelChannel viewModel, int pos);
    }


    //popupwindow post option
    private void displayPopupPostOption(View v, int pos, ModelChannel modelChannel, final String... pid) {

        final RelativePopupWindow popupWindow = new RelativePopupWindow(mContext);

        LayoutInflater layoutInflater
                = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_channel_option, null);


        LinearLayout llAddToFav = popupView.findViewById(R.id.llAddToFav);

        LinearLayout llDelete = popupView.findViewById(R.id.llDelete);
        CustomButton btDeleteVideo = popupView.findViewById(R.id.btDeleteVideo);
        CustomButton btPrivacy = popupView.findViewById(R.id.btPrivacy);
        CustomButton btVote = popupView.findViewById(R.id.btVote);
        CustomButton btFeature = popupView.findViewById(R.id.btFeature);
        CustomButton btMoreInfo = popupView.findViewById(R.id.btMoreInfo);
        CustomButton btSearch = popupView.findViewById(R.id.btSearch);

        CustomButton btAddToFav = popupView.findViewById(R.id.btAddToFav);
        CustomButton btEditFeatureVideo = popupView.findViewById(R.id.btEditFeatureVideo);

        LinearLayout llEditVideo = popupView.findViewById(R.id.llEditVideo);
        LinearLayout llFeatured = popupView.findViewById(R.id.llFeatured);
        LinearLayout llPrivacy = popupView.findViewById(R.id.llPrivacy);
        View viewFeatured = popupView.findViewById(R.id.viewFeatured);
        View vPrivacy = popupView.findViewById(R.id.vPrivacy);
        View vDelete = popupView.findViewById(R.id.vDelete);
        // The delete, privacy and edit rows are shown for every row and for the header.
        llDelete.setVisibility(View.VISIBLE);

        llPrivacy.setVisibility(View.VISIBLE);
        vPrivacy.setVisibility(View.VISIBLE);

        llEditVideo.setVisibility(View.VISIBLE);
        // pid[7] is "feature" for the header, or the row's tag otherwise; when it matches,
        // ignoring case, the feature option and its divider are hidden.
        if ("feature".equalsIgnoreCase(pid[7])) {
            llFeatured.setVisibility(View.GONE);
            viewFeatured.setVisibility(View.GONE);
            vDelete.setVisibility(View.VISIBLE);
        } else {
            llFeatured.setVisibility(View.VISIBLE);
            viewFeatured.setVisibility(View.VISIBLE);
            vDelete.setVisibility(View.VISIBLE);

        }


        // One request object serves every action of this popup, and actionCode says which one
        // answered. Only a "deleteChannel" success notifies the listener, always with position 0;
        // any non-null reply or error text is shown as a toast.
        SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String response, String actionCode) {
                if ("deleteChannel".equalsIgnoreCase(actionCode)) {
                    mOnItemClickListener.onItemClick(v, modelChannel, 0);
                }
                if (response != null) {
                    Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void error(String s, String actionCode) {
                if (s != null) {
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                }

            }
        });

        btSearch.setOnClickListener(view -> {
            popupWindow.dismiss();
            DialogDiscovered discovered = new DialogDiscovered(mContext);
            // Passes the post id, pid[1], to DialogDiscovered together with "2".
            discovered.getLink(pid[1], "2");

        });

        btPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy dialog works on the post id; the popup closes once the dialog has
                // been opened.
                dialogSetPrivacy("Set Privacy", pid[1]);
                popupWindow.dismiss();
            }
        });
        btFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the post id with action "feature"; the popup closes at once, and the reply
                // arrives later as a toast.
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), pid[1], "feature");
                popupWindow.dismiss();

            }
        });

        btVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Votes on pid[1], the video's post id, as the feature action does.
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), pid[1], "vote");
                popupWindow.dismiss();

            }
        });
        llAddToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the header (pos -1) pid[0] is the feature pid; rows look the post id up by
                // pos instead, because their pid[0] is the user id.
                if (pos == -1) {
                    simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), pid[0], "fav");
                } else {
                    simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), modelChannel.getChannel().get(pos).getPost_id(), "fav");
                }

                popupWindow.dismiss();
            }
        });
        // Same logic as llAddToFav, so the row and the button send the same favourite request.
        btAddToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos == -1) {
                    simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), pid[0], "fav");
                } else {
                    simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), modelChannel.getChannel().get(pos).getPost_id(), "fav");
                }
                popupWindow.dismiss();
            }
        });

        btMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                DialogDiscovered discovered = new DialogDiscovered(mContext);
                // Rearranges pid into the order modesMoreInfo takes: title, user name ("" for the
                // header), video file three times, thumb, "6", tag, pid[0], pid[1].
                discovered.modesMoreInfo(new String[]{pid[3], pid[6], pid[2], pid[2], pid[2], pid[4], "6", pid[7], pid[0], pid[1]});

            }
        });
        // Deletion asks for confirmation first; only "yes" sends the request and closes the popup,
        // while "No" closes just the alert and leaves the popup open.
        btDeleteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure, you want to delete this video?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), pid[1], "deleteChannel");
                        popupWindow.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // The llDelete row repeats the same confirmation and request as btDeleteVideo, so either
        // control deletes by pid[1].
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure, you want to delete this video?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), pid[1], "deleteChannel");
                        popupWindow.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        btEditFeatureVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the upload screen to edit this post, passing the post id as pub_id; the
                // popup is not dismissed here.
                mContext.startActivity(new Intent(mContext, ActivityUploadChannelVideo.class).putExtra("from_activity", "channelFrag").putExtra("pub_id", pid[1]));
            }
        });
        llEditVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mContext.startActivity(new Intent(mContext, ActivityUploadChannelVideo.class).putExtra("from_activity", "channelFrag").putExtra("pub_id", pid[1]));
            }
        });
        // A focusable popup takes input focus from the activity while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// to remove white border around popupwindow
        popupWindow.setContentView(popupView);
        // Content must be set before showOnAnchor, which positions the popup relative to the
        // clicked more icon.
        popupWindow.showOnAnchor(v, 2, 4);
    }

    /**
     * Shows a modal spinner dialog and posts the chosen privacy code for post_id through its own
     * SimplePostRequest.
     */
    private void dialogSetPrivacy(String title, String post_id) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.select_popups);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CustomTextExtraBold tvMainText = dialog.findViewById(R.id.tvMainText);
        AppCompatSpinner spPrivacy = dialog.findViewById(R.id.spPrivacy);
        CustomButton btnYes = dialog.findViewById(R.id.btn_yes);
        CustomButton btnNo = dialog.findViewById(R.id.btn_no);
        tvMainText.setText(title);
        // btnYes is labelled CANCEL and only closes the dialog; btnNo is labelled SAVE and sends
        // the request.
        btnYes.setText("CANCEL");
        btnNo.setText("SAVE");
        // The order of this array is the spinner's order; btnNo's click handler maps each label to
        // the code it sends.
        String[] modes = {"Public", "Private", "Only me"};

        ArrayAdapter aa = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, modes);
        // Set layout to use when the list of choices appear
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Set Adapter to Spinner
        spPrivacy.setAdapter(aa);


        SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String response, String actionCode) {
                if (response != null) {
                    // Only this exact reply text, ignoring case, is shown as is; any other success
                    // text is replaced by "Already Updated."
                    if ("status updated successfully.".equalsIgnoreCase(response)) {
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Already Updated.", Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void error(String s, String actionCode) {
                if (s != null) {
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String spTypes = null;
                SharedPref pref = SharedPref.getInstance(mContext);
                // Labels map to codes ignoring case: "Public" gives "7", "Private" gives "6",
                // "Only me" gives "5"; a selection that matches none leaves spTypes null.
                if ("Public".equalsIgnoreCase((String) spPrivacy.getSelectedItem())) {
                    spTypes = "7";
                } else if ("Private".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    spTypes = "6";
                } else if ("Only Me".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    spTypes = "5";
                }
                if (spTypes != null) {
                    // Sends the token, post id, "privacy", the code and "channel"; for example,
                    // choosing Private sends "6".
                    simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), post_id, "privacy", spTypes, "channel");
                } else {
                    Toast.makeText(mContext, "Select any status", Toast.LENGTH_SHORT).show();

                }
                // Closes the dialog whether or not a request was sent; the reply is toasted later
                // through the callback.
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
}
