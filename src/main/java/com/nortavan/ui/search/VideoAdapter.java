/*
 * Shows video search results as cards mixed with ad banners, and opens the single-video screen on
 * a card tap or a profile screen on the poster's picture. Row positions differ from list indexes:
 * getItemViewType marks every fifth row after the first as an ad, getRealPosition maps the other
 * rows back to video indexes, and getItemCount adds an ad count to the video count. mIsOfflineMode
 * picks the card layout and the ad size used when rows are created and bound. Paging follows the
 * same sequence as the people adapter: a scroll listener requests a page, setLoading appends a
 * null placeholder, and insertData strips placeholders and appends the page.
 */
package com.nortavan.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelFavorite;
import com.nortavan.model.ModelSearchVideo;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are used only by mCurrentType, which toggleItemViewType flips and
     * displaysLargeGrid reads; they play no part in getItemViewType.
     */
    private static final int SMALL_GRID_ITEM = -2;
    private static final int LARGE_GRID_ITEM = -1;
    Context mContext;
    ArrayList<String> data;
    RecyclerView recyclerView;
    private List<ModelSearchVideo.Video.SearchData> items;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts true; when true, cards use adapter_video_type_yt and ads are 320x100, and when false,
     * cards use adapter_videolist, ads are 300x250 and the more button is hidden.
     */
    private boolean mIsOfflineMode = true;
    private int mCurrentType = SMALL_GRID_ITEM;
    /**
     * View type values returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int AD_TYPE = 11;
    private final int ITEM_TYPE = 12;
    /**
     * Ad spacing: rows 5, 10, 15 and so on are ads.
     */
    private static final int LIST_AD_DELTA = 5;

    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        public PublisherAdView mAdView;

        public ViewHolderAdMob(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.publisherAdView);
        }
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The layout manager has to be set before this call, since the load-more scroll listener is
     * added only when a LinearLayoutManager is found here.
     */
    public VideoAdapter(Context context, List<ModelSearchVideo.Video.SearchData> items, RecyclerView recyclerView) {
        this.items = items;
        this.mContext = context;
        this.recyclerView = recyclerView;
        lastItemViewDetector(recyclerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches inflate the same ad layout; only the video card layout depends on the
        // mode.
        if (!mIsOfflineMode) {
            if (viewType == AD_TYPE) {
                View listViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_admob_view, parent, false);
                return new ViewHolderAdMob(listViewItem);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videolist, parent, false);
                return new HolderSearchAdapter(view);
            }
        } else {
            if (viewType == AD_TYPE) {
                View listViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_admob_view, parent, false);
                return new ViewHolderAdMob(listViewItem);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_type_yt, parent, false);
                return new HolderSearchAdapter(view);
            }
        }
    }

    /**
     * Only flips mCurrentType; no notify call is made, so rows already on screen are not redrawn.
     */
    public void toggleItemViewType() {
        if (mCurrentType == LARGE_GRID_ITEM)
            mCurrentType = SMALL_GRID_ITEM;
        else
            mCurrentType = LARGE_GRID_ITEM;
    }

    public boolean displaysLargeGrid() {
        return mCurrentType == LARGE_GRID_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE) {
            HolderSearchAdapter holderSearchAdapter = (HolderSearchAdapter) holder;
            // The row is mapped to a video index before the lookup; the null placeholder from
            // setLoading makes the bind return with nothing set on the recycled card.
            final ModelSearchVideo.Video.SearchData mSearchModel = items.get(getRealPosition(position));
            if (mSearchModel == null) return;
            Glide.with(mContext.getApplicationContext())
                    .load(mSearchModel.getThumbImage()).into(holderSearchAdapter.image);
            // Any exception while loading the poster picture or attaching its click is printed,
            // and the title and user name are still bound below.
            try {
                Glide.with(mContext.getApplicationContext()).load(mSearchModel.getUser_pic())
                        .into(holderSearchAdapter.profileDeatils);

                holderSearchAdapter.profileDeatils.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        // The signed-in user's own id, compared ignoring case, opens the
                        // own-profile screen; any other id goes to the other-profile screen as the
                        // user_id extra.
                        if (ActivityBase.localUserID.equalsIgnoreCase(mSearchModel.getUser_id())) {
                            intent = new Intent(mContext, ActivityMainUserProfile.class);
                        } else {
                            intent = new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", mSearchModel.getUser_id());
                        }
                        mContext.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            holderSearchAdapter.tvVideoTittle.setText(mSearchModel.getTitle());

            holderSearchAdapter.tvUserName.setText(mSearchModel.getUser_name());

            if (!mIsOfflineMode) {
                holderSearchAdapter.rlMoreButton.setVisibility(View.GONE);
            }

            // Tapping anywhere on the card opens the single-video screen with the post_id extra.
            holderSearchAdapter.itemView.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class).putExtra("post_id", mSearchModel.getPost_id())));

        } else if (getItemViewType(position) == AD_TYPE) {
            ViewHolderAdMob holderDfpBanner = (ViewHolderAdMob) holder;
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            // An ad that falls on the last row has its view hidden.
            if (position == getItemCount() - 1) {

                holderDfpBanner.mAdView.setVisibility(View.GONE);
            }
            // A new request is built and loaded on every bind of an ad row, sized by the current
            // mode.
            if (!mIsOfflineMode) {
                holderDfpBanner.mAdView.setAdSizes(new AdSize(300, 250));
            } else {
                holderDfpBanner.mAdView.setAdSizes(new AdSize(320, 100));
            }
            holderDfpBanner.mAdView.loadAd(adRequest);
        }
    }

    public void setOfflineSate(boolean state) {
        mIsOfflineMode = state;
        // Rows are redrawn only when switching to offline mode; switching to false affects only
        // later creations and binds.
        if (mIsOfflineMode) notifyDataSetChanged();
    }

    // every LIST_AD_DELTA-th position (except the first) shows an ad
    @Override
    public int getItemViewType(int position) {
        if (position > 0 && position % LIST_AD_DELTA == 0) return AD_TYPE;
        return ITEM_TYPE;
    }

    @Override
    public int getItemCount() {
        int adCount;
        // Number of ads mixed in with the videos; 12 videos give (12 - 2) / 4 = 2 ads, for 14
        // rows. Lists of 5 or fewer get no ads.
        if (items.size() > 0 && items.size() > LIST_AD_DELTA)
            adCount = (items.size() - 2) / (LIST_AD_DELTA - 1);
        else adCount = 0;

        return items.size() + adCount;
    }

    private int getRealPosition(int position) {
        // Subtracts the ads that come before this row: row 4 maps to video 4, row 5 is an ad, row
        // 6 maps to video 5, and row 11 maps to 11 - 2 = 9.
        return position - (position / LIST_AD_DELTA);
    }

    static class HolderSearchAdapter extends RecyclerView.ViewHolder {
        CircleImageView profileDeatils;
        RoundedImageView image;

        CustomTextSemiBold tvVideoTittle;

        CustomTextMedium tvUserName, tvPostDate;
        RelativeLayout rlMoreButton;

        public HolderSearchAdapter(View view) {
            super(view);
            profileDeatils = view.findViewById(R.id.profileDeatils);
            image = view.findViewById(R.id.image);
            tvVideoTittle = view.findViewById(R.id.tvVideoTittle);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvPostDate = view.findViewById(R.id.tvPostDate);
            rlMoreButton = view.findViewById(R.id.rlMoreButton);
        }
    }

    public void insertData(List<ModelSearchVideo.Video.SearchData> items) {
        setLoaded();
        // getItemCount counts ads, so both the start position and the inserted count include
        // the ads.
        int positionStart = getItemCount();
        this.items.addAll(items);
        // Example: 12 videos give 14 rows; appending 10 gives 22 videos and (22 - 2) / 4 = 5 ads,
        // so there are 27 rows and 13 rows are announced as inserted at 14.
        int itemCount = getItemCount() - positionStart;
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setLoaded() {
        // Clears the flag so the scroll listener may request again, then drops null placeholders
        // from the video list.
        loading = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        if (getItemCount() != 0) {
            // Adds a null placeholder to items; an ITEM_TYPE bind that hits it binds nothing.
            this.items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        // Replaces the list with a new empty one, detaching the list given to the constructor.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModelFavorite.FavoriteList obj, int pos);
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // Requests once when the last row is visible and nothing is pending; loading
                    // stays true until setLoaded runs.
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // Divides the number of loaded videos, ads excluded, by 10.
                            int current_page = items.size() / 10;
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
