/*
 * Shows a list of posts and asks for more when the user reaches the end. The constructor attaches
 * a scroll listener to the given list view. When the last row becomes visible and no load is
 * pending, that listener reports a page number to the OnLoadMoreListener and sets the loading
 * flag. setLoading may append a null placeholder row, which binding hides. insertData then strips
 * placeholders and clears the flag through setLoaded before appending the batch, all on the shared
 * listBlog.
 */
package com.nortavan.ui.home.adapterhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelLoggedProfile.publishPost;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomRecyclerVideo;
import com.nortavan.utils.widgets.CustomTextExtraBold;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.CustomTextViewRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterBlog extends RecyclerView.Adapter<AdapterBlog.HolderBlog> {
    /**
     * The caller's list is kept by reference, so insertData and setLoading change that same list
     * until resetListData swaps in a new one.
     */
    ArrayList<publishPost> listBlog;
    private OnItemClickListener mOnItemClickListener;
    private SharedPref pref;
    private RequestManager initGlide;
    private Context mContext;
    CustomRecyclerVideo rvHome;
    /* LISTENER FOR LOADING MORE */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a page is requested or a placeholder is added until setLoaded runs;
     * while it is true the scroll listener requests nothing.
     */
    private boolean loading;

    public AdapterBlog(Context mContext, ArrayList<publishPost> listBlog, RequestManager initGlide, CustomRecyclerVideo rvHome) {
        this.mContext = mContext;
        this.listBlog = listBlog;
        this.initGlide = initGlide;
        this.rvHome=rvHome;
        pref = SharedPref.getInstance(mContext);
        // The listener is attached only if the list view already has a LinearLayoutManager, so its
        // layout manager must be set before this adapter is built.
        lastItemViewDetector(rvHome);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    @Override
    public HolderBlog onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_social_blog2, parent, false);
        return new HolderBlog(view);
    }

    @Override
    public void onBindViewHolder(HolderBlog holder, int position) {

        // A null loading row left in listBlog at this position is hidden instead of bound as a post.
        final publishPost model = listBlog.get(position);
        if (model == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Holders are recycled, so a view hidden for a placeholder row must be made visible again
        // here.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.tvTittle.setText("By "+model.getUser_name());
        holder.tvDes.setText(""+model.getPub_content());
        // Both branches set the colour because a recycled holder may still carry the orange of a
        // previously liked post.
        if (model.getIsliked() == 1) {
            holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
            holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
        } else {
            holder.ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            holder.tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        holder.tvComment.setText(model.getComments_count() + " Comments");


    }

    @Override
    public int getItemCount() {
        return listBlog.size();
    }

    public class HolderBlog extends RecyclerView.ViewHolder {
        ImageView ivMediaCoverImage,ivVolume;
        CustomTextExtraBold tvTittle;
        CustomTextSemiBold tvBy,tvLikes;
        CustomTextViewRegular tvDes;
        CustomTextSemiBold tvComment,tvShare,tvLove;
        LinearLayout llLove,llComments,llShare;
        ImageView ivLove,ivComment,ivShare;
        public HolderBlog(View itemView) {
            super(itemView);
            ivMediaCoverImage=itemView.findViewById(R.id.ivMediaCoverImage);
            ivVolume=itemView.findViewById(R.id.ivVolume);
            tvTittle=itemView.findViewById(R.id.tvTittle);
            tvBy=itemView.findViewById(R.id.tvBy);
            tvLikes=itemView.findViewById(R.id.tvLikes);
            tvDes=itemView.findViewById(R.id.tvDes);
            tvComment=itemView.findViewById(R.id.tvComment);
            tvShare=itemView.findViewById(R.id.tvShare);
            tvLove=itemView.findViewById(R.id.tvLove);
            llLove=itemView.findViewById(R.id.llLove);
            llComments=itemView.findViewById(R.id.llComments);
            llShare=itemView.findViewById(R.id.llShare);
            ivLove=itemView.findViewById(R.id.ivLove);
            ivComment=itemView.findViewById(R.id.ivComment);
            ivShare=itemView.findViewById(R.id.ivShare);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, publishPost obj, int pos);
    }

    public void insertData(List<ModelLoggedProfile.publishPost> items) {
        setLoaded();
        // Measured after setLoaded so the placeholder is gone first: 10 posts plus one null row
        // become 10, and a batch of 5 is inserted at positions 10 to 14.
        int positionStart = getItemCount();
        int itemCount = items.size();
        listBlog.addAll(items);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setLoaded() {
        loading = false;
        // Each placeholder removal is notified at its index so the list view drops that row before
        // new rows are inserted after it.
        for (int i = 0; i < getItemCount(); i++) {
            if (listBlog.get(i) == null) {
                listBlog.remove(i);
                notifyItemRemoved(i);
            }
        }
    }


    public void setLoading() {
        // An empty list gets no placeholder, and the loading flag stays as it was.
        if (getItemCount() != 0) {
            listBlog.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        // Replaces the list rather than clearing it, so the list the caller passed in keeps its
        // old posts and is no longer shown.
        listBlog = new ArrayList<>();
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
                    // Fires only when the last row is visible and no request is pending. The flag
                    // then stays set until setLoaded runs, so the caller must call insertData or
                    // setLoaded after every request, even an empty one, or no further page is
                    // asked for.
                    if (!loading && ll == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // Integer division by 5 gives the number of full five-post pages
                            // already held: 10 posts give page 2, and 12 posts also give 2.
                            int current_page = getItemCount() / 5;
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

}
