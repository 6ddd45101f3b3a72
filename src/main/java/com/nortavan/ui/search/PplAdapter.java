/*
 * Binds a list of people search results to rows that show a picture, the name with its category,
 * and the country with the registration date, and opens a profile screen when a row or a name is
 * tapped. The adapter and the host share one list, because the constructor keeps the caller's list
 * rather than a copy. The constructor also attaches a scroll listener that asks the
 * OnLoadMoreListener for the next page once the last row becomes visible. The host calls
 * setLoading to append a null placeholder row, then insertData with the fetched page, which strips
 * the placeholders and clears the loading flag so the next scroll can trigger again.
 */
package com.nortavan.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelSearchVideo;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.utils.widgets.CustomTextViewRegular;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PplAdapter extends RecyclerView.Adapter<PplAdapter.HolderSearchAdapter> {
    Context mContext;
    RecyclerView recyclerView;
    private List<ModelSearchVideo.People.SearchPeople> items;
    /**
     * True while a page request is outstanding; the scroll listener and setLoading set it and only
     * setLoaded clears it, so load-more fires once per page.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The RecyclerView must already have its layout manager, because the scroll listener is
     * attached only if a LinearLayoutManager is found at this moment.
     */
    public PplAdapter(Context context, List<ModelSearchVideo.People.SearchPeople> items, RecyclerView recyclerView) {
        this.mContext = context;
        this.items = items;
        this.recyclerView = recyclerView;
        lastItemViewDetector(recyclerView);

    }

    @NonNull
    @Override
    public HolderSearchAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_people, parent, false);
        return new HolderSearchAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderSearchAdapter holder, int position) {
        final ModelSearchVideo.People.SearchPeople mSearchModel = items.get(position);
        // A null entry is the loading placeholder; its row is blanked and its click listeners are
        // removed so a recycled view does not keep the previous person's text, picture or click
        // target.
        if (mSearchModel == null) {
            holder.tvName.setText("");
            holder.tvAddress.setText("");
            Glide.with(mContext.getApplicationContext()).clear(holder.profileIv);
            holder.llMain.setOnClickListener(null);
            holder.tvName.setOnClickListener(null);
            return;
        }
        holder.tvName.setText(mSearchModel.getUser_name() + ", " + mSearchModel.getCategory_name());
        holder.tvAddress.setText(mSearchModel.getCountry_name() + ", " + "\n" + mSearchModel.getUser_regdate());
        // Glide is bound to the application context, so the load is not cancelled with the
        // activity; the placeholder drawable shows until the picture arrives.
        Glide.with(mContext.getApplicationContext())
                .load(mSearchModel.getUser_pic())
                .placeholder(R.drawable.grad_tran_layer_top)
                .into(holder.profileIv);

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // A match with the signed-in user's id, ignoring case, opens the own-profile
                // screen without extras; any other id is passed as the user_id extra to the
                // other-profile screen. The name click below makes the same choice.
                if (ActivityBase.localUserID.equalsIgnoreCase(mSearchModel.getUser_id())) {
                    intent = new Intent(mContext, ActivityMainUserProfile.class);
                } else {
                    intent = new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", mSearchModel.getUser_id());
                }
                mContext.startActivity(intent);
            }
        });

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (ActivityBase.localUserID.equalsIgnoreCase(mSearchModel.getUser_id())) {
                    intent = new Intent(mContext, ActivityMainUserProfile.class);
                } else {
                    intent = new Intent(mContext, ActivityOtherProfile.class)
                            .putExtra("user_id", mSearchModel.getUser_id());
                }
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HolderSearchAdapter extends RecyclerView.ViewHolder {
        CircleImageView profileIv;
        CustomTextViewRegular tvName, tvAddress;
        LinearLayout llMain;
        CustomTextViewRegular textViewSearch;

        public HolderSearchAdapter(View view) {
            super(view);
            profileIv = view.findViewById(R.id.profileIv);
            tvName = view.findViewById(R.id.tvName);
            tvAddress = view.findViewById(R.id.tvAddress);
            llMain = view.findViewById(R.id.llMain);
        }
    }

    public void insertData(List<ModelSearchVideo.People.SearchPeople> items) {
        // setLoaded runs first so positionStart is counted after the placeholders are gone: 10
        // people plus a placeholder become 10, and 10 new people are then announced as inserted at
        // positions 10 to 19.
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        if (getItemCount() != 0) {
            // A null row marks the pending page; onBindViewHolder shows it as an empty row.
            // Skipped when the list is empty.
            this.items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        // Swaps in a new empty list, so the list passed to the constructor is no longer changed by
        // later inserts or placeholders.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModelSearchVideo.People.SearchPeople obj, int pos);
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // Fires only when the very last row, placeholder included, is visible, nothing
                    // is pending and a listener is set; loading is then set so further scroll
                    // events do not repeat the request.
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // Integer division of the row count: 20 rows give page 2, and 25 rows
                            // give page 2 as well.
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
        void onLoadMore(int currentPage);
    }
}
