/*
 * Feeds a RecyclerView with posts (ModelLoggedProfile.publishPost), each row showing a cover
 * thumbnail, title, comment count and like, comment and share controls, and it also drives endless
 * scrolling over the same list. The constructor builds a SimplePostRequest tied to the shared
 * postResponse callback, which reacts by request tag, and attaches a scroll listener to the given
 * recycler. When that listener sees the last row, it asks the OnLoadMoreListener for another page.
 * A null entry in items is a loading placeholder: setLoading appends one, onBindViewHolder hides
 * its row, and setLoaded (also run by insertData) removes it. Like taps update the model and the
 * row at once, then send the request.
 */
package com.nortavan.ui.home.adapterhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.nortavan.R;
import com.nortavan.model.ModelHomeVideo;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.ui.postdetails.ActivitySinglePost;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomRecyclerVideo;
import com.nortavan.utils.widgets.CustomTextBold;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterSocialVideo extends RecyclerView.Adapter<AdapterSocialVideo.HolderSocialVideo> {
    private Context mContext;
    /**
     * The constructor stores the caller's list itself, so insertData, removals and placeholders
     * also change the caller's list until resetListData swaps in a new one.
     */
    private ArrayList<ModelLoggedProfile.publishPost> items;
    private OnItemClickListener mOnItemClickListener;
    private RequestManager requestManager;
    CustomRecyclerVideo rvHome;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from a load-more trigger or setLoading until setLoaded. While it is true, the scroll
     * listener won't call onLoadMore again.
     */
    private boolean loading;
    /**
     * Adapter position of the row whose love button was last tapped; the deletepost branch of
     * postResponse removes the item at this index. Starts at -1 before any tap.
     */
    private int lastPos = -1;
    private SharedPref pref;
    /**
     * Built in the constructor, once mContext has been assigned.
     */
    private SimplePostRequest simplePostRequest;
    /**
     * One callback for every request this adapter's SimplePostRequest sends. Tag is the last
     * argument of the request call, for example "likepost" from the love handler. Only the
     * deletepost branch changes data here.
     */
    private final SimplePostRequest.PostResponse postResponse = new SimplePostRequest.PostResponse() {
        @Override
        public void success(String data, String Tag) {
            if (data != null) {
                if ("cmtAPI".equals(Tag)) {

                } else if ("likepost".equals(Tag)) {

                } else if ("deletepost".equals(Tag)) {
                    // Removing an item shifts the positions of every later row, hence the full
                    // redraw.
                    if (items.get(lastPos) != null) {
                        items.remove(lastPos);
                    }
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void error(String message, String Tag) {
            // A non-null error message is shown as a short toast whatever the tag.
            if (message != null) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Looks up the row's child views once per inflated layout, so rebinding a recycled holder
     * needs no further findViewById.
     */
    public static class HolderSocialVideo extends RecyclerView.ViewHolder {

        public View parent;
        LinearLayout llComments, llShare;
        public ProgressBar progressBar;
        public ImageView ivVolume, ivMore;
        public CustomTextSemiBold tvBy;
        public CustomTextBold vTittle;
        public ImageView ivMediaCoverImage;
        public FrameLayout mediaContainer;
        public ImageView ivPlayVideo;
        public CustomTextSemiBold tvLove, tvComment, tvShare;
        public ImageView ivLove, ivComment, ivShare;

        LinearLayout llLove;
        public RequestManager requestManager;

        public HolderSocialVideo(@NonNull View itemView) {
            super(itemView);
            parent = itemView;
            llComments = itemView.findViewById(R.id.llComments);
            llShare = itemView.findViewById(R.id.llShare);

            progressBar = itemView.findViewById(R.id.progressBar);
            ivVolume = itemView.findViewById(R.id.ivVolume);
            ivMore = itemView.findViewById(R.id.ivMore);
            tvBy = itemView.findViewById(R.id.tvBy);
            vTittle = itemView.findViewById(R.id.vTittle);
            ivMediaCoverImage = itemView.findViewById(R.id.ivMediaCoverImage);
            mediaContainer = itemView.findViewById(R.id.player_view);
            ivPlayVideo = itemView.findViewById(R.id.ivPlayVideo);
            tvLove = itemView.findViewById(R.id.tvLove);
            tvComment = itemView.findViewById(R.id.tvComment);
            tvShare = itemView.findViewById(R.id.tvShare);
            ivLove = itemView.findViewById(R.id.ivLove);
            ivComment = itemView.findViewById(R.id.ivComment);
            ivShare = itemView.findViewById(R.id.ivShare);
            llLove = itemView.findViewById(R.id.llLove);

        }

        /**
         * Points the root view's tag at this holder, then loads the thumbnail URL into the cover
         * image through the given Glide RequestManager.
         */
        void onBind(String url, RequestManager requestManager) {

            this.requestManager = requestManager;
            parent.setTag(this);

            this.requestManager
                    .load(url)
                    .into(ivMediaCoverImage);
        }
    }

    /**
     * Order matters: mContext must be set before SimplePostRequest and SharedPref are built from
     * it. rvHome must already have a LinearLayoutManager, or lastItemViewDetector adds no listener
     * and load-more never fires.
     */
    public AdapterSocialVideo(Context context, ArrayList<ModelLoggedProfile.publishPost> arrayList, RequestManager requestManager, CustomRecyclerVideo rvHome) {
        this.mContext = context;
        simplePostRequest = new SimplePostRequest(mContext, postResponse);
        this.items = arrayList;
        this.requestManager = requestManager;
        this.rvHome = rvHome;
        pref = SharedPref.getInstance(mContext);

        lastItemViewDetector(rvHome);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        mOnItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public HolderSocialVideo onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_social_video, parent, false);
        HolderSocialVideo holder = new HolderSocialVideo(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HolderSocialVideo holder, int position) {
        // A null entry is the setLoading placeholder, so its row is hidden instead of bound.
        // Because holders are recycled, a real post must set the row visible again.
        final ModelLoggedProfile.publishPost socialList = items.get(position);
        if (socialList == null) {
            holder.parent.setVisibility(View.GONE);
            return;
        }
        holder.parent.setVisibility(View.VISIBLE);
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Colors are reset on every bind because a recycled holder may still carry a previous
        // post's orange tint.
        holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
        holder.ivShare.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
        holder.ivComment.setColorFilter(ContextCompat.getColor(mContext, R.color.white));


        // An isliked value of 1 shows the heart and text in orange; any other value shows them in
        // white.
        if (socialList.getIsliked() == 1) {
            holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
            holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
        } else {
            holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

        holder.llLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the row for the deletepost branch, then flips isliked and recolors
                // before the server answers. Both directions send the action "like" with the tag
                // "likepost" and the session token from SharedPref; the fourth argument is "" when
                // liking and "yes" when unliking.
                lastPos = position;
                SharedPref sf = SharedPref.getInstance(mContext);
                if (socialList.getIsliked() == 0) {

                    socialList.setIsliked(1);
                    holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                    holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));

                    simplePostRequest.profilePostAction(sf.getUser("user_session").getUserData()
                                    .getToken(),
                            socialList.getPub_id(), "like", "", "likepost");
                } else {
                    socialList.setIsliked(0);
                    holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
                    holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    simplePostRequest.profilePostAction(sf.getUser("user_session").getUserData()
                                    .getToken(),
                            socialList.getPub_id(), "like", "yes", "likepost");
                }
            }
        });

        holder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full post screen with the post as the "list_data" extra. This compiles
                // only because publishPost is Serializable or Parcelable.
                mContext.startActivity(new Intent(mContext, ActivitySinglePost.class).putExtra("list_data", socialList));
            }
        });

        holder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPref sf = SharedPref.getInstance(mContext);
                // Passes the dialog the post id, the session token and the logged-in user's login
                // id, with "profileshare" as the source tag.
                new DialogDiscovered(mContext).showShareDialog(
                        socialList.getPub_id(),
                        sf.getUser("user_session").getUserData().getToken(),
                        sf.getUser("user_session").getUserData().getUser_login_id(),
                        "profileshare");
            }
        });


        // The count is joined to the text, so 3 gives "3 Comments". The byline is cleared on every
        // bind.
        holder.tvComment.setText(socialList.getComments_count() + " Comments");
        holder.vTittle.setText(socialList.getPub_content());
        holder.tvBy.setText("");

        holder.onBind(items.get(position).getThumbImage(), requestManager);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps the fragment into frameHome with a shared-element transform from ivSource and passes
     * from as "social_from". The fragment's class name serves as both tag and back-stack name. If
     * that name is on the back stack, the stack is popped back to it. If a fragment with that tag
     * already exists, nothing is added. mContext must be an ActivityHome, or the cast throws.
     */
    private void replaceFragment(ImageView ivSource, Fragment fragment, String from) {
        fragment.setSharedElementEnterTransition(TransitionInflater.from(mContext)
                .inflateTransition(R.transition.change_image_transform));
        fragment.setEnterTransition(TransitionInflater.from(mContext)
                .inflateTransition(android.R.transition.slide_bottom));
        Bundle args = new Bundle();
        args.putString("social_from", from);
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = ((ActivityHome) mContext).getSupportFragmentManager();
        fragment.setArguments(args);

        if (!manager.popBackStackImmediate(backStateName, 0) && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.addSharedElement(ivSource, "MyTransition");
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }


    /**
     * Placeholders are removed first, so positionStart counts only the remaining entries. For
     * example, 10 posts plus a placeholder leaves 10 after setLoaded, and 5 new posts then land at
     * positions 10 to 14.
     */
    public void insertData(List<ModelLoggedProfile.publishPost> insertItems) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = insertItems.size();
        items.addAll(insertItems);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Clears the loading flag and removes null placeholder entries, notifying each removal so the
     * recycler drops that row.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Adds a hidden placeholder row and blocks further load-more triggers. It does nothing on an
     * empty list.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    /**
     * Assigns a new empty list instead of clearing the old one, so the list passed to the
     * constructor keeps its contents.
     */
    public void resetListData() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The id is the current position, so it changes whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*Pagination*/
    public interface OnLoadMoreListener {
        /**
         * Receives the page number computed in lastItemViewDetector.
         */
        void onLoadMore(int current_page);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Calls onLoadMore when the last visible row is the adapter's last item and no load is in
     * progress. It sets loading right away, so later scroll events don't trigger again before
     * setLoaded. The page is the item count divided by 5 with integer division: 10 or 12 items
     * both give page 2.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This local shadows the lastPos field, which stays unchanged here.
                    int lastPos = layoutManager.findLastVisibleItemPosition();

                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // five items per page
                            int currPage = getItemCount() / 5;
                            onLoadMoreListener.onLoadMore(currPage);
                        }
                        loading = true;
                    }
                }
            });
        }
    }


    /**
     * The type stored by setOnItemClickListener. Its callback takes a ModelHomeVideo.Video, not a
     * publishPost.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, ModelHomeVideo.Video obj, int position);

    }
}
