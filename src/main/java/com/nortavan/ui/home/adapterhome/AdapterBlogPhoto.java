/*
 * Shows posts as cover images in a list and asks for more when the user reaches the end. Binding
 * loads each post's display content into its cover image and colours the like control, and the
 * volume icon toggles how that image is sized. The constructor's scroll listener requests a page
 * and sets the loading flag, and setLoading may append a null placeholder. insertData then strips
 * placeholders via setLoaded, which clears the flag, and appends the batch to the shared blogList.
 */
package com.nortavan.ui.home.adapterhome;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile.publishPost;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomRecyclerVideo;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterBlogPhoto extends RecyclerView.Adapter<AdapterBlogPhoto.HolderBlogPost> {
    private Context mContext;
    private SharedPref pref;
    private String from = "";
    private OnItemClickListener mOnItemClickListener;
    /**
     * The caller's list is kept by reference, so insertData and setLoading mutate it until
     * resetListData replaces it.
     */
    private ArrayList<publishPost> blogList;
    RequestManager requestManager;
    CustomRecyclerVideo  rvHome;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    CustomRecyclerVideo customRecyclerView;



    public AdapterBlogPhoto(ArrayList<publishPost> blogList, Context mContext, String from, RequestManager requestManager, CustomRecyclerVideo rvHome) {
        this.blogList = blogList;
        this.mContext = mContext;
        this.from = from;
        this.rvHome=rvHome;
        this.requestManager = requestManager;
        // Attached only when the list view already has a LinearLayoutManager, so that must be set
        // before this adapter is built.
        lastItemViewDetector(rvHome);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public HolderBlogPost onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_social_blog, parent, false);
        return new HolderBlogPost(view);
    }

    @Override
    public void onBindViewHolder(final HolderBlogPost holder, int position) {
        // A null loading row added by setLoading has no post to bind, so it is skipped here.
        publishPost model = blogList.get(position);
        if (model == null) {
            return;
        }

        // Each bind starts a new Glide load into the same ImageView, which replaces any load still
        // pending for the recycled view.
        Glide.with(mContext).load(model.getDisplay_content()).into(holder.ivMediaCoverImage);
        Log.v("BOUND",""+holder.ivMediaCoverImage.getAdjustViewBounds());
        // The scale type is reset to center crop on every bind, but adjustViewBounds is not, so a
        // toggled value stays with the recycled holder.
        holder.ivMediaCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both colours are set on each bind so a recycled holder does not keep the orange of a
        // liked post.
        if (model.getIsliked() == 1) {
            holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
            holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
        } else {
            holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }


        holder.ivVolume.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Tapping the volume icon flips between a cropped image with bounds not adjusted and
              // a view that resizes to the image's aspect ratio; turning bounds on leaves the
              // scale type as it was.
              if(  holder.ivMediaCoverImage.getAdjustViewBounds()){
                  holder.ivMediaCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                   holder.ivMediaCoverImage.setAdjustViewBounds(false);
              }else{
                   holder.ivMediaCoverImage.setAdjustViewBounds(true);

              }
            }
        });



    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }



    public class HolderBlogPost extends RecyclerView.ViewHolder {

        ImageView ivVolume,ivMediaCoverImage,ivLove,ivShare,ivComment;
        CustomTextSemiBold tvLove,tvComment,tvShare,tvBy;
        public HolderBlogPost(View itemView) {
            super(itemView);

            ivVolume=itemView.findViewById(R.id.ivVolume);
            ivMediaCoverImage=itemView.findViewById(R.id.ivMediaCoverImage);
            tvLove=itemView.findViewById(R.id.tvLove);
            tvComment=itemView.findViewById(R.id.tvComment);
            tvShare=itemView.findViewById(R.id.tvShare);
            tvBy=itemView.findViewById(R.id.tvBy);
            ivShare=itemView.findViewById(R.id.ivShare);
            ivComment=itemView.findViewById(R.id.ivComment);
            ivLove=itemView.findViewById(R.id.ivLove);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, publishPost obj, int pos);
    }


    public void insertData(List<publishPost> items) {
        setLoaded();
        // Taken after setLoaded removes the placeholder: 20 posts plus a null row become 20, and a
        // batch of 10 is inserted at positions 20 to 29.
        int positionStart = getItemCount();
        int itemCount = items.size();
        blogList.addAll(items);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (blogList.get(i) == null) {
                blogList.remove(i);
                notifyItemRemoved(i);
            }
        }
    }


    public void setLoading() {
        // Nothing is added to an empty list, and the flag is left unchanged.
        if (getItemCount() != 0) {
            blogList.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        // Swaps in a fresh list, so the caller's original list is no longer read or changed.
        blogList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int ll = layoutManager.findLastVisibleItemPosition();
                    // A request fires only when the last row is visible and none is pending. The
                    // flag stays set until setLoaded runs, so the caller must call insertData or
                    // setLoaded after each request, even an empty one.
                    if (!loading && ll == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // Pages here hold ten posts: 20 posts give page 2, and 25 posts also
                            // give 2 by integer division.
                            int current_page = getItemCount() / 10;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }


    @Override
    public long getItemId(int position) { return position; }
}
