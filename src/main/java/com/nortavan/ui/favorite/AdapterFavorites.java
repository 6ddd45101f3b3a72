/*
 * Backs the favourites RecyclerView, placing an ad row at every fifth position and mapping each
 * adapter position back to an index in items. items holds the rows shown, while listTemp keeps
 * every inserted page so filter can rebuild items for a title search. A scroll listener attached
 * in the constructor reports a page number to the OnLoadMoreListener when the last row shows. The
 * loading flag blocks repeat calls until insertData or setLoaded clears it. Each video row's menu
 * opens a popup whose actions post requests for that video, and removing a favourite deletes its
 * row once the server confirms.
 */
package com.nortavan.ui.favorite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelFavorite.FavoriteList;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterFavorites extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than AD_TYPE inflates a video row.
     */
    private final int AD_TYPE = 11;
    private final int ITEM_TYPE = 12;
    RecyclerView fav;
    /**
     * The rows currently shown. The constructor replaces this with the caller's list,
     * resetListData swaps in a new one, and filter clears and refills it.
     */
    private ArrayList<FavoriteList> items = new ArrayList<>();


    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Read for the signed-in user's login id and token when rows or popup buttons are tapped.
     */
    private SharedPref pref;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load-more call is made until setLoaded runs; while it is true, the
     * scroll listener makes no further calls.
     */
    private boolean loading;
    /**
     * Grows by each inserted page; cleared with the list on a refresh.
     */
    private ArrayList<FavoriteList> listTemp;
    // An ad row is shown at every LIST_AD_DELTA-th position.
    private static final int LIST_AD_DELTA = 5;


    public interface OnItemClickListener {
        void onItemClick(View view, FavoriteList obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Holder for ad rows; a fresh ad request is built and loaded on every bind.
     */
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        public PublisherAdView mAdView;

        public ViewHolderAdMob(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.publisherAdView);
        }
    }


    /**
     * The RecyclerView must already have its LinearLayoutManager, because lastItemViewDetector
     * attaches the scroll listener only in that case.
     */
    public AdapterFavorites(Context mContext, ArrayList<FavoriteList> items, RecyclerView fav) {
        this.mContext = mContext;
        this.items = items;
        this.fav = fav;
        pref = SharedPref.getInstance(mContext);
        listTemp = new ArrayList<>();
        lastItemViewDetector(fav);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_admob_view, parent, false);
            holder = new ViewHolderAdMob(view);
        } else {

            View exerciseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videolist, parent, false);
            holder = new HolderFavorites(exerciseView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Video rows read items through getRealPosition; position 7 skips the ad at 5 and reads
        // index 6.
        if (getItemViewType(position) == ITEM_TYPE) {
            if (holder instanceof HolderFavorites) {
                HolderFavorites holderFavorites = (HolderFavorites) holder;
                final FavoriteList obj = items.get(getRealPosition(position));
                // A null entry is the placeholder appended by setLoading, so the row is left
                // unbound.
                if (obj == null) {
                    return;
                }
                Glide.with(mContext.getApplicationContext()).load(obj.getThumbImage()).placeholder(R.drawable.grad_tran_layer_top).into(holderFavorites.image);
                Glide.with(mContext.getApplicationContext()).load(obj.getUser_pic()).into(holderFavorites.ivOtherUserProfile);
                holderFavorites.tvPostDate.setText(obj.getCreated_at() + ", " + obj.getCount_views() + " Views");
                holderFavorites.tvVideoTittle.setText(obj.getTitle());
                holderFavorites.ivMoreOption.setVisibility(View.VISIBLE);
                holderFavorites.ivBackMore.setVisibility(View.VISIBLE);
                holderFavorites.tvUserName.setText(obj.getUser_name() + ", " + obj.getUser_cate());
                // The popup receives the items index rather than the adapter position, so the ad
                // rows before it do not offset the lookup.
                holderFavorites.ivMoreOption.setOnClickListener(view -> {
                    displayPopupPostOption(holderFavorites.ivMoreOption, getRealPosition(position));
                });
                holderFavorites.llMain.setOnClickListener(view -> {
                    // Opens the user's own profile when the video's owner id matches the stored
                    // login id, ignoring case. Otherwise it opens the other user's profile and
                    // passes that id.
                    if (pref.getUser("user_session").getUserData().getUser_login_id().equalsIgnoreCase(obj.getUser_id())) {
                        mContext.startActivity(new Intent(mContext, ActivityMainUserProfile.class));
                    } else {
                        mContext.startActivity(new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", obj.getUser_id()));
                    }
                });
                holderFavorites.image.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class).putExtra("post_id", obj.getPost_id())));

            }
        } else if (getItemViewType(position) == AD_TYPE) {
            ViewHolderAdMob viewHolderAdMob = (ViewHolderAdMob) holder;
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            viewHolderAdMob.mAdView.loadAd(adRequest);
            // An ad that falls on the last row is still requested but is hidden.
            if (position == getItemCount() - 1) {
                viewHolderAdMob.mAdView.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Positions 5, 10, 15 and so on are ads. Position 0 is always a video row even though 0 %
        // 5 is 0.
        if (position > 0 && position % LIST_AD_DELTA == 0) {
            return AD_TYPE;
        }
        return ITEM_TYPE;
    }

    @Override
    public int getItemCount() {
        // show an ad every LIST_AD_DELTA items
        int adCount = 0;
        if (items.size() > 0 && items.size() > LIST_AD_DELTA) {
            // With 12 items: (12 - 2) / 4 = 2 ads, 14 rows total. Five items or fewer get no ads.
            adCount = (items.size() - 2) / (LIST_AD_DELTA - 1);
        }
        return items.size() + adCount;
    }

    /**
     * Subtracts the ads that come before a position: position 11 has ads at 5 and 10 before it, so
     * it maps to 11 - 2 = 9.
     */
    private int getRealPosition(int position) {
        return position - position / LIST_AD_DELTA;
    }

    public class HolderFavorites extends RecyclerView.ViewHolder {
        RoundedImageView image;
        CustomTextMedium tvPostDate, tvUserName;
        CustomTextSemiBold tvVideoTittle;
        ImageView ivMoreOption,ivBackMore;
        CircleImageView ivOtherUserProfile;
        LinearLayout llMain;

        public HolderFavorites(View itemView) {
            super(itemView);
            ivMoreOption = itemView.findViewById(R.id.ivMoreOption);
            ivBackMore = itemView.findViewById(R.id.ivBackMore);
            image = itemView.findViewById(R.id.image);
            ivOtherUserProfile = itemView.findViewById(R.id.profileDeatils);
            tvVideoTittle = itemView.findViewById(R.id.tvVideoTittle);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvPostDate = itemView.findViewById(R.id.tvPostDate);
            llMain = itemView.findViewById(R.id.llMain);

        }
    }

    /**
     * pos is an index into items that has already been corrected for ad rows. Every button reads
     * items.get(pos) when tapped, so the index must still point at the same video at that moment.
     */
    private void displayPopupPostOption(View anchorView, final int pos) {
        final RelativePopupWindow popup = new RelativePopupWindow(mContext);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.layout_channel_option, null);
        CustomButton btSearch = layout.findViewById(R.id.btSearch);
        CustomButton btAddToFav = layout.findViewById(R.id.btAddToFav);
        CustomButton btVote = layout.findViewById(R.id.btVote);
        CustomButton btPrivacy = layout.findViewById(R.id.btPrivacy);
        CustomButton btFeature = layout.findViewById(R.id.btFeature);
        CustomButton btMoreInfo = layout.findViewById(R.id.btMoreInfo);
        LinearLayout llFeatured = layout.findViewById(R.id.llFeatured);
        LinearLayout llPrivacy = layout.findViewById(R.id.llPrivacy);
        LinearLayout llEditVideo = layout.findViewById(R.id.llEditVideo);

        View edit = layout.findViewById(R.id.v_edit);
        View featured = layout.findViewById(R.id.viewFeatured);
        View vPrivacy = layout.findViewById(R.id.vPrivacy);

        // The privacy, featured and edit rows show only when the video's owner id equals
        // ActivityBase.localUserID, ignoring case. A pos past the end of items triggers a full
        // redraw and leaves these rows at their layout defaults, and other exceptions are ignored
        // the same way.
        try {
            if (items.get(pos).getUser_id().equalsIgnoreCase(ActivityBase.localUserID)) {
                llPrivacy.setVisibility(View.VISIBLE);
                vPrivacy.setVisibility(View.VISIBLE);
                llFeatured.setVisibility(View.VISIBLE);
                featured.setVisibility(View.VISIBLE);
                llEditVideo.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
            } else {
                llFeatured.setVisibility(View.GONE);
                llEditVideo.setVisibility(View.GONE);
                featured.setVisibility(View.GONE);
                llPrivacy.setVisibility(View.GONE);
                vPrivacy.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
            notifyDataSetChanged();
        } catch (Exception ignore) {
        }

        // In this list the favourite button always removes, so it is relabelled, but it still
        // sends the "fav" action.
        btAddToFav.setText("Remove from favorite");

        // One request object is shared by the favourite, feature and vote buttons. Its callbacks
        // show the server's message as a toast and close the popup.
        SimplePostRequest postRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String successResponse, String key) {
                if (successResponse != null) {
                    Toast.makeText(mContext, successResponse, Toast.LENGTH_SHORT).show();
                    // Only this exact reply text, ignoring case, removes the row locally; any
                    // other success text leaves the list unchanged.
                    if (successResponse.equalsIgnoreCase("Removed from favorite.")) {
                        try {
                            // pos is an index into items; removing it shifts the later ad rows,
                            // so the whole list is redrawn.
                            items.remove(pos);
                            notifyDataSetChanged();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                popup.dismiss();
            }

            @Override
            public void error(String errorResponse, String key) {
                if (errorResponse != null) {
                    Toast.makeText(mContext, errorResponse, Toast.LENGTH_SHORT).show();
                }
                popup.dismiss();
            }
        });
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                new DialogDiscovered(mContext).getLink(items.get(pos).getPost_id(), "2");
            }
        });
        btMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                new DialogDiscovered(mContext).modesMoreInfo(items.get(pos).getTitle(), items.get(pos).getUser_name(), "By " + items.get(pos).getUser_name() + " " + items.get(pos).getUser_cate(), items.get(pos).getCreated_at(), items.get(pos).getVideo_path(), items.get(pos).getThumbImage(), items.get(pos).getDescription(), items.get(pos).getTag(), items.get(pos).getPost_id(), items.get(pos).getUser_id());
            }
        });
        btPrivacy.setOnClickListener(v -> {
            popup.dismiss();
            new DialogDiscovered(mContext).dialogSetPrivacy("Set Privacy", pref.getUser("user_session").getUserData().getToken() + "", items.get(pos).getPost_id() + "", "channel");
        });
        btAddToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                postRequest.insertData(pref.getUser("user_session").getUserData().getToken(), items.get(pos).getPost_id(), "fav");
            }
        });
        btFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                postRequest.insertData(pref.getUser("user_session").getUserData().getToken(), items.get(pos).getPost_id(), "feature");
            }
        });
        btVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                postRequest.insertData(pref.getUser("user_session").getUserData().getToken(), items.get(pos).getPost_id(), "vote");
            }
        });

        // Made focusable so it takes input focus while shown, then anchored to the tapped menu
        // icon.
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setContentView(layout);
        popup.showOnAnchor(anchorView, 2, 4);
    }

    /**
     * Clears placeholders and the loading flag first, then appends the page to both items and
     * listTemp. The inserted range is counted in adapter rows, ads included: going from 10 to 20
     * favourites moves the count from 12 to 24 rows, so rows 12 to 23 are announced.
     */
    public void insertData(List<FavoriteList> fav_videos) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = fav_videos.size();
        items.addAll(fav_videos);
        listTemp.addAll(fav_videos);
        notifyItemRangeInserted(positionStart, getItemCount() - positionStart);
    }

    /**
     * Clears the loading flag and removes the null placeholder entries that setLoading appends,
     * notifying each removal.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < items.size(); i++) {
            try {
                if (items.get(i) == null) {
                    items.remove(i);
                    notifyItemRemoved(i);
                }
            } catch (IndexOutOfBoundsException ignore) {

            }
        }
    }

    public void setLoading() {
        // Does nothing on an empty list. Otherwise it appends a null entry, which onBindViewHolder
        // leaves unbound, and blocks further load-more calls.
        if (getItemCount() != 0) {
            items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    /**
     * listTemp is emptied too, so filter returns early until the next page arrives.
     */
    public void resetListData() {
        // Replaces the list rather than clearing it.
        this.items = new ArrayList<>();
        listTemp.clear();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        // Only a LinearLayoutManager is asked for the last visible position. With any other
        // manager, or none yet, no listener is attached and load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // Fires only when the final adapter row, ads included, is visible and no load
                    // is pending. The flag is raised after the call returns, so further scroll
                    // events are ignored until a later insertData or setLoaded.
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // A page number derived from the loaded item count: 12 items
                            // give page 1.
                            int current_page = items.size() / 10;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Rebuilds items from listTemp. An empty query restores every loaded row; otherwise only
     * titles containing the text are kept, compared in lower case under the default locale.
     * Nothing happens before the first page loads or after a refresh.
     */
    void filter(String charText) {
        if (listTemp.size() == 0) {
            return;
        }
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(listTemp);
        } else {
            for (FavoriteList wp : listTemp) {
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
