/*
 * Drives the list on another user's profile screen: six fixed header rows at positions 0 to 5,
 * then the user's posts from videoList, with an ad row after every five posts. Each header reads
 * up to four entries from the activity's modelLoggedProfile (published images, videos, three fan
 * lists, endorsements), and tapping a thumbnail opens a post or a profile. getItemCount,
 * getItemViewType and getRealPosition share one position layout, and setLoaded and the scroll
 * listener repeat the same header and ad offsets, so a change to either must be made in all of
 * them. Paging runs through the loading flag: the scroll listener set up in the constructor calls
 * onLoadMore once the last row shows, setLoading appends a null placeholder, and insertData calls
 * setLoaded to drop placeholders before appending the new page. Like taps update the row at once
 * and send the change through simplePostRequest.
 */
package com.nortavan.ui.otherprofile.adausermain;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.nortavan.R;
import com.nortavan.model.ModelBase;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.postdetails.ActivitySinglePost;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.adausermain.AdapterMainUserProfile;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomRecyclerView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

import retrofit2.Call;

public class AdapterOtherUserProfile extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; all six header rows share TYPE_HEADER_1.
     */
    private static final int TYPE_HEADER_1 = 2;
    private static final int TYPE_ITEM = 1;
    private static final int AD_TYPE = 12;

    /**
     * Ad spacing used by getItemCount, getItemViewType, getRealPosition and setLoaded, each with
     * its own formula, so the four only stay aligned while those formulas are changed together.
     */
    private static final int LIST_AD_DELTA = 5;
    private final int VIEW_PROG = 8;
    Call<ModelBase> baseCallUploadVideo;
    int visibleItemPos = -1;
    /**
     * Shared helper for like requests from post rows. Both callbacks read mContext when they run;
     * success shows the server message only when it is non-empty, while error shows the error text
     * unconditionally.
     */
    SimplePostRequest simplePostRequest = new SimplePostRequest(this.mContext, new SimplePostRequest.PostResponse() {
        @Override
        public void success(String message, String from_where) {
            if (!message.equalsIgnoreCase("")) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void error(String err, String from_where) {
            Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * True from the moment a page is requested (scroll listener or setLoading) until setLoaded;
     * while true the scroll listener does not call onLoadMore again.
     */
    private boolean loading;
    private Context mContext;
    /**
     * The user's posts, possibly holding null placeholders added by setLoading. Indices here
     * differ from adapter positions by the six headers and the ad rows; getRealPosition does the
     * conversion.
     */
    private ArrayList<ModelLoggedProfile.publishPost> videoList;
    private OnItemClickListener mOnItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private RequestManager requestManager;
    private CustomRecyclerView customRecyclerView;
    /**
     * Supplies the modelLoggedProfile read by every header row and the setComment hook used when a
     * post's comments are opened.
     */
    private ActivityOtherProfile activityMainUserProfile;
    /**
     * Offset past the headers (ad rows included) of the post whose comments or like was last
     * tapped; sent as the position extra to the single post screen.
     */
    private int lastPos = -1;
    private String lastReplCmtId = "0";

    /**
     * Stores a reference to videos rather than a copy, so insertData and setLoaded also change the
     * caller's list until resetListData swaps in a new one. The scroll listener is attached here,
     * so the recycler view needs its LinearLayoutManager set before this constructor runs or
     * paging never triggers.
     */
    public AdapterOtherUserProfile(Context context, ArrayList<ModelLoggedProfile.publishPost> videos,
                                   RequestManager requestManager, CustomRecyclerView customRecyclerView,
                                   ActivityOtherProfile activityMainUserProfile) {
        mContext = context;
        this.requestManager = requestManager;
        videoList = videos;
        this.customRecyclerView = customRecyclerView;
        this.activityMainUserProfile = activityMainUserProfile;
        lastItemViewDetector(customRecyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Header and post rows reuse the holders of AdapterMainUserProfile; every type other than
        // header or ad, TYPE_ITEM included, gets the post layout.
        if (viewType == TYPE_HEADER_1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_profile_collection, parent, false);
            return new AdapterMainUserProfile.HolderHeaderMainUserProfile(view);
        } else if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_admob_view, parent, false);
            return new ViewHolderAdMob(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_other, parent, false);
            return new AdapterMainUserProfile.HolderMainUserProfile(view);
        }

    }

    /**
     * Returns the thumbnail URL of element i, or an empty string when i is past the end of the
     * list. Published post entries are pipe-separated strings whose first field is the URL, so
     * "u|p" gives "u"; the other lists hold common_fan objects and give the user picture.
     */
    private String getImageUrl(ArrayList arrayList, int i, boolean isPublishPost) {
        String text = "";
        try {
            if (isPublishPost) {
                String a = (String) arrayList.get(i);
                String[] split = a.split("\\|");
                text = split[0];
            } else {
                ModelLoggedProfile.common_fan common_fan = (ModelLoggedProfile.common_fan) arrayList.get(i);
                text = common_fan.getUser_pic();
            }

        } catch (IndexOutOfBoundsException e) {
            return text;
        }
        return text;
    }

    /**
     * Returns the user name of the common_fan at i, or an empty string past the end; only the
     * people headers use it, since only they show captions.
     */
    private String getText(ArrayList arrayList, int i) {
        String text = "";
        try {
            ModelLoggedProfile.common_fan common_fan = (ModelLoggedProfile.common_fan) arrayList.get(i);
            text = common_fan.getUser_name();
        } catch (IndexOutOfBoundsException e) {
            return text;
        }
        return text;
    }

    /**
     * In "video" mode the element is a pipe-separated string and the second field is the id, so
     * "u|p" gives "p"; a string with no pipe throws ArrayIndexOutOfBoundsException, a subclass of
     * IndexOutOfBoundsException, so it also yields an empty string. Any other mode reads the
     * following id of a common_fan.
     */
    private String getID(ArrayList arrayList, int i, String mode) {
        String text = "";
        try {
            if ("video".equalsIgnoreCase(mode)) {
                String a = (String) arrayList.get(i);
                String[] split = a.split("\\|");
                text = split[1];
            } else {
                ModelLoggedProfile.common_fan common_fan = (ModelLoggedProfile.common_fan) arrayList.get(i);
                text = common_fan.getFollowing_id();
            }

        } catch (IndexOutOfBoundsException e) {
            return text;
        }
        return text;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewH, int position) {
        // Every slot starts empty, so a header with fewer than four entries keeps empty captions,
        // URLs and ids; an empty id later makes the tap show emptyMessage instead of navigating.
        String url1 = "";
        String url2 = "";
        String url3 = "";
        String url4 = "";

        String t1 = "";
        String t2 = "";
        String t3 = "";
        String t4 = "";
        String id1 = "";
        String id2 = "";
        String id3 = "";
        String id4 = "";
        // posts open the single post screen, fan rows open the user's profile
        String clickMode = "video";
        String emptyMessage = "No Post Available";
        // Header rows bind from the activity's profile model, not from videoList, so they show the
        // same data however many posts are loaded.
        if (getItemViewType(position) == TYPE_HEADER_1) {
            AdapterMainUserProfile.HolderHeaderMainUserProfile holder = (AdapterMainUserProfile.HolderHeaderMainUserProfile) viewH;
            // Positions 0 and 1 list published images and videos: captions hidden, ids are post
            // ids, and the click mode stays "video".
            if (position == 0) {
                holder.tvVideoType.setText("Photos");
                url1 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 0, true);
                url2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 1, true);
                url3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 2, true);
                url4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 3, true);
                id1 = getID(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 0, "video");
                id2 = getID(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 1, "video");
                id3 = getID(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 2, "video");
                id4 = getID(activityMainUserProfile.modelLoggedProfile.getPublish_images(), 3, "video");
                holder.tv1.setVisibility(View.GONE);
                holder.tv2.setVisibility(View.GONE);
                holder.tv3.setVisibility(View.GONE);
                holder.tv4.setVisibility(View.GONE);

            } else if (position == 1) {
                holder.tvVideoType.setText("Videos");
                url1 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 0, true);
                url2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 1, true);
                url3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 2, true);
                url4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 3, true);
                holder.tv1.setVisibility(View.GONE);
                holder.tv2.setVisibility(View.GONE);
                holder.tv3.setVisibility(View.GONE);
                holder.tv4.setVisibility(View.GONE);

                id1 = getID(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 0, "video");
                id2 = getID(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 1, "video");
                id3 = getID(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 2, "video");
                id4 = getID(activityMainUserProfile.modelLoggedProfile.getPublish_videos(), 3, "video");
            } else if (position == 2) {
                holder.tvVideoType.setText("Icon Fans");
                url1 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 0, false);
                url2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 1, false);
                url3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 2, false);
                url4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 3, false);
                t1 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 0);
                t2 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 1);
                t3 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 2);
                t4 = getText(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 3);
                id1 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 0, "");
                id2 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 1, "");
                id3 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 2, "");
                id4 = getID(activityMainUserProfile.modelLoggedProfile.getIcon_fan(), 3, "");
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.VISIBLE);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv4.setVisibility(View.VISIBLE);
                clickMode = "";
                emptyMessage = "User Not Available";
            } else if (position == 3) {
                holder.tvVideoType.setText("Emerging Fans");
                url1 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 0, false);
                url2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 1, false);
                url3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 2, false);
                url4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 3, false);
                t1 = getText(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 0);
                t2 = getText(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 1);
                t3 = getText(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 2);
                t4 = getText(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 3);
                id1 = getID(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 0, "");
                id2 = getID(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 1, "");
                id3 = getID(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 2, "");
                id4 = getID(activityMainUserProfile.modelLoggedProfile.getEmerging_fan(), 3, "");
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.VISIBLE);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv4.setVisibility(View.VISIBLE);
                clickMode = "";
                emptyMessage = "User Not Available";
            } else if (position == 4) {
                holder.tvVideoType.setText("Brand Fans");
                url1 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 0, false);
                url2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 1, false);
                url3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 2, false);
                url4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 3, false);
                t1 = getText(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 0);
                t2 = getText(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 1);
                t3 = getText(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 2);
                t4 = getText(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 3);
                id1 = getID(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 0, "");
                id2 = getID(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 1, "");
                id3 = getID(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 2, "");
                id4 = getID(activityMainUserProfile.modelLoggedProfile.getBrand_fan(), 3, "");
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.VISIBLE);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv4.setVisibility(View.VISIBLE);
                clickMode = "";
                emptyMessage = "User Not Available";
            } else if (position == 5) {
                holder.tvVideoType.setText("Endorsement");
                // Images, captions and ids for this header all come from getCreatorsEndorsingYou.
                url1 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 0, false);
                url2 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 1, false);
                url3 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 2, false);
                url4 = getImageUrl(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 3, false);

                if (!activityMainUserProfile.modelLoggedProfile.getBrandsEndorsingYou().isEmpty()) {
                    activityMainUserProfile.modelLoggedProfile.getBrandsEndorsingYou();
                } else if (!activityMainUserProfile.modelLoggedProfile.getBrandsYouEndorsing().isEmpty()) {
                    activityMainUserProfile.modelLoggedProfile.getBrandsYouEndorsing();
                } else if (activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou().isEmpty() &&
                        !activityMainUserProfile.modelLoggedProfile.getCreatorsYouEndorsing().isEmpty()) {
                    activityMainUserProfile.modelLoggedProfile.getCreatorsYouEndorsing();
                }


                t1 = getText(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 0);
                t2 = getText(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 1);
                t3 = getText(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 2);
                t4 = getText(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 3);
                id1 = getID(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 0, "");
                id2 = getID(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 1, "");
                id3 = getID(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 2, "");
                id4 = getID(activityMainUserProfile.modelLoggedProfile.getCreatorsEndorsingYou(), 3, "");
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.VISIBLE);
                holder.tv3.setVisibility(View.VISIBLE);
                holder.tv4.setVisibility(View.VISIBLE);
                clickMode = "";
                emptyMessage = "User Not Available";
            }


            // Captions are set for every header; for positions 0 and 1 they are empty strings
            // written into hidden views.
            holder.tv1.setText(t1);
            holder.tv2.setText(t2);
            holder.tv3.setText(t3);
            holder.tv4.setText(t4);
            requestManager.load(url1).placeholder(R.drawable.grad_tran_layer_top).into(holder.img1);
            requestManager.load(url2).placeholder(R.drawable.grad_tran_layer_top).into(holder.img2);
            requestManager.load(url3).placeholder(R.drawable.grad_tran_layer_top).into(holder.img3);
            requestManager.load(url4).placeholder(R.drawable.grad_tran_layer_top).into(holder.img4);

            // The slot variables are reassigned above, so Java will not let the lambdas capture
            // them; these effectively final copies carry the values into the click handlers.
            String finalId1 = id1;
            String finalId2 = id2;
            String finalId3 = id3;
            String finalId4 = id4;
            String finalClickMode = clickMode;
            String finalEmptyMessage = emptyMessage;
            // Tapping the header row toggles its body based on its current visibility: collapsing
            // turns the arrow to 90 degrees, expanding to 270.
            holder.rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.llMain.getVisibility() == View.VISIBLE) {
                        ProjectUtils.collapse(holder.llMain);
                        holder.ivSpinner.setRotation(90f);
                    } else {
                        holder.ivSpinner.setRotation(270f);
                        ProjectUtils.expand(holder.llMain);
                    }
                }
            });

            // Each thumbnail navigates only when its id is non-empty; the four handlers differ
            // only in which id they use.
            holder.img1.setOnClickListener(view -> {
                if (!"".equalsIgnoreCase(finalId1)) {
                    startACT(finalId1, finalClickMode);
                } else {
                    Toast.makeText(mContext, finalEmptyMessage, Toast.LENGTH_SHORT).show();
                }
            });
            holder.img2.setOnClickListener(view -> {
                if (!"".equalsIgnoreCase(finalId2)) {
                    startACT(finalId2, finalClickMode);
                } else {
                    Toast.makeText(mContext, finalEmptyMessage, Toast.LENGTH_SHORT).show();
                }
            });

            holder.img3.setOnClickListener(view -> {
                if (!"".equalsIgnoreCase(finalId3)) {
                    startACT(finalId3, finalClickMode);
                } else {
                    Toast.makeText(mContext, finalEmptyMessage, Toast.LENGTH_SHORT).show();
                }
            });

            holder.img4.setOnClickListener(view -> {
                if (!"".equalsIgnoreCase(finalId4)) {
                    startACT(finalId4, finalClickMode);
                } else {
                    Toast.makeText(mContext, finalEmptyMessage, Toast.LENGTH_SHORT).show();
                }
            });


        } else if (getItemViewType(position) == TYPE_ITEM) {
            // Offset past the six headers, still counting ad rows; getRealPosition removes the ads
            // before videoList is indexed. Example: position 12 gives listPos 6 and index 5.
            final int listPos = position - 6;
            AdapterMainUserProfile.HolderMainUserProfile holder = (AdapterMainUserProfile.HolderMainUserProfile) viewH;
            // The bound row's index must map to an existing element; the placeholder null added by
            // setLoading is also reachable here and binds nothing.
            ModelLoggedProfile.publishPost model = videoList.get(getRealPosition(listPos));
            if (model == null) {
                return;
            }
            // Any exception while building the comment text is swallowed and the view keeps its
            // previous text.
            try {
                holder.tvComment.setText(model.getComments_count() + " Comments");
            } catch (Exception e) {
            }
            // isliked 1 tints the love text and icon orange; any other value uses the hint color.
            if (1 == model.getIsliked()) {
                holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
            } else {
                holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
            }
            // Opens the post screen for result (request 1234) with the offset and the model, then
            // registers a callback on the activity. That callback writes the new count and liked
            // flag back to the model and repaints this holder; isLiked must be numeric or parseInt
            // throws NumberFormatException.
            holder.llComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastPos = listPos;
                    Intent intent = new Intent(mContext, ActivitySinglePost.class);
                    intent.putExtra("position", "" + lastPos);
                    intent.putExtra("list_data", model);
                    ((ActivityOtherProfile) mContext).startActivityForResult(intent, 1234);
                    activityMainUserProfile.setComment(new ActivityMainUserProfile.CommentCount() {
                        @Override
                        public void commentCount(String count, String isLiked) {
                            model.setIsliked(Integer.parseInt(isLiked));
                            model.setComments_count("" + count);
                            holder.tvComment.setText(count + " Comment");
                            if (isLiked.equalsIgnoreCase("1")) {
                                holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                                holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                            } else {
                                holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                                holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                            }
                        }
                    });
                }
            });
            // Liking needs a non-empty localUserToken; without one the login bottom sheet opens
            // and nothing changes. The model flag and colors flip before the request is sent, and
            // the callbacks above only show a toast, so the row keeps the tapped state whatever
            // the server answers.
            holder.llLove.setOnClickListener(view -> {
                if (!"".equalsIgnoreCase(ActivityBase.localUserToken)) {
                    lastPos = listPos;
                    String likeCount = "";
                    SharedPref.getInstance(mContext);
                    if (model.getIsliked() == 0) {
                        // The likes value itself is not changed locally; only the status text
                        // gains or loses the "You " prefix.
                        likeCount = model.getLikes();
                        holder.tvLoveStatus.setText("You " + likeCount);
                        model.setIsliked(1);
                        holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                        holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                        // Like and unlike send the same call and differ only in the fourth
                        // argument: empty here, "yes" for an unlike.
                        simplePostRequest.profilePostAction(ActivityBase.localUserToken, model.getPub_id(), "like", "", "likepost");
                    } else {
                        likeCount = model.getLikes();
                        holder.tvLoveStatus.setText("" + likeCount);
                        model.setIsliked(0);
                        holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                        holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                        if (!"".equals(ActivityBase.localUserToken)) {
                            simplePostRequest.profilePostAction(ActivityBase.localUserToken, model.getPub_id(), "like", "yes", "likepost");
                        } else {
                            ActivityBase.bottomSheetLoginDialog.show(((ActivityOtherProfile) mContext).getSupportFragmentManager(), "adapter_otheruserprofile/llLove");
                        }
                    }

                } else {
                    ActivityBase.bottomSheetLoginDialog.show(((ActivityOtherProfile) mContext).getSupportFragmentManager(), "adapter_otheruserprofile/llLove");
                }

            });
            // Share passes the post id and "1" to DialogDiscovered.getLink; no adapter state
            // changes.
            holder.llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogDiscovered dialogDiscovered = new DialogDiscovered(mContext);
                    dialogDiscovered.getLink(model.getPub_id(), "1");
                }
            });
            // Reads the same element again through getRealPosition, so the holder binds the same
            // post the handlers above captured.
            holder.onBind(videoList.get(getRealPosition(listPos)), requestManager);
        } else if (getItemViewType(position) == AD_TYPE) {
            // A fresh ad request is built on every bind, so an ad row scrolled back into view
            // loads a new ad.
            ViewHolderAdMob viewHolderAdMob = (ViewHolderAdMob) viewH;
            PublisherAdRequest adRequest = new PublisherAdRequest
                    .Builder()
                    .build();
            viewHolderAdMob.mAdView.loadAd(adRequest);
        }
        boolean isMainViewHolder = viewH instanceof AdapterMainUserProfile.HolderHeaderMainUserProfile;
        if (isMainViewHolder) {
            AdapterMainUserProfile.HolderHeaderMainUserProfile mainProduct = (AdapterMainUserProfile.HolderHeaderMainUserProfile) viewH;

        }
        boolean isMainViewHolder1 = viewH instanceof AdapterMainUserProfile.HolderMainUserProfile;
        if (isMainViewHolder1) {
            AdapterMainUserProfile.HolderMainUserProfile mainProduct = (AdapterMainUserProfile.HolderMainUserProfile) viewH;

        }
    }

    /**
     * Picks the target screen from mode: "video" opens the single post with the post id and the
     * profile owner's user id, which needs getUserDetail to hold at least one entry; any mode
     * other than "image" or "video" opens another profile, or shows a toast when id is empty.
     * Callers in this adapter pass only "video" or an empty mode.
     */
    private void startACT(String id, String mode) {

        if ("image".equalsIgnoreCase(mode)) {
            mContext.startActivity(new Intent(mContext, ActivitySearch.class)
                    .putExtra("user_id", id)
                    .putExtra("from_activity", "search")
                    .putExtra("mode_text", "fan"));
        } else if ("video".equalsIgnoreCase(mode)) {
            mContext.startActivity(new Intent(mContext, ActivitySinglePost.class)
                    .putExtra("post_id", id)
                    .putExtra("user_id", activityMainUserProfile.modelLoggedProfile.getUserDetail().get(0).getUser_id())
            );
        } else {
            if (!id.equalsIgnoreCase("")) {
                mContext.startActivity(new Intent(mContext, ActivityOtherProfile.class).
                        putExtra("user_id", id));
            } else {
                Toast.makeText(mContext, "User Not Available", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * setLoaded must run first so the null loading placeholder is removed before the start
     * position is read. itemCount is how much the item count grew.
     */
    public void insertData(ArrayList<ModelLoggedProfile.publishPost> insertedList) {
        setLoaded();
        int positionStart = getItemCount();
        videoList.addAll(insertedList);
        // Example: 4 posts (10 rows) plus 4 new posts gives 8 posts, one ad and 15 rows, so
        // itemCount is 5 because an ad row arrives with the new posts.
        int itemCount = getItemCount() - positionStart;
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setLoaded() {
        loading = false;
        // The bound is posts plus ad rows, which can exceed videoList.size(); the catch absorbs
        // the resulting out-of-range reads.
        for (int i = 0; i < getItemCount() - 6; i++) {
            try {
                if (videoList.get(i) == null) {
                    videoList.remove(i);
                    // Converts list index i back to an adapter position by adding the headers and
                    // the ads before it; Java division truncates toward zero, so i = 0 gives 6, i
                    // = 4 gives 10 and i = 5 gives 6 + 5 + 1 = 12.
                    notifyItemRemoved(6 + i + (i - 1) / (LIST_AD_DELTA - 1));
                }
            } catch (IndexOutOfBoundsException e) {

            }
        }
    }


    /**
     * Appends a null placeholder as the last post so a row exists while the next page loads; post
     * binding returns early for it. Setting loading also blocks the scroll listener until
     * setLoaded runs.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            videoList.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    /**
     * Swaps in a new empty list instead of clearing the old one, so the list passed to the
     * constructor keeps its items; the adapter then shows only the six headers.
     */
    public void resetListData() {
        videoList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Ad rows are added only when there are more than LIST_AD_DELTA posts. Example: 10 posts gives
     * (10 - 2) / 4 = 2 ads, plus 10 posts and 6 headers = 18 rows. 5 posts gives 0 ads and 11
     * rows.
     */
    @Override
    public int getItemCount() {

        int itemCount = 0;
        //add ads -> size/delta
        if ((videoList.size() > 0 && videoList.size() > LIST_AD_DELTA)) {
            // Example: 6 posts gives (6 - 2) / 4 = 1 ad, one more than 5 posts, matching the first
            // ad at position 11 once a sixth post sits at position 12.
            itemCount = (videoList.size() - 2) / (LIST_AD_DELTA - 1);
        }

        //+6 for the header rows
        itemCount = itemCount + videoList.size() + 6;
        return itemCount;
    }

    /**
     * Header checks come first. After the headers, every position whose offset past the 6 headers
     * is a non-zero multiple of 5 (11, 16, ...) is an ad and the rest are posts.
     */
    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader(position)) return TYPE_HEADER_1;
        if (isPositionHeader2(position)) return TYPE_HEADER_1;
        if (isPositionHeader3(position)) return TYPE_HEADER_1;
        if (isPositionHeader4(position)) return TYPE_HEADER_1;
        if (isPositionHeader5(position)) return TYPE_HEADER_1;
        if (isPositionHeader6(position)) return TYPE_HEADER_1;
        // position > 6 excludes the first post row at 6, whose offset is 0.
        if (position > 6 && (position - 6) % LIST_AD_DELTA == 0)
            return AD_TYPE;

        return TYPE_ITEM;
    }


    /**
     * Stores the listener called by the scroll listener; while it is null, reaching the end
     * requests nothing and leaves loading false.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Runs once from the constructor and attaches nothing unless the layout manager is already a
     * LinearLayoutManager at that time.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // This local shadows the lastPos field. It equals getItemCount() - 8 exactly
                    // when the last visible position is getItemCount() - 1, the final row; with 18
                    // rows that is position 17, giving 10 on both sides.
                    int lastPos = layoutManager.findLastVisibleItemPosition() - 1 - 6;
                    if (!loading && lastPos == getItemCount() - 8) {
                        if (onLoadMoreListener != null) {
                            // Page number passed to onLoadMore: 18 rows gives (18 - 7) / 10 = 1
                            // and 28 rows gives 2. Setting loading afterwards stops repeated calls
                            // while the same row stays visible.
                            int current_page = (getItemCount() - 7) / 10;
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore(current_page);
                            }
                            loading = true;
                        }
                    }
                }
            });

        }
    }


    /**
     * Turns an offset past the headers into a videoList index by subtracting the ad rows before
     * it. Example: offset 4 gives 4, offset 6 gives 6 - 1 = 5, offset 11 gives 11 - 2 = 9.
     * Non-zero multiples of 5 take the second branch, but getItemViewType already marks those rows
     * as ads, so post binding does not reach them.
     */
    private int getRealPosition(int position) {
        if (position == 0) {
            return position;
        } else {
            if (position % LIST_AD_DELTA == 0) {
                return position - position / LIST_AD_DELTA - 1;
            } else {
                return position - position / LIST_AD_DELTA;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModelLoggedProfile.publishPost model, int position);
    }

    /**
     * Receives the page number computed in the scroll listener, not a row position.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int lastPos);
    }

    /**
     * The six header checks cover positions 0 to 5, one for each header case in onBindViewHolder.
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


    // create ViewHolder
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        /**
         * The ad view from layout_admob_view, given a new request on every bind in
         * onBindViewHolder.
         */
        public PublisherAdView mAdView;

        public ViewHolderAdMob(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.publisherAdView);
        }

    }


}
