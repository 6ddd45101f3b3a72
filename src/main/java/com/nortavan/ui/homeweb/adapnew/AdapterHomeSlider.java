/*
 * Binds each home row, a HomeVideo, to a holder with a title, a horizontal child list that pages
 * one item at a time through AdapterChild, and a "see all" control that reports the row through
 * OnItemClickListener. The constructor hooks a scroll listener on the outer RecyclerView, which
 * asks OnLoadMoreListener for the next page once the last row becomes visible and no load is
 * pending. The caller brackets each page with setLoading, which appends a null placeholder row,
 * and insertData, which removes placeholders through setLoaded before appending the new rows. The
 * list passed in is held by reference and changed in place by these methods.
 */
package com.nortavan.ui.homeweb.adapnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelHomeVideoNew;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterHomeSlider extends RecyclerView.Adapter<AdapterHomeSlider.HolderHomeSlider> {

    private Context mContext;

    private List<ModelHomeVideoNew.HomeVideo> homeList;
    private RecyclerView recyclerView;
    /**
     * Set when onLoadMore fires or a placeholder is added and cleared only by setLoaded, so the
     * last row staying visible during further scrolling does not request the same page again.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Compared with "1" when deciding the "see all" visibility and handed on to each AdapterChild.
     */
    private String level = "";

    public AdapterHomeSlider(Context mContext, List<ModelHomeVideoNew.HomeVideo> homeList, RecyclerView recyclerView, String level) {
        this.mContext = mContext;
        this.level = level;
        this.homeList = homeList;
        this.recyclerView = recyclerView;
        // The scroll hook is added only if the RecyclerView already has a LinearLayoutManager, so
        // the layout manager must be set before this adapter is constructed.
        lastItemViewDetector(this.recyclerView);
    }

    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, ModelHomeVideoNew.HomeVideo item,
                         int position);
    }

    @NonNull
    @Override
    public HolderHomeSlider onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_slider, parent, false);
        return new HolderHomeSlider(view);

    }

    @Override
    public void onBindViewHolder(@NonNull HolderHomeSlider holder, final int position) {
        // A null entry is the loading placeholder from setLoading; its holder is blanked so a
        // recycled view shows nothing left over from an earlier row.
        ModelHomeVideoNew.HomeVideo ModelObject = homeList.get(position);
        if (ModelObject == null) {
            holder.tvTittle.setText("");
            holder.rvChildItems.setAdapter(null);
            holder.sellAllReleaseVid.setVisibility(View.GONE);
            holder.sellAllReleaseVid.setOnClickListener(null);
            return;
        }
        holder.tvTittle.setText(ModelObject.getType());

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);


        holder.rvChildItems.setLayoutManager(layoutManager);

        // attachToRecyclerView throws IllegalStateException when the child list already has a
        // fling listener, as happens when a recycled holder got a snap helper in an earlier bind;
        // catching it lets the bind continue.
        try {
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(holder.rvChildItems);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        AdapterChild itemListDataAdapter = new AdapterChild(mContext, ModelObject.getSlider(), holder.rvChildItems, level, ModelObject.getSlider_type());
        holder.rvChildItems.setAdapter(itemListDataAdapter);


        // The "see all" control is hidden only for the first row at level "1" in mode "7". It is
        // made visible first, so a recycled holder does not keep GONE.
        holder.sellAllReleaseVid.setVisibility(View.VISIBLE);
        if (ActivityBase.mode.equals("7")) {
            if (position == 0) {
                if (level.equals("1")) {
                    holder.sellAllReleaseVid.setVisibility(View.GONE);
                }
            }
        }

        // The row and position are captured at bind time, and setOnItemClickListener has to have
        // been called before the first tap.
        holder.sellAllReleaseVid.setOnClickListener(view -> mOnItemClickListener.onItemClick(holder.sellAllReleaseVid, ModelObject, position));

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return homeList.size();
    }

    /**
     * setLoaded runs first so the placeholder is gone before the start index is read: with 10 rows
     * plus a placeholder (11), removal leaves 10, and 5 new items are reported at positions 10 to
     * 14.
     */
    public void insertData(List<ModelHomeVideoNew.HomeVideo> items) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = items.size();
        homeList.addAll(items);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setLoaded() {
        loading = false;
        // Each null entry is removed and its removal notified at the index it held.
        for (int i = 0; i < getItemCount(); i++) {
            if (homeList.get(i) == null) {
                homeList.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        // An empty list gets no placeholder, so a first load shows no lone loading row; the
        // notified index is the new last position.
        if (getItemCount() != 0) {
            homeList.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        // The field is given a fresh list, so the list first passed to the constructor is no
        // longer the one shown or changed.
        homeList = new ArrayList<>();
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

                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // Integer division of the current row count: 20 rows give page 2, and
                            // 25 rows also give page 2.
                            int current_page = getItemCount() / 10;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        // Set after the request so later scroll events stay quiet until insertData
                        // or setLoaded clears it.
                        loading = true;

                    }

                }


            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    class HolderHomeSlider extends RecyclerView.ViewHolder {
        CustomTextSemiBold tvTittle;
        RecyclerView rvChildItems;
        CustomTextSemiBold sellAllReleaseVid;


        public HolderHomeSlider(@NonNull View itemView) {
            super(itemView);
            tvTittle = itemView.findViewById(R.id.tvTittle);
            rvChildItems = itemView.findViewById(R.id.rvChildItems);
            sellAllReleaseVid = itemView.findViewById(R.id.sellAllReleaseVid);
        }
    }
}
