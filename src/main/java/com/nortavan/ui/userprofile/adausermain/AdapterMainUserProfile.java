package com.nortavan.ui.userprofile.adausermain;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortavan.R;
import com.nortavan.model.ModelBase;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.postdetails.ActivitySinglePost;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.uploadchvideo.ActivityUploadChannelVideo;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.ProfileBottomSheet;
import com.nortavan.ui.userprofile.fragPro.FragmentUserProfile;
import com.nortavan.ui.userprofile.livestream.ActivityLiveStreaming;
import com.nortavan.utils.MultipartPostRequest;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.http.AmazonCredentialProviderLocal;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.uploadservices.FileUploadService;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomRecyclerView;
import com.nortavan.utils.widgets.CustomTextExtraBold;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.CustomTextViewRegular;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;

/**
 * Adapter for the logged-in user's profile screen. Rows 0 to 6 are fixed headers (the upload box,
 * then six collapsible preview sections). After them come the user's posts, with an ad row
 * wherever the position past the headers is a non-zero multiple of LIST_AD_DELTA.
 */
public class AdapterMainUserProfile extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Spacing of ad rows. getItemViewType makes any position whose offset past the 7 headers is a
     * non-zero multiple of 5 an ad, for example 12, 17 and 22.
     */
    private static final int LIST_AD_DELTA = 5;
    /**
     * View type ids: getItemViewType returns only TYPE_HEADER for row 0, TYPE_HEADER_1 for rows 1
     * to 6, AD_TYPE for ad rows and TYPE_ITEM for posts, and onCreateViewHolder picks a layout and
     * holder from these four values.
     */
    private static final int TYPE_HEADER = 0;
    private static final int AD_TYPE = 12;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER_1 = 2;
    private static final int TYPE_HEADER_2 = 3;
    private static final int TYPE_HEADER_3 = 4;
    private static final int TYPE_HEADER_4 = 5;
    private static final int TYPE_HEADER_5 = 6;
    private static final int TYPE_HEADER_6 = 7;
    /**
     * Static, so the static HolderMainUserProfile can read the dark-mode flag in onBind without an
     * adapter reference; it stays null until the first adapter is constructed, so a holder can
     * only bind after that.
     */
    public static SharedPref pref;
    Call<ModelBase> baseCallUploadVideo;
    /**
     * Replaced in the constructor by the caller's list, so both share one list object and the adds
     * and removes made here show up for the caller; resetListData ends that sharing by assigning a
     * new list. Entries can be null while a loading placeholder is in place.
     */
    ArrayList<ModelLoggedProfile.publishPost> videoList = new ArrayList<>();
    /**
     * Option sent with edited posts: it starts as "no", becomes "yes" when the edit dialog's
     * delete button drops the media, and is set to "" after each successful multipart upload;
     * posts from the composer row send "0" instead.
     */
    String imageOption = "no";
    int visibleItemPos = -1;
    /**
     * Built once in the constructor together with the upload callback; imageUpload sends every new
     * or edited post through it.
     */
    MultipartPostRequest multipartPostRequest;
    /**
     * Shared by the composer row and the edit dialog; each shows it with the argument header "1"
     * and dismisses it from the picker callback once a file arrives.
     */
    ProfileBottomSheet profileBottomSheet;
    /**
     * Supplies the profile model read by the header rows, the credential provider used by
     * uploadToAWS, and the setTextFile and setComment callback slots the click handlers fill.
     */
    private ActivityMainUserProfile activityMainUserProfile;
    private android.content.Context mContext;
    private CustomRecyclerView customRecyclerView;
    private RequestManager requestManager;
    /**
     * True from the moment the scroll listener asks for a page, or setLoading appends a
     * placeholder, until setLoaded runs; while it is true the scroll listener does not ask again.
     */
    private boolean loading;
    /**
     * Gets a page number from the scroll listener and -1 after a successful upload or after
     * deleting one of the first two posts; the multipart callback calls it without a null check,
     * so it has to be set before an upload can finish.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Offset past the seven headers (adapter position minus 7) of the post last acted on; the
     * response handler turns it into a list index with getRealPosition, so it must still point at
     * that post when the response arrives.
     */
    private int lastPos = -1;
    /**
     * Sent as the reply-comment id with each new comment; it starts as "0" and becomes "" after
     * the first successful comment.
     */
    private String lastReplCmtId = "0";
    private SimpleExoPlayer exoPlayer;
    /**
     * Sends the like, comment, delete and privacy requests of this adapter; every answer comes
     * back to simplePostResponse.
     */
    private SimplePostRequest simplePostRequest;
    /**
     * One handler for all requests made through simplePostRequest: it branches on the from tag,
     * and for comments and deletes it reads the post at getRealPosition(lastPos), which ties the
     * result to whichever row last set lastPos.
     */
    private final SimplePostRequest.PostResponse simplePostResponse = new SimplePostRequest.PostResponse() {
        @Override
        public void success(String message, String from) {
            // A null message means nothing is shown and no list change is made, even for a delete.
            if (message != null) {
                if ("cmtAPI".equals(from)) {
                    // After a comment is stored, the reply id is cleared and the commented post is
                    // reopened in ActivitySinglePost, passed whole as the list_data extra.
                    lastReplCmtId = "";
                    mContext.startActivity(new Intent(mContext, ActivitySinglePost.class).putExtra("list_data", videoList.get(getRealPosition(lastPos))));
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } else if (!"likepost".equals(from)) {
                    if ("deletepost".equals(from)) {
                        // The post is removed by list index and then notifyDataSetChanged rebinds
                        // every row, since removing one post can also shift or drop ad rows after
                        // it.
                        if (videoList.get(getRealPosition(lastPos)) != null) {
                            videoList.remove(getRealPosition(lastPos));
                        }
                        // When the deleted post had offset 0 or 1, the listener is asked to load
                        // again with -1.
                        if (lastPos < 2) {
                            onLoadMoreListener.onLoadMore(-1);
                        }
                        notifyDataSetChanged();
                    } else if ("privacy".equalsIgnoreCase(from)) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }

        // A failure only shows the message; changes made before the request, such as the like flag
        // and colours, keep their new values.
        @Override
        public void error(String message, String from) {
            if (message != null) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private OnItemClickListener mOnItemClickListener;

    /**
     * Builds the upload request first, then stores its collaborators and the shared pref, and
     * finally attaches the scroll listener, which works only if customRecyclerView already has a
     * LinearLayoutManager at this point.
     */
    public AdapterMainUserProfile(android.content.Context mContext, ArrayList<ModelLoggedProfile.publishPost> videoList
            , RequestManager requestManager, CustomRecyclerView customRecyclerView, ActivityMainUserProfile activityMainUserProfile, ProfileBottomSheet profileBottomSheet) {
        // Upload results for new and edited posts land here: success closes the progress dialog,
        // asks the listener to reload with -1, and resets imageOption and the shared videoPath so
        // the next post starts without a file; failure only closes the dialog and shows the
        // message.
        multipartPostRequest = new MultipartPostRequest(mContext, baseCallUploadVideo, new MultipartPostRequest.PostResponse() {
            @Override
            public void success(String message, String from) {
                ProjectUtils.pauseProgressDialog();
                onLoadMoreListener.onLoadMore(-1);
                imageOption = "";
                FragmentUserProfile.videoPath = "";
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String message, String from) {
                ProjectUtils.pauseProgressDialog();
                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
            }
        });
        this.mContext = mContext;
        simplePostRequest = new SimplePostRequest(mContext, simplePostResponse);
        this.requestManager = requestManager;
        this.videoList = videoList;
        this.customRecyclerView = customRecyclerView;
        this.activityMainUserProfile = activityMainUserProfile;
        this.profileBottomSheet = profileBottomSheet;
        // Fills the static pref that every HolderMainUserProfile reads in onBind.
        pref = SharedPref.getInstance(mContext);
        lastItemViewDetector(customRecyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Row 0 gets the composer layout with its own holder type, HolderHeaderUpload.
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_header_userprofile, parent, false);
            return new HolderHeaderUpload(itemView);
        } else if (viewType == TYPE_HEADER_1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_header_profile_collection, parent, false);
            return new HolderHeaderMainUserProfile(itemView);
        } else if (viewType == TYPE_HEADER_1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_header_profile_collection, parent, false);
            return new HolderHeaderMainUserProfile(itemView);
        } else if (viewType == TYPE_HEADER_1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_header_profile_collection, parent, false);
            return new HolderHeaderMainUserProfile(itemView);
        } else if (viewType == TYPE_HEADER_1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_header_profile_collection, parent, false);
            return new HolderHeaderMainUserProfile(itemView);
        } else if (viewType == TYPE_HEADER_1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_header_profile_collection, parent, false);
            return new HolderHeaderMainUserProfile(itemView);
        } else if (viewType == TYPE_HEADER_1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_header_profile_collection, parent, false);
            return new HolderHeaderMainUserProfile(itemView);
        } else if (viewType == AD_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_admob_view, parent, false);
            return new ViewHolderAdMob(itemView);

        } else {
            // TYPE_ITEM, the remaining type, uses the feed layout; the null loading placeholder is
            // also a TYPE_ITEM row and gets this holder.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_feed, parent, false);
            return new HolderMainUserProfile(itemView);
        }
    }


    /**
     * Reads entry pos from a preview list: with from false the entry is a common_fan and its user
     * picture is returned; with from true it is a string of the form url|id and the part before
     * the first bar is returned, so "a.jpg|42" gives "a.jpg". A list shorter than pos + 1 gives
     * "", so a section with fewer than four entries has empty slots; other exceptions, such as a
     * wrong element type, are not caught.
     */
    private String getImageUrl(ArrayList li, int pos, boolean from) {
        String image = "";
        try {
            if (!from) {
                image = ((ModelLoggedProfile.common_fan) li.get(pos)).getUser_pic();
            } else {
                // The bar is escaped because split takes a regular expression, and a bare | would
                // match the empty string and split between every character.
                image = ((String) li.get(pos)).split("\\|")[0];
                Log.v("URL", "as" + image);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return image;
    }

    /**
     * Returns the common_fan user name at pos, or "" when the list has no such entry.
     */
    private String getText(ArrayList li, int pos) {
        String userName = "";
        try {
            userName = ((ModelLoggedProfile.common_fan) li.get(pos)).getUser_name();
        } catch (IndexOutOfBoundsException e) {
        }
        return userName;
    }

    /**
     * For type "video" the entry is a url|id string and the part after the bar is returned, so
     * "a.jpg|42" gives "42"; an entry without a bar throws ArrayIndexOutOfBoundsException, a
     * subclass of IndexOutOfBoundsException, and so also gives "". Any other type reads
     * getFollowing_id from a common_fan.
     */
    private String getID(ArrayList li, int pos, String type) {
        String user = "";
        try {
            if ("video".equalsIgnoreCase(type)) {
                user = ((String) li.get(pos)).split("\\|")[1];
            } else {
                user = ((ModelLoggedProfile.common_fan) li.get(pos)).getFollowing_id();
            }
        } catch (IndexOutOfBoundsException e) {

        }
        return user;
    }

    /**
     * Binds by view type and sets click handlers again on each bind, because holders are recycled
     * between positions and a handler left from an earlier position would act on that position's
     * data.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int holderPosition) {
        final int position = holderPosition;
        if (getItemViewType(position) == TYPE_HEADER) {
            HolderHeaderUpload holderMain = (HolderHeaderUpload) holder;
            // One-element array so the picker callback below can record the chosen file type: a
            // lambda can only capture effectively final locals, so the value goes into the array
            // slot instead of a variable. The post handler set in this same bind reads it.
            String[] fileType = {""};
            // The stream key is read from getIvs_info() at click time, not at bind time. These
            // handlers cast mContext to ActivityMainUserProfile, so the adapter must be built with
            // that activity as its context.
            holderMain.tvGoLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ActivityMainUserProfile) mContext).startActivity(new Intent((ActivityMainUserProfile) mContext, ActivityLiveStreaming.class).putExtra("stream_key", activityMainUserProfile.modelLoggedProfile.getIvs_info()));
                }
            });
            holderMain.tvMonetizeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ActivityMainUserProfile) mContext).startActivity(new Intent((ActivityMainUserProfile) mContext, ActivityUploadChannelVideo.class));
                }
            });
            // Opens the bottom sheet with header "1" and registers with the activity a callback
            // taking the picked path and its type; the callback shows only the last path segment,
            // so "/x/y/a.mp4" becomes "a.mp4", reveals the file row and stores the type for the
            // post button.
            holderMain.tvAddVideo.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("header", "1");
                profileBottomSheet.setArguments(bundle);
                profileBottomSheet.show(((ActivityMainUserProfile) mContext).getSupportFragmentManager(),
                        profileBottomSheet.getTag());
                activityMainUserProfile.setTextFile((s, s1) -> {
                    String[] num = s.split("/");
                    profileBottomSheet.dismiss();
                    holderMain.rlMove.setVisibility(View.VISIBLE);
                    holderMain.tvFileName.setText(num[num.length - 1]);
                    fileType[0] = s1;
                });
            });
            // Clearing the file also clears the shared path, so the post button then sees only the
            // typed text.
            holderMain.ivRemove.setOnClickListener(view -> {
                FragmentUserProfile.videoPath = "";
                holderMain.tvFileName.setText("");
                holderMain.rlMove.setVisibility(View.GONE);
            });
            // A post needs text or a file. The stored type picks the route: "img" or no type at
            // all goes straight to imageUpload as a new post with id "0" and the shared path as
            // the file, "video" goes through uploadToAWS first, and any other type clears the
            // path, shows a retry message and leaves the text in place.
            holderMain.llPost.setOnClickListener(view -> {
                if (FragmentUserProfile.videoPath.equals("") && holderMain.etPubContent.getText().toString().equals("")) {
                    Toast.makeText(mContext, "Empty post", Toast.LENGTH_SHORT).show();
                } else {
                    String fileTypeTempString = "";
                    try {
                        fileTypeTempString = fileType[0];
                    } catch (IndexOutOfBoundsException e) {

                    }
                    if ("img".equalsIgnoreCase(fileTypeTempString) || "".equalsIgnoreCase(fileTypeTempString)) {
                        imageUpload("" + holderMain.etPubContent.getText().toString(), "" + "0", "0", FragmentUserProfile.videoPath, "");
                    } else if ("video".equalsIgnoreCase(fileTypeTempString)) {
                        uploadToAWS(holderMain.etPubContent.getText().toString(), "");
                    } else {
                        Toast.makeText(mContext, "Please try once more...", Toast.LENGTH_SHORT).show();
                        FragmentUserProfile.videoPath = "";
                        return;
                    }
                    // The form is cleared as soon as the upload starts, not when it succeeds; the
                    // result arrives later in the multipart callback.
                    holderMain.etPubContent.setText("");
                    holderMain.tvFileName.setText("");
                    holderMain.rlMove.setVisibility(View.GONE);
                    holderMain.etPubContent.setText("");
                }
            });
            // The application context ties this Glide request to the app rather than to the
            // activity; getUserDetail must hold at least one entry, or get(0) throws.
            Glide.with(mContext.getApplicationContext())
                    .load(activityMainUserProfile.modelLoggedProfile.getUserDetail().get(0).getUc_pic()).into(holderMain.userProfile);
        } else if (getItemViewType(position) == TYPE_HEADER_1) {
            HolderHeaderMainUserProfile holderMain = (HolderHeaderMainUserProfile) holder;
            String tempUrl = "";
            String tempUrl2 = "";
            String tempUrl3 = "";
            String tempUrl4 = "";
            String tempStr = "";
            String tempStr2 = "";
            String tempStr3 = "";
            String tempStr4 = "";
            // Photos and videos come from string lists of url|id entries; the name labels are
            // hidden and each image opens the post whose id follows the bar.
            if (position == 1) {
                holderMain.tvVideoType.setText("Photos");
                tempUrl = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 0, true);
                tempUrl2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 1, true);
                tempUrl3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 2, true);
                tempUrl4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 3, true);
                holderMain.tv1.setVisibility(View.GONE);
                holderMain.tv2.setVisibility(View.GONE);
                holderMain.tv3.setVisibility(View.GONE);
                holderMain.tv4.setVisibility(View.GONE);
                holderMain.img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(getID(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 0, "video"), "video");
                    }
                });
                holderMain.img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(getID(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 1, "video"), "video");
                    }
                });
                holderMain.img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(getID(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 2, "video"), "video");
                    }
                });
                holderMain.img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(getID(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 3, "video"), "video");
                    }
                });
            } else if (position == 2) {
                holderMain.tvVideoType.setText("Videos");
                tempUrl = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 0, true);
                tempUrl2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 1, true);
                tempUrl3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 2, true);
                tempUrl4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 3, true);
                holderMain.tv1.setVisibility(View.GONE);
                holderMain.tv2.setVisibility(View.GONE);
                holderMain.tv3.setVisibility(View.GONE);
                holderMain.tv4.setVisibility(View.GONE);
                holderMain.img1.setOnClickListener(view -> startACT(getID(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 0, "video"), "video"));
                holderMain.img2.setOnClickListener(view -> startACT(getID(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 1, "video"), "video"));
                holderMain.img3.setOnClickListener(view -> startACT(getID(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 2, "video"), "video"));
                holderMain.img4.setOnClickListener(view -> startACT(getID(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 3, "video"), "video"));
            } else if (position == 3) {
                // Fan sections read common_fan entries for picture, user name and following id.
                // The ids are read once here at bind time, so a tap uses the id from the latest
                // bind, and an empty id makes startACT show a message instead of opening a
                // profile.
                holderMain.tvVideoType.setText("Icon Fans");
                tempUrl = getImageUrl(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 0, false);
                tempUrl2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 1, false);
                tempUrl3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 2, false);
                tempUrl4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 3, false);

                String user = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 0, "fan");
                String user2 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 1, "fan");
                String user3 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 2, "fan");
                String user4 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 3, "fan");
                tempStr = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 0);
                tempStr2 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 1);
                tempStr3 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 2);
                tempStr4 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 3);
                holderMain.tv1.setVisibility(View.VISIBLE);
                holderMain.tv2.setVisibility(View.VISIBLE);
                holderMain.tv3.setVisibility(View.VISIBLE);
                holderMain.tv4.setVisibility(View.VISIBLE);
                holderMain.img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user, "");
                    }
                });
                holderMain.img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user2, "");
                    }
                });
                holderMain.img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user3, "");
                    }
                });
                holderMain.img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user4, "");
                    }
                });
                // See all opens the search screen with the key icon_fan sent as the user_id extra.
                holderMain.btSeeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startACT("icon_fan", "image");
                    }
                });
            } else if (position == 4) {
                // Same pattern as the icon-fan section, reading the emerging-fan list and passing
                // emerging_fan to see all.
                holderMain.tvVideoType.setText("Emerging Fans");
                tempUrl = getImageUrl(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 0, false);
                tempUrl2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 1, false);
                tempUrl3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 2, false);
                tempUrl4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 3, false);
                tempStr = getText(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 0);
                tempStr2 = getText(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 1);
                tempStr3 = getText(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 2);
                tempStr4 = getText(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 3);

                String user = getID(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 0, "fan");
                String user2 = getID(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 1, "fan");
                String user3 = getID(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 2, "fan");
                String user4 = getID(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 3, "fan");
                holderMain.tv1.setVisibility(View.VISIBLE);
                holderMain.tv2.setVisibility(View.VISIBLE);
                holderMain.tv3.setVisibility(View.VISIBLE);
                holderMain.tv4.setVisibility(View.VISIBLE);
                holderMain.img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user, "");
                    }
                });
                holderMain.img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user2, "");
                    }
                });
                holderMain.img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user3, "");
                    }
                });
                holderMain.img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user4, "");
                    }
                });
                holderMain.img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user4, "");
                    }
                });
                holderMain.btSeeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startACT("emerging_fan", "image");
                    }
                });
            } else if (position == 5) {
                // Same pattern again, reading the brand-fan list and passing brand_fan to see all.
                holderMain.tvVideoType.setText("Brand Fans");
                tempUrl = getImageUrl(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 0, false);
                tempUrl2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 1, false);
                tempUrl3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 2, false);
                tempUrl4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 3, false);
                tempStr = getText(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 0);
                tempStr2 = getText(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 1);
                tempStr3 = getText(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 2);
                tempStr4 = getText(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 3);

                String user = getID(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 0, "fan");
                String user2 = getID(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 1, "fan");
                String user3 = getID(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 2, "fan");
                String user4 = getID(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 3, "fan");

                holderMain.tv1.setVisibility(View.VISIBLE);
                holderMain.tv2.setVisibility(View.VISIBLE);
                holderMain.tv3.setVisibility(View.VISIBLE);
                holderMain.tv4.setVisibility(View.VISIBLE);
                holderMain.img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user, "");
                    }
                });
                holderMain.img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user2, "");
                    }
                });
                holderMain.img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user3, "");
                    }
                });
                holderMain.img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user4, "");
                    }
                });
                holderMain.btSeeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startACT("brand_fan", "image");
                    }
                });
            } else if (position == 6) {
                // The endorsement row takes its names and ids from the icon-fan list and sets no
                // image URLs, so its four images are requested with the empty string; see all
                // passes CreatorsYouEndorsing.
                holderMain.tvVideoType.setText("Endorsement");
                tempStr = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 0);
                tempStr2 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 1);
                tempStr3 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 2);
                tempStr4 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 3);
                String user = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 0, "fan");
                String user2 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 1, "fan");
                String user3 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 2, "fan");
                String user4 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 3, "fan");
                holderMain.tv1.setVisibility(View.VISIBLE);
                holderMain.tv2.setVisibility(View.VISIBLE);
                holderMain.tv3.setVisibility(View.VISIBLE);
                holderMain.tv4.setVisibility(View.VISIBLE);
                holderMain.img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user, "");
                    }
                });
                holderMain.img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user2, "");
                    }
                });
                holderMain.img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user3, "");
                    }
                });
                holderMain.img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startACT(user4, "");
                    }
                });
                holderMain.btSeeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startACT("CreatorsYouEndorsing", "image");
                    }
                });
            }
            // Labels and images are set after the branch so all six sections share one path; the
            // placeholder drawable fills each image while its load runs.
            holderMain.tv1.setText(tempStr);
            holderMain.tv2.setText(tempStr2);
            holderMain.tv3.setText(tempStr3);
            holderMain.tv4.setText(tempStr4);

            requestManager.load(tempUrl).placeholder(R.drawable.grad_tran_layer_top).into(holderMain.img1);
            requestManager.load(tempUrl2).placeholder(R.drawable.grad_tran_layer_top).into(holderMain.img2);
            requestManager.load(tempUrl3).placeholder(R.drawable.grad_tran_layer_top).into(holderMain.img3);
            requestManager.load(tempUrl4).placeholder(R.drawable.grad_tran_layer_top).into(holderMain.img4);
            // Tapping the title bar toggles the preview grid. The open or closed state lives only
            // in llMain's visibility, and nothing on bind resets it, so a recycled holder keeps
            // the state it had at its earlier position.
            holderMain.rlMain.setOnClickListener(view -> {
                if (holderMain.llMain.getVisibility() == View.VISIBLE) {
                    ProjectUtils.collapse(holderMain.llMain);
                    holderMain.ivSpinner.setRotation(90);
                } else {
                    holderMain.ivSpinner.setRotation(270);
                    ProjectUtils.expand(holderMain.llMain);
                }
            });

        } else if (getItemViewType(position) == TYPE_ITEM) {
            // Subtracts the 7 header rows before mapping around ad slots. Position 8 gives 1, then
            // index 1; position 13 gives 6, then index 5 (position 12 is an ad).
            final int finalPosition = position - 7;
            Log.v("REALPOSITION", "=====> " + getRealPosition(finalPosition));
            // A null entry, the loading placeholder appended by setLoading, makes the method
            // return before anything is bound.
            final ModelLoggedProfile.publishPost publishPost = videoList.get(getRealPosition(finalPosition));
            if (publishPost == null) {
                return;
            }
            final HolderMainUserProfile holderItem = (HolderMainUserProfile) holder;
            // Deleted posts get their text replaced, and the handlers and media left by an earlier
            // binding of a recycled holder are cleared.
            if ("1".equalsIgnoreCase(publishPost.getIs_deleted())) {
                holderItem.llComments.setOnClickListener(null);
                holderItem.icAddCmt.setOnClickListener(null);
                holderItem.llLove.setOnClickListener(null);
                holderItem.llShare.setOnClickListener(null);
                holderItem.ivFeedMore.setOnClickListener(null);
                requestManager.clear(holderItem.ivMediaCoverImage);
                holderItem.ivMediaCoverImage.setImageDrawable(null);
                holderItem.mediaContainer.setVisibility(View.GONE);
                holderItem.progressBar.setVisibility(View.GONE);
                holderItem.rlShared.setVisibility(View.GONE);
                holderItem.tvContentText.setVisibility(View.VISIBLE);
                holderItem.tvContentText.setText("this post was deleted");
            } else {
                // Stores this row's offset in lastPos, opens the post for a result with request
                // code 1234 and registers a callback with the activity. The callback parses liked
                // with Integer.parseInt, so it must be a numeric string such as "1", and it writes
                // the new like flag and comment count into the list entry and into this holder.
                holderItem.llComments.setOnClickListener(view -> {
                    lastPos = finalPosition;
                    Intent intent = new Intent(mContext, ActivitySinglePost.class);
                    intent.putExtra("position", "" + lastPos);
                    intent.putExtra("list_data", videoList.get(getRealPosition(lastPos)));
                    ((ActivityMainUserProfile) mContext).startActivityForResult(intent, 1234);

                    activityMainUserProfile.setComment((commentCount, liked) -> {
                        videoList.get(getRealPosition(finalPosition)).setIsliked(Integer.parseInt(liked));
                        videoList.get(getRealPosition(finalPosition)).setComments_count("" + commentCount);
                        holderItem.tvComment.setText(commentCount + " Comment");
                        if (liked.equalsIgnoreCase("1")) {
                            holderItem.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                            holderItem.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                        } else {
                            holderItem.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                            holderItem.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                        }
                    });
                });

                // Blank or whitespace-only comments are refused. The token comes from the
                // user_session saved in SharedPref, and the trimmed text is sent with
                // lastReplCmtId under the cmtAPI tag, whose success branch reopens the post.
                holderItem.icAddCmt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPref pref = SharedPref.getInstance(mContext);
                        if (!holderItem.etComment.getText().toString().trim().equals("")) {
                            lastPos = finalPosition;
                            simplePostRequest.profilePostComment(pref.getUser(
                                    "user_session").getUserData().getToken(), publishPost.getPub_id(),
                                    holderItem.etComment.getText().toString().trim()
                                    , "" + lastReplCmtId, "cmtAPI");
                        } else {
                            Toast.makeText(mContext, "Enter Comment.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // Initial like colours come from the entry's flag; the "You love it" text set here
                // is replaced by holderItem.onBind below, which sets the status line from the
                // likes string.
                if (publishPost.getIsliked() == 1) {
                    holderItem.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                    holderItem.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                    holderItem.tvLoveStatus.setText("You love it");
                } else {
                    holderItem.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                    holderItem.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                }

                holderItem.tvComment.setText(publishPost.getComments_count() + " Comment");
                // Toggles at once on screen: the flag, status text and colours change before the
                // request, and the like answer is ignored. Liking sends "like" with "" as the
                // fourth argument and shows "You " followed by the likes string; un-liking sends
                // "like" with "yes", restores the likes string and hides it when it reads "love
                // it".
                holderItem.llLove.setOnClickListener(view -> {
                    lastPos = finalPosition;
                    SharedPref pref = SharedPref.getInstance(mContext);
                    if (publishPost.getIsliked() == 0) {
                        holderItem.tvLoveStatus.setVisibility(View.VISIBLE);
                        holderItem.tvLoveStatus.setText("You " + publishPost.getLikes());
                        publishPost.setIsliked(1);
                        holderItem.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                        holderItem.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                        simplePostRequest.profilePostAction(pref.getUser("user_session").getUserData().getToken(), publishPost.getPub_id(),
                                "like", "", "likepost");
                    } else {
                        holderItem.tvLoveStatus.setText("" + publishPost.getLikes());
                        if (publishPost.getLikes().trim().equalsIgnoreCase("love it")) {
                            holderItem.tvLoveStatus.setVisibility(View.GONE);
                        } else {
                            holderItem.tvLoveStatus.setVisibility(View.VISIBLE);
                        }
                        publishPost.setIsliked(0);
                        holderItem.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                        holderItem.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                        simplePostRequest.profilePostAction(pref.getUser("user_session").getUserData().getToken(), publishPost.getPub_id(),
                                "like", "yes", "likepost");
                    }

                });
                holderItem.llDynamic.setVisibility(View.GONE);
                holderItem.llShare.setOnClickListener(view -> {
                    new DialogDiscovered(mContext).getLink(publishPost.getPub_id(), "1");
                });
                // lastPos is set before the popup opens, so a delete confirmed from it finds this
                // post in the response handler.
                holderItem.ivFeedMore.setOnClickListener(view -> {
                    lastPos = finalPosition;
                    displayPopupPostOption(view, publishPost);
                });
                // onBind runs last, so its text, visibility and image settings win over those made
                // above for the same views.
                holderItem.onBind(publishPost, requestManager);
            }
        } else if (getItemViewType(position) == AD_TYPE) {
            // A new ad request is built and loaded on every bind, so an ad row scrolled back into
            // view starts a new load.
            ViewHolderAdMob holderItem = (ViewHolderAdMob) holder;
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            holderItem.mAdView.loadAd(adRequest);
        }
    }

    /**
     * Applies getRealPosition to the raw adapter position, without first taking off the seven
     * headers; position 3 gives 3 and position 10 gives 10 - 2 - 1 = 7.
     */
    @Override
    public long getItemId(int position) {
        return getRealPosition(position);
    }

    @Override
    public int getItemCount() {
        // Number of ad rows. It is counted only when there are more than 5 posts, as (n - 2) / 4.
        // For 12 posts: (12 - 2) / 4 = 2.
        int itemCount = 0;
        if (videoList.size() > 0) {
            if (videoList.size() > 5) {
                int count = videoList.size();
                itemCount = (count - 2) / (LIST_AD_DELTA - 1);
            }
        }
        // Example: 12 posts give 12 + 2 + 7 = 21 rows, with ads at positions 12 and 17 and posts
        // at 7 to 11, 13 to 16 and 18 to 20, which getRealPosition maps to indices 0 to 11. An
        // empty list gives the 7 header rows only.
        return (videoList.size() + itemCount + 7);
    }

    /**
     * Position 7 is the first post, not an ad, because the ad test needs position > 7; from there
     * every fifth position, 12, 17, 22 and on, is an ad.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        else if (isPositionHeader2(position))
            return TYPE_HEADER_1;
        else if (isPositionHeader3(position))
            return TYPE_HEADER_1;
        else if (isPositionHeader4(position))
            return TYPE_HEADER_1;
        else if (isPositionHeader5(position))
            return TYPE_HEADER_1;
        else if (isPositionHeader6(position))
            return TYPE_HEADER_1;
        else if (isPositionHeader7(position))
            return TYPE_HEADER_1;
        else if (position > 7 && (position - 7) % LIST_AD_DELTA == 0)
            return AD_TYPE;
        else
            return TYPE_ITEM;
    }

    // Maps an adapter position to a list index by skipping the ad slots.
    private int getRealPosition(int position) {
        // Zero is handled first because 0 % 5 == 0 would otherwise send it to the next branch and
        // give 0 - 0 - 1 = -1. Offsets that are not multiples of 5 drop one slot per full 5, so 6
        // gives 5 and 11 gives 9; multiples drop one more, so 10 gives 7.
        if (position == 0) {
            return position;
        } else {
            if (position % LIST_AD_DELTA == 0) {
                int minusAd = position / LIST_AD_DELTA;
                return position - minusAd - 1;
            }
            int minusAd = position / LIST_AD_DELTA;
            return position - minusAd;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModelLoggedProfile.publishPost obj, int position);
    }

    /**
     * Uses the credentials saved in preferences when isTokenValid() returns true. When it
     * returns false, new credentials are requested and used. On error, only a toast is shown and
     * no upload starts.
     */
    private void uploadToAWS(final String content, final String postId) {
        if (activityMainUserProfile.amazonCredentialProviderLocal.isTokenValid()) {
            uploadNow(pref.getValue("secretKey"), pref.getValue("accessKeyId"), pref.getValue("awsToken"), content, postId);
        } else {
            // The new credentials arrive in a callback, so uploadNow can start after this method
            // has returned, when the caller has already cleared its form.
            activityMainUserProfile.amazonCredentialProviderLocal.setAmazonCredentialData(new AmazonCredentialProviderLocal.amazonCredential() {
                @Override
                public void amazonCredAccess(String secretKey, String accessKey, String token) {
                    uploadNow(secretKey, accessKey, token, content, postId);
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(mContext.getApplicationContext(), "Error in uploading, Please try again ", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Hands the file at the shared path and the three credentials to FileUploadService as a queued
     * job, then shows a progress dialog and registers a status callback through the service's
     * static getUploadStatus. On success the reported key path is posted through imageUpload, as
     * an edit of postId when it is non-empty and as a new post with id "0" otherwise, with "" as
     * the file argument.
     */
    void uploadNow(String secretKey, String accessKey, String token, final String content, final String postId) {
        Intent intent = new Intent(mContext.getApplicationContext(), FileUploadService.class);
        intent.putExtra("mFilePath", "" + FragmentUserProfile.videoPath);
        intent.putExtra("awsAccessKey", accessKey);
        intent.putExtra("awsSecurityKey", secretKey);
        intent.putExtra("awsToken", token);
        FileUploadService.enqueueWork(mContext.getApplicationContext(), intent);

        ProjectUtils.showProgressDialog(mContext, true, "Uploading video...");
        FileUploadService.getUploadStatus(new FileUploadService.UploadStatus() {
            @Override
            public void getStatus(boolean isFileUploaded, String message, String keyPath) {
                Log.e("AdaMainProfile", "isFileUploaded  = " + isFileUploaded);
                if (isFileUploaded) {
                    ProjectUtils.pauseProgressDialog();
                    Log.e("AdaMainProfile", "THREAD: keyPath  = " + keyPath);
                    if (!"".equalsIgnoreCase(postId))
                        imageUpload(content, postId, "0", "", keyPath);
                    else
                        imageUpload(content, "0", "0", "", keyPath);
                } else {
                    ProjectUtils.pauseProgressDialog();
                }
            }

            // Any progress report closes the dialog opened above.
            @Override
            public void getProgress(int progress) {
                ProjectUtils.pauseProgressDialog();
            }
        });
    }

    /**
     * Routes by type: "image" opens the search screen in fan mode with icon_type 5 and the list
     * key as user_id, "video" opens the single post by id, and any other type opens the other
     * user's profile, or shows "User Not Available" when the id is "", as getID returns for a
     * missing entry.
     */
    private void startACT(String user, String type) {
        if ("image".equalsIgnoreCase(type)) {
            mContext.startActivity(new Intent(mContext, ActivitySearch.class).putExtra("icon_type", 5).putExtra("user_id", user).putExtra("from_activity", "search").putExtra("mode_text", "fan"));
        } else if ("video".equalsIgnoreCase(type)) {
            mContext.startActivity(new Intent(mContext, ActivitySinglePost.class).putExtra("post_id", user));
        } else {
            if (!user.equalsIgnoreCase(""))
                mContext.startActivity(new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", user));
            else
                Toast.makeText(mContext, "User Not Available", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Swaps in a new profile model and rebinds every row, since the composer picture and all six
     * preview sections read from it.
     */
    public void newPostForLoading(ModelLoggedProfile modelLoggedProfile) {
        activityMainUserProfile.modelLoggedProfile = modelLoggedProfile;
        notifyDataSetChanged();
    }

    /**
     * Clears any loading placeholder first, then appends. The insert range begins at the item
     * count measured before the append, and its length is how much the item count grew.
     */
    public void insertData(ArrayList<ModelLoggedProfile.publishPost> videoInserted) {
        setLoaded();
        int positionStart = getItemCount();
        videoList.addAll(videoInserted);
        // With 12 posts (21 rows) and 10 more added, the list holds 22 posts and 5 ad rows, 34
        // rows in all, so 13 rows are reported from position 21.
        int itemCount = getItemCount() - positionStart;
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Clears the loading flag and removes null placeholders. The loop bound getItemCount() - 7 is
     * the post count plus the ad rows, so i can pass the list end; those indices throw
     * IndexOutOfBoundsException, which is caught and skipped.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount() - 7; i++) {
            try {
                if (videoList.get(i) == null) {
                    videoList.remove(i);
                    // Turns list index i back into an adapter position: 7 headers plus i plus the
                    // ads before it, (i - 1) / 4. With 12 posts and a placeholder at index 12 that
                    // is 7 + 12 + 2 = 21, the last row; for i = 0 Java's truncating division gives
                    // 0, so position 7.
                    notifyItemRemoved(7 + i + (i - 1) / (LIST_AD_DELTA - 1));
                }
            } catch (IndexOutOfBoundsException e) {

            }
        }
    }

    /**
     * Appends a null entry, which onBindViewHolder leaves unbound, reports it at the new last
     * position and marks loading so the scroll listener waits.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            videoList.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    /**
     * Assigns a fresh list, so later inserts no longer reach the list passed to the constructor;
     * every row is rebound and only the 7 headers remain.
     */
    public void resetListData() {
        this.videoList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * onLoadMore gets the page number worked out by the scroll listener, or -1 from the upload and
     * delete paths.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int i);
    }

    /**
     * The scroll listener is attached only when the layout manager is a LinearLayoutManager at
     * construction time; with any other manager no paging request is made.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This local lastPos is the visible offset past the headers and is separate
                    // from the lastPos field; the test lastPos == getItemCount() - 8 holds exactly
                    // when the last adapter row is visible.
                    int lastPos = layoutManager.findLastVisibleItemPosition() - 7;
                    if (!loading && lastPos == getItemCount() - 8 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // Page number is the rows past the headers divided by 10: with 12
                            // posts (21 rows) that is (21 - 7) / 10 = 1, and with 20 posts and 4
                            // ad rows it is (31 - 7) / 10 = 2.
                            int current_page = (getItemCount() - 7) / 10;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        // loading stays true until setLoaded, directly or through insertData,
                        // clears it, so further scrolls at the bottom do not repeat the request.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Each action is wired twice, on its button and on the row around it, so a tap on either
     * closes the popup and opens the same dialog or editor. The popup is focusable, has a
     * transparent background and is shown anchored to the tapped icon.
     */
    private void displayPopupPostOption(View anchorView, ModelLoggedProfile.publishPost publishPost) {
        final RelativePopupWindow popupWindow = new RelativePopupWindow(mContext);
        @SuppressLint("WrongConstant")
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams")
        View layout = layoutInflater.inflate(R.layout.layout_userprofile_option, null);

        CustomButton btRemovePost = layout.findViewById(R.id.btRemovePost);
        CustomButton btSetPri = layout.findViewById(R.id.btSetPri);

        CustomButton btEditPost = layout.findViewById(R.id.btEditPost);
        LinearLayout llUpdatePost = layout.findViewById(R.id.llUpdatePost);
        LinearLayout llRemovePost = layout.findViewById(R.id.llRemovePost);

        LinearLayout llSetPrivacy = layout.findViewById(R.id.llSetPrivacy);
        btRemovePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                dialogRemovePost("You want to remove this\nsocial post?", publishPost);
            }
        });

        llRemovePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                dialogRemovePost("You want to remove this\nsocial post?", publishPost);
            }
        });
        llSetPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                dialogSetPrivacy("Set Privacy", publishPost);
            }
        });
        btSetPri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                dialogSetPrivacy("Set Privacy", publishPost);
            }
        });
        btEditPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                showEditDialog(publishPost);
            }
        });
        llUpdatePost.setOnClickListener(view -> {
            popupWindow.dismiss();
            showEditDialog(publishPost);
        });

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.setContentView(layout);
        popupWindow.showOnAnchor(anchorView, 2, 4);
    }

    /**
     * The view with id btn_yes only closes the dialog; the view with id btn_no sends the delete
     * for this post under the deletepost tag and closes it. The row itself is removed later in the
     * response handler, using lastPos set when the more icon was tapped. setCancelable(false)
     * keeps back presses from closing the dialog.
     */
    private void dialogRemovePost(String msg, ModelLoggedProfile.publishPost publishPost) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_profiel_edit);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        CustomButton btnCancel = dialog.findViewById(R.id.btn_yes);
        CustomTextSemiBold tvMSG = dialog.findViewById(R.id.tvMSG);
        tvMSG.setText(msg);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        CustomButton btnITagree = dialog.findViewById(R.id.btn_no);
        btnITagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPref pref = SharedPref.getInstance(mContext);
                simplePostRequest.profilePostAction(pref.getUser("user_session").getUserData().getToken(), publishPost.getPub_id(),
                        "delete", "", "deletepost");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Status codes map to labels as 7 Public, 6 Private and 5 Only Me; the spinner lists "Only
     * me", but getIndex and the save handler compare ignoring case, so both spellings match. Any
     * other status leaves statusPub as "" and getIndex returns -1.
     */
    private void dialogSetPrivacy(String msg, ModelLoggedProfile.publishPost publishPost) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.select_popups);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        CustomTextExtraBold tvMainText = dialog.findViewById(R.id.tvMainText);
        AppCompatSpinner spPrivacy = dialog.findViewById(R.id.spPrivacy);
        CustomButton btnCancel = dialog.findViewById(R.id.btn_yes);
        CustomButton btnSave = dialog.findViewById(R.id.btn_no);
        String statusPub = "";
        if ("7".equalsIgnoreCase(publishPost.getPub_status())) {
            statusPub = "Public";
        } else if ("6".equalsIgnoreCase(publishPost.getPub_status())) {
            statusPub = "Private";
        } else if ("5".equalsIgnoreCase(publishPost.getPub_status())) {
            statusPub = "Only Me";
        }
        String[] array = new String[]{"Public", "Private", "Only me"};
        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.simple_spinner_text, array);
        adapter.setDropDownViewResource(R.layout.simple_spinner_text);
        spPrivacy.setAdapter(adapter);
        spPrivacy.setSelection(getIndex(spPrivacy, statusPub));
        tvMainText.setText(msg);
        btnCancel.setText("CANCEL");
        btnSave.setText("SAVE");

        // Maps the selection back to its code and sends it with the privacy action under the
        // socialpost tag; the dialog closes whether or not a request was sent.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPref pref = SharedPref.getInstance(mContext);
                String status = null;
                if ("Public".equalsIgnoreCase((String) spPrivacy.getSelectedItem())) {
                    status = "7";
                } else if ("Private".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    status = "6";
                } else if ("Only Me".equalsIgnoreCase(spPrivacy.getSelectedItem().toString())) {
                    status = "5";

                }
                if (status != null)
                    simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), publishPost.getPub_id(),
                            "privacy", status, "socialpost");
                else
                    Toast.makeText(mContext, "Select any status", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        CustomButton btnNoAgain = dialog.findViewById(R.id.btn_no);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the ad view with id publisherAdView; onBindViewHolder loads a new ad into it on each
     * bind.
     */
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {

        public PublisherAdView mAdView;

        public ViewHolderAdMob(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.publisherAdView);
        }

    }

    /**
     * Static holder for post rows with no adapter reference, so onBind takes the RequestManager as
     * an argument and reads the dark-mode flag from the static pref.
     */
    public static class HolderMainUserProfile extends RecyclerView.ViewHolder {
        public RequestManager requestManager;
        public LinearLayout llShare;
        public LinearLayout llLove;
        public ImageView icAddCmt;
        public LinearLayout llCommt;
        public CircleImageView profileIv;
        public CustomEditText etComment;
        public LinearLayout llComments;
        public LinearLayout llDynamic;
        public ImageView ivComment;
        public ImageView ivLove;
        public ImageView ivShare;
        public CircleImageView profileDetails;
        public RoundedImageView ivMediaCoverImage;
        public ImageView ivFeedMore;
        public ProgressBar progressBar;
        public CustomTextSemiBold tvComment;
        public CustomTextSemiBold tvShare;
        public CustomTextSemiBold tvLove;
        public CustomTextSemiBold tvMainName;
        public FrameLayout mediaContainer;
        public RelativeLayout rlShared;
        public CircleImageView profileDetailsShared;
        public CustomTextViewRegular tvContentText;
        public CustomTextSemiBold tvLoveStatus;
        public CustomTextSemiBold tvUserNameShared;
        public CustomTextMedium tvDateShared;
        public CustomTextMedium tvMainDate;
        public CustomTextViewRegular textViewSearch;
        /**
         * The row's root view; onBind tags it with this holder so the view leads back to it.
         */
        private View parent;

        public HolderMainUserProfile(@NonNull View itemView) {
            super(itemView);
            parent = itemView;
            llShare = itemView.findViewById(R.id.llShare);
            llLove = itemView.findViewById(R.id.llLove);
            icAddCmt = itemView.findViewById(R.id.icAddCmt);
            llCommt = itemView.findViewById(R.id.llCommt);
            profileIv = itemView.findViewById(R.id.profileIv);
            etComment = itemView.findViewById(R.id.etComment);
            llComments = itemView.findViewById(R.id.llComments);
            llDynamic = itemView.findViewById(R.id.llDynamic);
            ivComment = itemView.findViewById(R.id.ivComment);
            ivLove = itemView.findViewById(R.id.ivLove);
            ivShare = itemView.findViewById(R.id.ivShare);
            profileDetails = itemView.findViewById(R.id.profileDetails);
            ivMediaCoverImage = itemView.findViewById(R.id.ivMediaCoverImage);
            ivFeedMore = itemView.findViewById(R.id.ivFeedMore);
            progressBar = itemView.findViewById(R.id.progressBar);
            tvComment = itemView.findViewById(R.id.tvComment);
            tvShare = itemView.findViewById(R.id.tvShare);
            tvLove = itemView.findViewById(R.id.tvLove);
            tvMainName = itemView.findViewById(R.id.tvMainName);
            mediaContainer = itemView.findViewById(R.id.player_view);
            rlShared = itemView.findViewById(R.id.rlShared);
            profileDetailsShared = itemView.findViewById(R.id.profileDetailsShared);
            tvContentText = itemView.findViewById(R.id.tvContentText);
            tvLoveStatus = itemView.findViewById(R.id.tvLoveStatus);
            tvMainDate = itemView.findViewById(R.id.tvMainDate);
            tvDateShared = itemView.findViewById(R.id.tvDateShared);
            tvUserNameShared = itemView.findViewById(R.id.tvUserNameShared);
        }


        /**
         * Fills the row from one post. The author picture loads with a 0.1 thumbnail first and
         * Glide's automatic disk cache strategy.
         */
        @SuppressLint("SetTextI18n")
        public void onBind(ModelLoggedProfile.publishPost publishPost, RequestManager requestManager) {
            this.requestManager = requestManager;
            parent.setTag(this);
            this.requestManager.load(publishPost.getUser_pic())
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(this.profileDetails);
            try {
                // Name and publish reason are joined as two HTML font spans whose colours switch
                // when dark_mode_status is on; any exception while building them falls back to the
                // plain name.
                String blackColor = "<font color='#393c46'> " + publishPost.getUser_name() + " </font>";
                String grayColor = "<font color='#878890'> " + publishPost.getPublish_reason() + " </font>";
                if (pref.getBooleanValue("dark_mode_status")) {
                    blackColor = "<font color='#edf1f5'> " + publishPost.getUser_name() + " </font>";
                    grayColor = "<font color='#cacfd6'> " + publishPost.getPublish_reason() + " </font>";
                }
                this.tvMainName.setText(Html.fromHtml(blackColor + " " + grayColor));
            } catch (Exception e) {
                this.tvMainName.setText(publishPost.getUser_name());
            }
            // Content is shown as HTML unless it equals ""; a parsing exception falls back to the
            // raw text.
            if (!"".equals(publishPost.getPub_content())) {
                this.tvContentText.setVisibility(View.VISIBLE);
                try {
                    this.tvContentText.setText(Html.fromHtml(publishPost.getPub_content()));
                } catch (Exception e) {
                    this.tvContentText.setText(publishPost.getPub_content());
                }
            } else {
                this.tvContentText.setVisibility(View.GONE);
            }
            // The likes string drives the status line: "" hides it, "Love it" in any case and with
            // surrounding spaces hides it, and any other value is shown as is.
            if (!"".equals(publishPost.getLikes())) {
                this.tvLoveStatus.setVisibility(View.VISIBLE);
                if ("Love it".equalsIgnoreCase(publishPost.getLikes().trim())) {
                    this.tvLoveStatus.setVisibility(View.GONE);
                } else {
                    this.tvLoveStatus.setText(publishPost.getLikes());
                }
            } else {
                this.tvLoveStatus.setVisibility(View.GONE);
            }
            // An empty shared list means the post's own media; otherwise the first shared entry
            // supplies the name, picture and media. getSharedPost must not return null here.
            if (publishPost.getSharedPost().size() == 0) {
                this.rlShared.setVisibility(View.GONE);
                // showEditDialog sets the native format together with the local picked path as
                // display content, and such a value is loaded directly with setImageURI; other
                // formats go through Glide.
                if ("native".equalsIgnoreCase(publishPost.getPub_format()))
                    this.ivMediaCoverImage.setImageURI(Uri.parse(publishPost.getDisplay_content()));
                else
                    this.requestManager.load(publishPost.getDisplay_content())
                            .into(this.ivMediaCoverImage);
                if ("image".equalsIgnoreCase(publishPost.getPub_format())) {
                    this.ivMediaCoverImage.setVisibility(View.VISIBLE);
                    this.mediaContainer.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.GONE);
                } else if ("video".equalsIgnoreCase(publishPost.getPub_format())) {
                    this.ivMediaCoverImage.setVisibility(View.VISIBLE);
                    this.mediaContainer.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.requestManager.load(publishPost.getThumbImage()).into(this.ivMediaCoverImage);
                } else {
                    // Other formats hide the container and progress bar but leave the cover's
                    // visibility as it was.
                    this.mediaContainer.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.GONE);
                }
            } else {
                this.rlShared.setVisibility(View.VISIBLE);

                ModelLoggedProfile.publishPost.SharedPost sharedPost = publishPost.getSharedPost().get(0);
                this.tvUserNameShared.setText("" + sharedPost.getUser_name());
                this.requestManager.load(sharedPost.getUser_pic()).into(this.profileDetailsShared);
                this.requestManager.load(sharedPost.getDisplay_content()).into(this.ivMediaCoverImage);
                if ("image".equalsIgnoreCase(sharedPost.getPub_format())) {
                    this.ivMediaCoverImage.setVisibility(View.VISIBLE);
                    this.requestManager.load(sharedPost.getDisplay_content())
                            .into(this.ivMediaCoverImage);
                    this.progressBar.setVisibility(View.GONE);
                } else if ("video".equalsIgnoreCase(sharedPost.getPub_format())) {
                    this.ivMediaCoverImage.setVisibility(View.VISIBLE);

                    this.mediaContainer.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.requestManager.load(sharedPost.getThumbImage()).into(this.ivMediaCoverImage);
                } else {
                    this.mediaContainer.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Inner holder for the composer row; onBindViewHolder reads its package-private fields to wire
     * the upload, remove, post, go-live and monetise controls.
     */
    public class HolderHeaderUpload extends RecyclerView.ViewHolder {
        CircleImageView userProfile;
        CustomTextViewRegular tvFileName;
        CustomButton tvAddVideo;
        LinearLayout llPost, llGoLive;
        CustomEditText etPubContent;
        RelativeLayout rlMove;
        ImageView ivRemove;
        CustomTextSemiBold tvGoLive, tvMonetizeVideo;

        public HolderHeaderUpload(@NonNull View itemView) {
            super(itemView);
            userProfile = itemView.findViewById(R.id.userProfile);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            tvAddVideo = itemView.findViewById(R.id.tvAddVideo);
            llPost = itemView.findViewById(R.id.llPost);
            etPubContent = itemView.findViewById(R.id.etPubContent);
            rlMove = itemView.findViewById(R.id.rlMove);
            ivRemove = itemView.findViewById(R.id.ivRemove);
            tvGoLive = itemView.findViewById(R.id.tvGoLive);
            tvMonetizeVideo = itemView.findViewById(R.id.tvMonetizeVideo);

        }
    }


    /**
     * Holder for the six section rows: the title bar rlMain with the arrow ivSpinner toggles
     * llMain, which holds four images, four labels and the see-all button.
     */
    public static class HolderHeaderMainUserProfile extends RecyclerView.ViewHolder {
        public CustomTextSemiBold tvVideoType;
        public CustomButton btSeeAll;
        public CustomTextSemiBold tv1;
        public CustomTextSemiBold tv2;
        public CustomTextSemiBold tv3;
        public CustomTextSemiBold tv4;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public ImageView img4;
        public LinearLayout llMain;
        public RelativeLayout rlMain;
        public ImageView ivSpinner;

        public HolderHeaderMainUserProfile(@NonNull View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            rlMain = itemView.findViewById(R.id.rlMain);
            ivSpinner = itemView.findViewById(R.id.ivSpinner);
            tvVideoType = itemView.findViewById(R.id.tvVideoType);
            btSeeAll = itemView.findViewById(R.id.btSeeAll);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tv4 = itemView.findViewById(R.id.tv4);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
            img4 = itemView.findViewById(R.id.img4);

        }
    }

    /**
     * All post uploads end here: it shows a progress dialog and sends the user_session token, the
     * type "Image", the text, the post id ("0" for a new post), the option, a local file path and
     * a remote key path. The result comes to the callback built in the constructor, which closes
     * that dialog.
     */
    private void imageUpload(String content, String postId, String option, String fileUrl, String keyPath) {
        ProjectUtils.showProgressDialog(mContext, false, "Please wait...");
        SharedPref pref = SharedPref.getInstance(mContext);
        multipartPostRequest.uploadPost(mContext, pref.getUser("user_session").getUserData().getToken(), "Image", content, postId, option, fileUrl, keyPath);
    }

    /**
     * Opens a dialog for editing one post. The type picked through the bottom sheet goes into
     * finalStringArr and decides the route on update, as in the composer row, while the shared
     * videoPath and the imageOption field carry the file and the media removal choice.
     */
    public void showEditDialog(final ModelLoggedProfile.publishPost publishPost) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        // Feature 1 is Window.FEATURE_NO_TITLE; it is requested before setContentView, which
        // Android requires for window features.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_edit_post);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its views are looked up; findViewById on a Dialog works once
        // setContentView has run.
        dialog.show();
        RelativeLayout rlMove = dialog.findViewById(R.id.rlMove);
        ImageView ivBack = dialog.findViewById(R.id.ivBack);
        ImageButton ibtDelete = dialog.findViewById(R.id.ibtDelete);
        RoundedImageView ivPostImage = dialog.findViewById(R.id.ivPostImage);
        CustomEditText etPubContent = dialog.findViewById(R.id.etPubContent);
        CustomButton btCancel = dialog.findViewById(R.id.btCancel);
        CustomButton btUpdatePost = dialog.findViewById(R.id.btUpdatePost);
        CustomButton tvAddVideo = dialog.findViewById(R.id.tvAddVideo);
        ImageView ivRemove = dialog.findViewById(R.id.ivRemove);
        CustomTextMedium tvNote = dialog.findViewById(R.id.tvNote);
        CustomTextViewRegular tvFileName = dialog.findViewById(R.id.tvFileName);
        String[] finalStringArr = {""};
        etPubContent.setText(publishPost.getPub_content());
        Glide.with(mContext.getApplicationContext()).load(publishPost.getDisplay_content()).placeholder(R.drawable.grad_transparent_layer)
                .into(ivPostImage);
        // An empty display content means the post has no media, so the add button is offered;
        // otherwise the note points to removal through the delete button.
        if (publishPost.getDisplay_content().equalsIgnoreCase("")) {
            tvAddVideo.setVisibility(View.VISIBLE);
            tvNote.setText("Add Image/video");
        } else {
            tvAddVideo.setVisibility(View.GONE);
            tvNote.setText("Remove Image/video");
        }
        // Only marks the media for removal: imageOption becomes "yes" and the preview shows the
        // placeholder, and nothing is sent until update.
        ibtDelete.setOnClickListener(v -> {
            imageOption = "yes";
            ivPostImage.setImageResource(R.drawable.grad_tran_layer_top);
            tvAddVideo.setVisibility(View.VISIBLE);
        });
        // Update needs text or a file. A picked "video" goes through uploadToAWS with this post's
        // id; "img" and any other value, including no pick, go to imageUpload with the id and
        // imageOption. The local post's format, display content (when the shared path is
        // non-empty) and text change at once, before the upload answers.
        btUpdatePost.setOnClickListener(v -> {
            String fileTypeTemp = "";
            try {
                fileTypeTemp = finalStringArr[0];
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (FragmentUserProfile.videoPath.equals("") && etPubContent.getText().toString().equals("")) {
                Toast.makeText(mContext, "Empty post", Toast.LENGTH_SHORT).show();
            } else {
                if ("video".equalsIgnoreCase(fileTypeTemp)) {
                    publishPost.setPub_format("video");
                    uploadToAWS(etPubContent.getText().toString(), publishPost.getPub_id());
                } else if ("img".equalsIgnoreCase(fileTypeTemp)) {
                    publishPost.setPub_format("image");
                    imageUpload("" + etPubContent.getText().toString(), publishPost.getPub_id(), imageOption, FragmentUserProfile.videoPath, "");
                } else {
                    publishPost.setPub_format("native");
                    imageUpload("" + etPubContent.getText().toString(), publishPost.getPub_id(), imageOption, FragmentUserProfile.videoPath, "");
                }

                if (!FragmentUserProfile.videoPath.equalsIgnoreCase(""))
                    publishPost.setDisplay_content(FragmentUserProfile.videoPath);

                publishPost.setPub_content(etPubContent.getText().toString());

                // rlMove is one of the dialog's own views, so hiding it after cancel only resets
                // the closed layout.
                dialog.cancel();
                rlMove.setVisibility(View.GONE);
            }
        });
        // Same picking flow as the composer row: the bottom sheet opens with header "1", and the
        // callback registered on the activity shows the file name, closes the sheet and stores the
        // type in finalStringArr[0].
        tvAddVideo.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("header", "1");
            profileBottomSheet.setArguments(bundle);
            profileBottomSheet.show(((ActivityMainUserProfile) mContext).getSupportFragmentManager(),
                    profileBottomSheet.getTag());
            activityMainUserProfile.setTextFile(new ActivityMainUserProfile.TextViewEn() {
                @Override
                public void setT(String t, String fileType) {
                    String name = t;
                    String[] num = name.split("/");
                    tvFileName.setText("" + num[num.length - 1]);
                    profileBottomSheet.dismiss();
                    rlMove.setVisibility(View.VISIBLE);
                    finalStringArr[0] = fileType;
                }
            });
        });
        // Removing the file clears FragmentUserProfile.videoPath, the same path the composer row
        // reads.
        ivRemove.setOnClickListener(v -> {
            FragmentUserProfile.videoPath = "";
            tvFileName.setText("");
            rlMove.setVisibility(View.GONE);
        });
        ivBack.setOnClickListener(v -> dialog.cancel());
        btCancel.setOnClickListener(v -> dialog.cancel());
    }

    /**
     * Returns the first position whose item text equals myString ignoring case, so "Only Me"
     * matches "Only me" at index 2; a null string, an empty spinner or no match give -1.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = -1;
        if (myString == null || spinner.getCount() == 0) return index;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Position checks for the seven header rows, 0 to 6, tried in order by getItemViewType before
     * the ad and post tests.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionHeader2(int position) {
        return position == 1;
    }

    private boolean isPositionHeader3(int position) {
        return position == 2;
    }

    private boolean isPositionHeader4(int position) {
        return position == 3;
    }

    private boolean isPositionHeader5(int position) {
        return position == 4;
    }

    private boolean isPositionHeader6(int position) {
        return position == 5;
    }

    private boolean isPositionHeader7(int position) {
        return position == 6;
    }


}
