/*
 * Drives a home feed list. Row 0 is a muted, looping cover-video player and row 1 is a header for
 * writing a post with an optional attached file. Later rows are posts, with an ad row at every
 * adapter position that is a multiple of five. Likes go through simplePostRequest and new posts
 * through multipartPostRequest, and their success callbacks ask onLoadMoreListener to reload with
 * page -1. A scroll listener added in the constructor asks for the next page near the end of the
 * list and pauses or resumes the player as row 0 scrolls away or back. A video post is first
 * handed to a background upload service with stored or freshly fetched credentials, and the
 * returned key is then posted the same way as an image. The picked file path is shared through the
 * static ActivityHomeWebsite.videoPath, and header and comment actions cast the context to
 * ActivityHomeWebsite.
 */
package com.nortavan.ui.homeweb.adapnew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.nortavan.R;
import com.nortavan.model.ModelBase;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.postdetails.ActivitySinglePost;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.ProfileBottomSheet;
import com.nortavan.ui.userprofile.adausermain.AdapterMainUserProfile;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.MultipartPostRequest;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.http.AmazonCredentialProviderLocal;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.uploadservices.FileUploadService;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.CustomTextViewRegular;
import com.nortavan.utils.widgets.MyRecyclerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;

public class AdapterSocialAll extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for adapter position 0, the cover-video player row.
     */
    private static final int PAYER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 2;
    /**
     * Adapter positions 5, 10, 15 and so on become ad rows; getItemCount, getRealPosition and
     * setLoaded all derive their ad arithmetic from this value.
     */
    private static final int LIST_AD_DELTA =5;
    private static final int AD_TYPE = 12;
    private static final int TYPE_HEADER_POST_UPLOAD = 1;
    Call<ModelBase> baseCallUploadVideo;
    /**
     * Index in the post section (adapter position minus 2) of the last post whose comment or like
     * area was tapped; it is sent as the "position" extra.
     */
    private int lastPos = -1;
    /**
     * A one-element array so the header lambdas can store the picked file type ("img", "video" or
     * another value) and llPost can read it on a later tap; it is shared by every bind of the
     * header.
     */
    private final String[] headerType = {""};
    SimplePostRequest simplePostRequest;


    private enum VolumeState {
        ON, OFF
    }
    /**
     * Posts in display order, without the player, header or ad rows; setLoading may append a null
     * placeholder that setLoaded removes.
     */
    private ArrayList<ModelLoggedProfile.publishPost> videoList;
    /**
     * Set when a load-more request or setLoading starts, and cleared only by setLoaded (also
     * reached through insertData); while true the scroll listener requests no further pages.
     */
    private boolean loading;
    private Context mContext;
    /**
     * Kept on the adapter, so all HolderPlayer instances share it; it stays null until
     * setVolumeControl first runs, and until then toggleVolume changes nothing.
     */
    private VolumeState volumeState;
    private ProfileBottomSheet profileBottomSheet;
    private RequestManager requestManager;
    private AmazonCredentialProviderLocal amazonCredentialProviderLocal;
    private OnItemClickListener mOnItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    MyRecyclerView rvHome;
    /**
     * Set on every bind of row 0 so that coverData can reach the holder currently showing the
     * player.
     */
    private checkCoverUrl checkCoverUrl;
    private MultipartPostRequest multipartPostRequest;
    public AdapterSocialAll(Context context, ArrayList<ModelLoggedProfile.publishPost> videoList,
                            RequestManager requestManager, MyRecyclerView rvHome,
                            ProfileBottomSheet profileBottomSheet, AmazonCredentialProviderLocal amazonCredentialProviderLocal) {
        // the request helpers are created before mContext is assigned
        simplePostRequest =new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String msg, String type) {
                // Any action type other than "likepost" triggers a full reload through
                // onLoadMore(-1); likes already updated the row locally. The listener must be set
                // before such a request completes.
                if (!"likepost".equalsIgnoreCase(type))onLoadMoreListener.onLoadMore(-1);
                // An empty message shows no toast.
                if (!msg.equalsIgnoreCase(""))
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String msg, String type) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
        multipartPostRequest=new MultipartPostRequest(mContext, baseCallUploadVideo, new MultipartPostRequest.PostResponse() {
            @Override
            public void success(String msg, String type) {

                ProjectUtils.pauseProgressDialog();
                // A successful post reloads the feed and clears the shared file path, so the next
                // post starts with no attachment.
                onLoadMoreListener.onLoadMore(-1);
                ActivityHomeWebsite.videoPath="";
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();}

            @Override
            public void error(String msg, String type) {
                ProjectUtils.pauseProgressDialog();
                Toast.makeText(mContext, ""+msg, Toast.LENGTH_SHORT).show();
            }
        });
        this.mContext = context;
        this.rvHome = rvHome;
        this.videoList = videoList;
        this.profileBottomSheet = profileBottomSheet;
        this.requestManager = requestManager;
        this.amazonCredentialProviderLocal = amazonCredentialProviderLocal;
        // The scroll listener is attached only if rvHome already has a LinearLayoutManager when
        // the adapter is built; otherwise paging and player pause/resume are never wired.
        lastItemViewDetector(rvHome);

    }

    /**
     * Stores the cover so that a later bind of row 0 can start it, and pushes it at once to the
     * currently bound player holder through the registered callback.
     */
    public void coverData(ModelLoggedProfile.CoverVideo coverVideo) {
        this.coverVideo = coverVideo;

        checkCoverUrl.checkCoverUrlNow(coverVideo);
    }

    interface checkCoverUrl {
        void checkCoverUrlNow(ModelLoggedProfile.CoverVideo coverVideo);
    }


    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    ModelLoggedProfile.CoverVideo coverVideo;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Maps the three special view types to their layouts; every other type, ITEM_VIEW_TYPE
        // included, gets the post layout.
        if (viewType == PAYER_VIEW_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_social_player, parent, false);
            return new HolderPlayer(v);
        } else if (viewType==TYPE_HEADER_POST_UPLOAD){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_userprofile, parent, false);
            return new HolderHeaderUpload(v);
        }else if(viewType == AD_TYPE){
            View unifiedNativeLayoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_admob_view, parent, false);
            return new AdapterSocialAll.ViewHolderAdMob(unifiedNativeLayoutView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_other, parent, false);
            // Post rows reuse AdapterMainUserProfile's holder, so adapter_feed_other must contain
            // the views that holder looks up.
            return new AdapterMainUserProfile.HolderMainUserProfile(v);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed; from there on, 5 and 10 are ads while 6 through 9 are
        // posts.
        if (position==0){
            return PAYER_VIEW_TYPE;
        }else if (position==1){
            return TYPE_HEADER_POST_UPLOAD;
        }
        if ((position != 0) && ((position % LIST_AD_DELTA) == 0)) {
            return AD_TYPE;
        }
        return ITEM_VIEW_TYPE;
    }





    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder binder, int position) {
        if (getItemViewType(position) == PAYER_VIEW_TYPE) {
            HolderPlayer holderPlayer = ((HolderPlayer) binder);
            // The player is initialised once coverData() runs, through this callback, and again on a rebind;
            // coverData() dereferences checkCoverUrl, so row 0 must have been bound before
            // coverData() is called.
            setOnCoverCheck(coverVideo -> holderPlayer.initializePlayer(coverVideo));
            // If the cover data arrived before this bind, playback starts here rather than waiting
            // for coverData.
            if (coverVideo != null) holderPlayer.initializePlayer(coverVideo);
            holderPlayer.ivMusicVolume.setOnClickListener(v->holderPlayer.toggleVolume());
            // Reads the adapter's coverVideo field when tapped, so the post id is whichever cover
            // was set most recently.
            holderPlayer.tvIcon.setOnClickListener(v->mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class).putExtra("post_id",coverVideo.getPost_id())));

        }else if (getItemViewType(position) == TYPE_HEADER_POST_UPLOAD) {
            HolderHeaderUpload holderHeaderUpload=(HolderHeaderUpload) binder;
            // Aliases the shared headerType array, so the type picked in one tap is still there
            // for the later llPost tap.
            final String[] mType = headerType;
            holderHeaderUpload.llGoLive.setVisibility(View.GONE);
            holderHeaderUpload.tvAddVideo.setOnClickListener(v -> {
                // An empty localUserToken counts as signed out, and the login sheet opens instead
                // of the file picker.
                if (!"".equalsIgnoreCase(ActivityBase.localUserToken)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("header", "1");
                    profileBottomSheet.setArguments(bundle);
                    profileBottomSheet.show(((ActivityHomeWebsite)mContext).getSupportFragmentManager(), profileBottomSheet.getTag());
                    ((ActivityHomeWebsite)mContext).setTextFile((result, type) -> {
                        if(type.equalsIgnoreCase("clear")){
                            ActivityHomeWebsite.videoPath="";
                            holderHeaderUpload.tvFileName.setText("");
                            holderHeaderUpload.rlMove.setVisibility(View.GONE); }
                        else{
                            // Shows only the last path segment; for example a result of
                            // "/storage/x/clip.mp4" displays "clip.mp4".
                            String[] list111 = result.split("/");
                            String tt=list111[list111.length-1];
                            mType[0] = type;
                            profileBottomSheet.dismiss();
                            holderHeaderUpload.rlMove.setVisibility(View.VISIBLE);
                            holderHeaderUpload.tvFileName.setText(tt);}
                    });
                } else {
                    ActivityBase.bottomSheetLoginDialog.show(((ActivityHomeWebsite)mContext).getSupportFragmentManager(), "adapter_social/tvAddVideo");
                }
            });
            // Clears only the path and its label; the type stored in headerType keeps its last
            // value.
            holderHeaderUpload.ivRemove.setOnClickListener(v -> {
                ActivityHomeWebsite.videoPath="";
                holderHeaderUpload.tvFileName.setText("");
                holderHeaderUpload.rlMove.setVisibility(View.GONE);
            });

            holderHeaderUpload.llPost.setOnClickListener(v -> {
                if (!"".equalsIgnoreCase(ActivityBase.localUserToken)){
                    String postType = "";
                    try {
                        postType=mType[0];
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                    // A post needs either an attached file or some text; when both are empty a
                    // toast is shown and nothing is sent.
                    if (ActivityHomeWebsite.videoPath.equals("")&&holderHeaderUpload.etPubContent.getText().toString().equals("")){
                        Toast.makeText(mContext, "Empty post", Toast.LENGTH_SHORT).show();
                    }else {
                        // "img", and any type other than "video" including the empty string, posts
                        // directly with the local path as _aws_path; "video" first uploads the
                        // file through uploadToAWS.
                        if ("img".equalsIgnoreCase(postType)){
                            imageUpload(""+holderHeaderUpload.etPubContent.getText().toString(),
                                    "0","0",ActivityHomeWebsite.videoPath,"");

                        }else if("video".equalsIgnoreCase(postType)){
                            uploadToAWS(holderHeaderUpload.etPubContent.getText().toString(),"0");
                        }else {
                            imageUpload(""+holderHeaderUpload.etPubContent.getText().toString(),
                                    "0","0",ActivityHomeWebsite.videoPath,"");
                        }
                        // The form is cleared as soon as the request starts, before any result
                        // arrives. videoPath is left untouched because the video path reads it
                        // later in uploadNow and the multipart success callback clears it.
                        holderHeaderUpload.etPubContent.setText("");
                        holderHeaderUpload.tvFileName.setText("");
                        holderHeaderUpload.rlMove.setVisibility(View.GONE);
                        holderHeaderUpload.etPubContent.setText("");
                    }

                }else {
                    ActivityBase.bottomSheetLoginDialog.show(((ActivityHomeWebsite)mContext).getSupportFragmentManager(), "adapter_social/llPost");
                }
            });

        }else if (getItemViewType(position) == ITEM_VIEW_TYPE) {
            // Strips the two leading rows; getRealPosition then removes the ad rows. For example,
            // adapter position 6 gives newPosition 4 and list index 4 - 6/5 = 3.
            final int newPosition = position-2;
            final AdapterMainUserProfile.HolderMainUserProfile holder = (AdapterMainUserProfile.HolderMainUserProfile) binder;
        final ModelLoggedProfile.publishPost multiplePost = videoList.get(getRealPosition(newPosition));
            // The null placeholder added by setLoading binds nothing.
            if (multiplePost == null) {
                return;
            }

            // The count string from the model is shown followed by " Comments".
            holder.tvComment.setText(multiplePost.getComments_count() + " Comments");

            // A liked post (isliked 1) gets the orange text and icon; any other value gets the
            // hint colour.
            if (multiplePost.getIsliked() == 1) {
                holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
            } else {
                holder. ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
            }
            // Loads through the application context, so the request is not tied to the activity's
            // lifecycle.
            Glide.with(mContext.getApplicationContext()).load(multiplePost.getThumbImage())
                    .into(holder.ivMediaCoverImage);
            holder.tvMainDate.setText(multiplePost.getPub_date());

            holder.profileDetails.setOnClickListener(v -> {
                // Tapping the author of your own post opens your own profile screen; any other
                // author opens ActivityOtherProfile with that user_id.
                if (ActivityBase.localUserID.equalsIgnoreCase(multiplePost.getPub_uid()))
                    mContext.startActivity(new Intent(mContext, ActivityMainUserProfile.class));
                else
                    mContext.startActivity(new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", multiplePost.getPub_uid()));
            });

        holder.llComments.setOnClickListener(view -> {
            lastPos=newPosition;
            Intent intent = new Intent(mContext, ActivitySinglePost.class);
            intent.putExtra("list_data", multiplePost);
            intent.putExtra("position", ""+lastPos);
            ((ActivityHomeWebsite)mContext).startActivityForResult(intent,1234);
            ((ActivityHomeWebsite)mContext).setComment((cmtCount, isLiked) -> {
                // The entry is looked up again when the callback runs, so the update lands on
                // whatever post is then at that index.
                videoList.get(getRealPosition(newPosition)).setIsliked(Integer.parseInt(isLiked));
                videoList.get(getRealPosition(newPosition)).setComments_count(""+cmtCount);
                holder.tvComment.setText(cmtCount + " Comment");

                if (isLiked.equalsIgnoreCase("1")) {
                    holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                    holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                } else {
                    holder. ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                    holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                }

            });
        });

        // Toggles the like in the model and colours first, then sends the request. The fourth
        // argument is "" for a like and "yes" for an unlike, and the "likepost" type keeps the
        // success callback from reloading the feed.
        holder.llLove.setOnClickListener(view -> {
            lastPos=newPosition;
            SharedPref sharedPref =SharedPref.getInstance(mContext);

            if (multiplePost.getIsliked()==0){
                // Prefixes "You, " to the stored likes value; the model's like count itself is not
                // changed.
                holder.tvLoveStatus.setText("You, "+ multiplePost.getLikes());
                multiplePost.setIsliked(1);
                holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                // Reads the token from the stored "user_session"; a signed-in session is assumed
                // at this point.
                simplePostRequest.profilePostAction(sharedPref.getUser("user_session").getUserData().getToken(),multiplePost.getPub_id(),"like","","likepost");


            }else {
                holder.tvLoveStatus.setText(""+ multiplePost.getLikes());
                multiplePost.setIsliked(0);
                holder. ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                simplePostRequest.profilePostAction(sharedPref.getUser("user_session").getUserData().getToken(),multiplePost.getPub_id(),"like","yes","likepost");

            }

        });
        holder.llShare.setOnClickListener(v ->{
            // Share asks a DialogDiscovered for a link to this post, passing "1" as its second
            // argument.
            DialogDiscovered dialogDiscovered=new DialogDiscovered(mContext);
            dialogDiscovered.getLink(multiplePost.getPub_id(),"1");
        } );

            // The holder fills in the remaining post views itself from the same list entry.
            holder.onBind(videoList.get(getRealPosition(newPosition)), requestManager);


        }else if (getItemViewType(position) == AD_TYPE) {
            // Every bind of an ad row builds and loads a fresh ad request.
            AdapterSocialAll.ViewHolderAdMob viewHolderAdMob = (AdapterSocialAll.ViewHolderAdMob) binder;
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            viewHolderAdMob.mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Frees the player when row 0 is recycled; the next bind rebuilds it through
        // initializePlayer if a cover is set.
        if (holder instanceof HolderPlayer) ((HolderPlayer) holder).releasePlayer();
    }

    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        public PublisherAdView mAdView;

        public ViewHolderAdMob(View view) {
            super(view);
            mAdView = view.findViewById(R.id.publisherAdView);
        }
    }



    @Override
    public int getItemCount() {
        // posts plus ad slots plus the player and upload header rows
        int ad_count=videoList.size()/(LIST_AD_DELTA-1);


        // For example, 8 posts give 8/4 = 2 ad rows and 12 rows in all; with no posts only the
        // player and header rows remain.
        return videoList.size()+ad_count+2;
    }


    // maps a position in the post section to an index in videoList, skipping ad slots
    private int getRealPosition(int position) {
        // Subtracts one list slot for each ad row at or below the adapter position, which is
        // position + 2. For example 2 gives 2, 4 gives 3, and 9 gives 7.
        if (position==0){
            return position;
        }else {
            return position - ((position + 2) / LIST_AD_DELTA);
        }

    }

    /**
     * Replaced on each bind of row 0, so coverData always reaches the latest player holder.
     */
    public void setOnCoverCheck(checkCoverUrl postStatus) {
        this.checkCoverUrl = postStatus;
    }
    /**
     * Calls setLoaded first so the placeholder is gone before counts are taken. For example, 8
     * posts (12 rows) plus 4 new posts make 12 posts, 3 ads and 17 rows, so rows 12 to 16 are
     * reported as inserted.
     */
    public void insertData(ModelLoggedProfile videoList) {
        setLoaded();
        // The start is the row count before the new posts are appended; the reported count covers
        // every row added, ad rows included.
        int positionStart = getItemCount();
        this.videoList.addAll(videoList.getPublish_post());
        int itemCount = getItemCount() - positionStart;
        notifyItemRangeInserted(positionStart, itemCount);
    }
    public void setLoaded() {
        loading = false;
        // Notification indexes here are adapter positions, mapped from list indexes past the two
        // leading rows and the ad rows.
        for (int i = 0; i < getItemCount()-2; i++) {
          try {
              // The loop runs to the row count minus 2, which is past the end of videoList when ad
              // rows exist; reads beyond the end throw and are swallowed by the empty catch.
              if (videoList.get(i) == null) {
                  videoList.remove(i);
                  // For example, a null at list index 8 is reported at adapter position 8 + 2 +
                  // 9/4 = 12.
                  notifyItemRemoved(i + 2 + (i + 1) / (LIST_AD_DELTA - 1));
              }
          }catch ( IndexOutOfBoundsException e){}

        }
    }

    public void setLoading() {
        if (getItemCount() != 0) {
            videoList.add(null);
            // For example, with 8 posts the append makes 9 posts and 13 rows, so position 11 is
            // reported as inserted.
            notifyItemInserted(getItemCount() - 2);
            loading = true;
        }
    }

    public void resetListData() {
        // Replaces the list reference, so the list handed to the constructor is no longer changed
        // by insertData or setLoading.
        this.videoList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModelLoggedProfile.publishPost obj, int position);
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Watches scrolling for two things: paging near the end of the list, and pausing or resuming
     * the player as row 0 leaves or returns.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A local that hides the lastPos field: the last visible adapter position
                    // minus one.
                    int lastPos = layoutManager.findLastVisibleItemPosition() - 1;
                    // Fires when the last visible position equals the row count minus 2; the page
                    // sent is the row count divided by 10. With 22 rows, for example, page 2 is
                    // requested once position 20 is visible. loading then stays true until
                    // setLoaded runs.
                    if (!loading && lastPos == getItemCount() - 3 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            int current_page = getItemCount() / 10;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        loading = true;
                    }else if (lastPos==2){
                        RecyclerView.ViewHolder viewHolder=recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
                        if (viewHolder instanceof HolderPlayer){
                            ((HolderPlayer)viewHolder).pausePlayer();
                        }
                    }else if (lastPos==1){
                        RecyclerView.ViewHolder viewHolder=recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
                        if (viewHolder instanceof HolderPlayer){
                            ((HolderPlayer)viewHolder).resumePlayer();
                        }
                    }
                }
            });
        }
    }


    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public class HolderPlayer extends RecyclerView.ViewHolder {
        SimpleExoPlayer exoPlayer;
        PlayerView simpleExoPlayer;
    ImageView tvIcon,  ivMusicVolume;
      CustomTextSemiBold tvVideoTittleMain;

        ModelLoggedProfile.CoverVideo coverVideo;

        public HolderPlayer(@NonNull View itemView) {
            super(itemView);
            tvIcon=  itemView.findViewById(R.id.tvIcon);
            simpleExoPlayer= itemView.findViewById(R.id.player_view);
            ivMusicVolume = itemView.findViewById(R.id.ivMusicVolume);
            tvVideoTittleMain= itemView.findViewById(R.id.tvVideoTittleMain);
        }
        /**
         * Has no effect while there is no player or while volumeState is still null.
         */
        public void toggleVolume() {
            if (exoPlayer != null) {
                if (volumeState == VolumeState.OFF) {
                    setVolumeControl(VolumeState.ON);
                }
                else if (volumeState == VolumeState.ON) {
                    setVolumeControl(VolumeState.OFF);
                }
            }
        }

        /**
         * Creates a new player on each call, releasing any earlier one. Playback starts
         * muted and loops the single item forever.
         */
        void initializePlayer(ModelLoggedProfile.CoverVideo coverVideo) {
            releasePlayer();
            try {
                tvVideoTittleMain.setText(coverVideo.getTitle());
                simpleExoPlayer.setUseController(false);
                simpleExoPlayer.showController();
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                exoPlayer = new SimpleExoPlayer.Builder(mContext).build();
                exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
                // Runs only after the player is built, because setVolumeControl uses exoPlayer;
                // each new player starts muted and resets the shared volumeState to OFF.
                setVolumeControl(VolumeState.OFF);
                DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
                DefaultExtractorsFactory progressive = new DefaultExtractorsFactory();
                BaseMediaSource mediaSource;
                // A preview URL containing ".m3u8" is played as HLS with chunkless preparation;
                // any other URL is played as a progressive HTTP stream. A null preview ends in the
                // generic catch below.
                if (coverVideo.getPreview().contains(".m3u8")) {
                    mediaSource = new HlsMediaSource.Factory(httpDataSourceFactory)
                            .setAllowChunklessPreparation(true)
                            .createMediaSource(Uri.parse(coverVideo.getPreview()));
                } else {
                    mediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory)
                            .createMediaSource(Uri.parse(coverVideo.getPreview()));
                }
                // The view gets the player before prepare, so the first frames draw into it.
                simpleExoPlayer.setPlayer(exoPlayer);
                exoPlayer.prepare(mediaSource);
                exoPlayer.setPlayWhenReady(true);
                // Zoom fills the whole view and crops the video to keep its aspect ratio.
                simpleExoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                exoPlayer.addListener(new Player.Listener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    }
                });
            } catch (final IllegalArgumentException ex) {
                // Every failure is logged and swallowed; the row is left without playback and
                // nothing retries.
                Log.i("RoundedImageView", "==========IllegalArgumentException===========");
                ex.printStackTrace();
            } catch (final IllegalStateException ex) {
                Log.i("RoundedImageView", "==========IllegalStateException===========");
                ex.printStackTrace();
            } catch (Exception e) {
                Log.i("RoundedImageView", "==========IOException==========");
                e.printStackTrace();
            }
        }
        /**
         * Needs a non-null exoPlayer; the shared volumeState is updated first and the icon then
         * follows the chosen state.
         */
        public void setVolumeControl(VolumeState state) {
            volumeState = state;
            if (state == VolumeState.OFF) {
                exoPlayer.setVolume(0f);
                ivMusicVolume.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.vector_volume_off));
            } else if (state == VolumeState.ON) {
                exoPlayer.setVolume(1f);
                ivMusicVolume.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.vector_volume_up));
            }
        }
        /**
         * Nulling the field makes later pause, resume and toggle calls do nothing until a new
         * player is built.
         */
        public void releasePlayer() {
            if (exoPlayer != null) {
                exoPlayer.release();
                exoPlayer = null;
            }
        }

        /**
         * Stops playback without releasing the player, so resumePlayer continues from the same
         * point.
         */
        public void pausePlayer() {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.getPlaybackState();
            }
        }

        public void resumePlayer() {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
                exoPlayer.getPlaybackState();
            }
        }
    }

    /**
     * Holds the views of the post-composing header row.
     */
    public class HolderHeaderUpload extends RecyclerView.ViewHolder {
        CircleImageView userProfile;
        CustomTextViewRegular tvFileName;
        CustomButton tvAddVideo;
        LinearLayout llPost, llGoLive;
        CustomEditText etPubContent;
        RelativeLayout rlMove;
        ImageView ivRemove;
        public HolderHeaderUpload(@NonNull View itemView) {
            super( itemView);
            userProfile = itemView.findViewById(R.id.userProfile);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            tvAddVideo = itemView.findViewById(R.id.tvAddVideo);
            llPost = itemView.findViewById(R.id.llPost);
            llGoLive = itemView.findViewById(R.id.llGoLive);
            etPubContent = itemView.findViewById(R.id.etPubContent);
            rlMove = itemView.findViewById(R.id.rlMove);
            ivRemove = itemView.findViewById(R.id.ivRemove);
        }
    }

    /**
     * Swaps any open dialog for "Finishing upload..." and sends the post as kind "Image"; the
     * multipart callbacks close the dialog. Image posts pass the local path as _aws_path, while
     * video posts pass an empty _aws_path and the uploaded key name as aws_path.
     */
    private void imageUpload(String mDescription, String type, String flag, String _aws_path,
                             String aws_path) {

        ProjectUtils.pauseProgressDialog();
        ProjectUtils.showProgressDialog(mContext, false,"Finishing upload...");
        SharedPref sharedPref= SharedPref.getInstance(mContext);
        multipartPostRequest.uploadPost(mContext,sharedPref.getUser("user_session").getUserData().getToken(),
                "Image", mDescription, type, flag, _aws_path, aws_path);
    }
    /**
     * type is the post type forwarded to uploadNow; this class always passes "0".
     */
    private void uploadToAWS(String des,String type) {
        Log.e("ActFileUploadService", "in  uploadToAWS");
        ProjectUtils.showProgressDialog(mContext, false,"Preparing upload...");
        // When isTokenValid() is true, the credentials stored in SharedPref are used directly.
        // Otherwise they are requested, and the upload continues in the callback.
        if (amazonCredentialProviderLocal.isTokenValid()) {
            SharedPref sharedPref= SharedPref.getInstance(mContext);
            String secretKey = sharedPref.getValue("secretKey");
            String accessKeyId = sharedPref.getValue("accessKeyId");
            String awsToken = sharedPref.getValue("awsToken");
            Log.e("ActFileUploadService", "in  IF AWS UP");
            uploadNow(secretKey, accessKeyId, awsToken, des,type);
        } else {
            Log.e("ActFileUploadService", "in  else  AWS UP");
            amazonCredentialProviderLocal.setAmazonCredentialData(new AmazonCredentialProviderLocal.amazonCredential() {
                @Override
                public void amazonCredAccess(String secretKey, String accessKeyId, String awsToken) {
                    Log.e("ActFileUploadService", "IN NOW UP");
                    uploadNow(secretKey, accessKeyId, awsToken,des, type);
                }

                @Override
                public void onError(String errRes) {
                    Log.e("ActFileUploadService", "in  ERR");
                    // On a credential error, the "Preparing upload..." dialog is dismissed.
                    ProjectUtils.pauseProgressDialog();
                    Toast.makeText(mContext.getApplicationContext(),
                            "Error in uploading, Please try again ", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Closes the preparing dialog and needs a non-empty shared videoPath; if it is empty, the user
     * is asked to pick the file again and nothing is uploaded.
     */
    void uploadNow(String secretKey, String accessKeyId, String awsToken, String description,String postType) {
        ProjectUtils.pauseProgressDialog();
        if ("".equalsIgnoreCase(ActivityHomeWebsite.videoPath))
        {

            Toast.makeText(mContext, "Please select file again", Toast.LENGTH_SHORT).show();
        }else {
            ProjectUtils.showProgressDialog(mContext, false,"Uploading video...");
            // The file path and the three credentials travel to the service as intent extras, and
            // the work is queued on the application context.
            Intent fileUploadService = new Intent(mContext.getApplicationContext(), FileUploadService.class);
            fileUploadService.putExtra("mFilePath", ActivityHomeWebsite.videoPath);
            fileUploadService.putExtra("awsAccessKey", accessKeyId);
            fileUploadService.putExtra("awsSecurityKey", secretKey);
            fileUploadService.putExtra("awsToken", awsToken);
            FileUploadService.enqueueWork(mContext.getApplicationContext(), fileUploadService);
            // Registers the status listener through a static call on FileUploadService. Any
            // progress report closes the "Uploading video..." dialog, so it stays only until the
            // first percent arrives.
            FileUploadService.getUploadStatus(new FileUploadService.UploadStatus() {
                @Override
                public void getStatus(boolean isFileUploaded, String keyPath, String KeyName) {
                    Log.e("AdaMainProfile", "isFileUploaded  = " + isFileUploaded);
                    if (isFileUploaded) {

                        ProjectUtils.pauseProgressDialog();
                        Log.e("AdaMainProfile", "THREAD: keyPath  = " + KeyName);
                        // An empty post type is replaced with "0"; either branch posts with flag
                        // "0", an empty _aws_path and the uploaded key name.
                        if(!"".equalsIgnoreCase(postType)) {
                            imageUpload(description, postType, "0", "", KeyName);
                        }else {
                            imageUpload(description, "0", "0", "", KeyName);
                        }
                    }else { ProjectUtils.pauseProgressDialog();
                    }
                }
                @Override
                public void getProgress(int percent) {
                    ProjectUtils.pauseProgressDialog();
                    Log.e("ActFileUploadService", "THREAD: percent  = " + percent);
                }
            });
        }

    }

}
