/*
 * Shows a list of suggested videos with an ad row mixed in at every fifth position from 5 on, and
 * reports taps and requests for more pages. Adapter positions and list indexes differ because ad
 * rows have no entry in the list, so getItemCount, getItemViewType and onBindViewHolder must all
 * agree on the same spacing. A scroll listener attached in the constructor calls onLoadMore when
 * the last row becomes visible. The loading flag then blocks further calls until setLoaded or
 * insertData clears it. setLoading appends a null placeholder entry, and setLoaded removes it.
 */
package com.nortavan.ui.videosingle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelVideoSuggestion;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterSuggestionVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType only ever returns AD_TYPE or VIEW_ITEM for real positions, and
     * onCreateViewHolder builds holders only for those two types.
     */
    private final int VIEW_PROG = 0;
    private final int VIEW_HEAD = 1;
    private final int VIEW_ITEM = 2;
    private final int AD_TYPE = 11;

    private OnLoadMoreListener onLoadMoreListener;
    private ArrayList<ModelVideoSuggestion.Data> items;
    private Context mContext;

    /**
     * Set by the scroll listener and by setLoading, and cleared by setLoaded, so onLoadMore fires
     * once each time the end is reached and not on every scroll event after that.
     */
    private boolean loading;

    RecyclerView rvSuggestion;

    /**
     * The list is kept by reference, so the caller and the adapter share it. The scroll listener
     * is attached here, so the RecyclerView must already have its layout manager when the adapter
     * is built.
     */
    public AdapterSuggestionVideo(Context mContext, ArrayList<ModelVideoSuggestion.Data> items, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.items = items;
        rvSuggestion = recyclerView;
        lastItemViewDetector(recyclerView);
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * len receives the adapter position of the tapped row, which counts ad rows, not the index
         * into the list.
         */
        void onItemClick(View view, ModelVideoSuggestion.Data item, int len);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // vh is filled only for AD_TYPE and VIEW_ITEM.
        RecyclerView.ViewHolder vh = null;
        if (viewType == AD_TYPE) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_admob_view, parent, false);
             vh = new ViewHolderAdMob(v1);
        } else if (viewType == VIEW_ITEM) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_suggestion, parent, false);
            vh = new HolderSuggestionVideo(v2);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int pos) {

        if (holder instanceof HolderSuggestionVideo) {

            HolderSuggestionVideo holderSuggestionVideo = (HolderSuggestionVideo) holder;
            // Ad rows sit between the videos, so the ads before this row are taken off the index.
            final ModelVideoSuggestion.Data data = items.get(pos - pos / 5);
            // For example, pos 11 has ads at 5 and 10 before it and reads item 11 - 2 = 9. A null
            // entry, such as the setLoading placeholder, returns here, so the holder keeps
            // whatever it showed from its last bind.
            if (data == null) return;

            // Loading through the application context ties these requests to the application's
            // lifecycle rather than to a screen's.
            Glide.with(mContext.getApplicationContext())
                    .load(data.getThumbImage())
                    .placeholder(R.drawable.grad_tran_layer_top).into(holderSuggestionVideo.image);
            Glide.with(mContext.getApplicationContext())
                    .load(data.getUser_pic()).into(holderSuggestionVideo.profileDetails);

            holderSuggestionVideo.tvUserName.setText(data.getUser_name());
            holderSuggestionVideo.tvVideoTittle.setText(data.getTitle());
            holderSuggestionVideo.tvPostDate.setText(data.getCreated_at());

            // The listener is replaced on every bind, so a recycled holder reports the data and
            // position of its current row.
            holderSuggestionVideo.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, data, pos);
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // Every 5th row from 5 on is an ad: 6 videos give (6 - 2) / 4 = 1 ad, for 7 rows.
        return items.size() + (items.size() > 5 ? (items.size() - 2) / 4 : 0);
    }

    @Override
    public int getItemViewType(final int position) {
        // Positions run from 0 to getItemCount() minus one, so no position reaches this branch.
        if (position == getItemCount())
            return VIEW_PROG;
        else if (position % 5 == 0 && position > 1)
            // ****  Show Ads at every 5th position ****
            return AD_TYPE;
        else
            return VIEW_ITEM;
    }

    /**
     * setLoaded runs first so that the null placeholder is gone before the start position is read.
     * The inserted count is taken from getItemCount, so new ad rows are counted too. With 5 items
     * (5 rows) plus 5 more, there are 12 rows, so 7 rows are inserted from position 5.
     */
    public void insertData(List<ModelVideoSuggestion.Data> items) {
        setLoaded();
        int positionStart = getItemCount();
        this.items.addAll(items);
        int itemCount = getItemCount() - positionStart;
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Removes every null placeholder and tells the RecyclerView, using the list index as the
     * removed position.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Adds nothing when the list is empty. Otherwise it appends a null entry, which
     * onBindViewHolder skips, and marks a load as in progress.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            this.items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    /**
     * The adapter stops referring to the list passed to the constructor, so later changes by the
     * caller to that list are not shown.
     */
    public void resetListData() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Does nothing unless the layout manager is a LinearLayoutManager, so with any other manager
     * onLoadMore is never called.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // The page number comes from the row count, ad rows included. For
                            // example, 22 rows give page 22 / 10 = 2.
                            int current_page = getItemCount() / 10;
                            Log.v("ADAPTER", current_page + "");
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    public class HolderSuggestionVideo extends RecyclerView.ViewHolder {
        @SuppressLint("UseCompatLoadingForDrawables")

        RoundedImageView image;
        CustomTextSemiBold tvVideoTittle;
        CircleImageView profileDetails;
        CustomTextMedium tvUserName, tvPostDate;

        public HolderSuggestionVideo(@NonNull View v1) {
            super(v1);
            image = v1.findViewById(R.id.image);
            tvVideoTittle = v1.findViewById(R.id.tvVideoTittle);
            profileDetails = v1.findViewById(R.id.profileDetails);
            tvUserName = v1.findViewById(R.id.tvUserName);
            tvPostDate = v1.findViewById(R.id.tvPostDate);
        }
    }

    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        public PublisherAdView mAdView;

        public ViewHolderAdMob(View v) {
            super(v);
            mAdView = v.findViewById(R.id.publisherAdView);
            // The ad request is made once, when the holder is created. onBindViewHolder never
            // touches ad holders, so a recycled ad row keeps its first ad.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    // The ProgressViewHolder class
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

}
