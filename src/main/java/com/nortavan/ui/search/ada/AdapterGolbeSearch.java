/*
 * Shows video search results in a RecyclerView with endless scrolling, placing an ad row at every
 * fifth adapter position between the video rows. getRealPosition maps adapter positions to list
 * indices, and getItemCount adds an ad count worked out from the list size. A scroll listener set
 * up in the constructor calls the load-more listener once the last row is visible, and it sets the
 * shared loading flag. The caller adds a null placeholder with setLoading and later passes the
 * next page to insertData, which removes placeholders and clears the flag. Each video row opens
 * the video, the uploader's profile, or a popup of post actions that send requests through
 * SimplePostRequest.
 */
package com.nortavan.ui.search.ada;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortavan.R;
import com.nortavan.model.ModelSeeAllVideo;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.uploadchvideo.ActivityUploadChannelVideo;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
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

public class AdapterGolbeSearch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * AD_TYPE as a video row.
     */
    private final int AD_TYPE = 11;
    private final int ITEM_TYPE = 12;
    /**
     * Backing list of videos; it may hold null entries as loading placeholders, which
     * onBindViewHolder hides and setLoaded removes.
     */
    private ArrayList<ModelSeeAllVideo.AllVideo> items;
    /**
     * Set by the scroll listener when it requests a page and by setLoading, and cleared by
     * setLoaded; while it is true the listener makes no further onLoadMore call.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Ad spacing: getItemViewType marks every positive multiple of this as an ad position, and
     * getRealPosition subtracts one list slot for each multiple passed.
     */
    private static final int LIST_AD_DELTA = 5;
    /**
     * Screen tag supplied by the caller; only "incomplete_video" changes behaviour, sending
     * thumbnail taps to the upload screen instead of the single-video screen.
     */
    String mode = "";

    public AdapterGolbeSearch(Context mContext, ArrayList<ModelSeeAllVideo.AllVideo> items, RecyclerView recyclerView, String fromActivity) {
        this.mode = fromActivity;
        this.mContext = mContext;
        this.items = items;
        // Registers the load-more scroll listener at construction, so the RecyclerView's layout
        // manager must already be set for the listener to be added.
        lastItemViewDetector(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == AD_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_admob_view, parent, false);
            vh = new ViewHolderAdMob(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videolist, parent, false);
            return new HolderSearchG(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE) {
            final HolderSearchG holderAllItem = (HolderSearchG) holder;
            // Convert the adapter position to the list index, skipping ad slots
            int realPosition = getRealPosition(position);
            final ModelSeeAllVideo.AllVideo allVideo = items.get(realPosition);
            // A null entry is the loading placeholder; the row is made invisible rather than gone
            // so it keeps its space, and binding stops before any field is read.
            holderAllItem.itemView.setVisibility(allVideo == null ? View.INVISIBLE : View.VISIBLE);
            if (allVideo == null) return;
            Glide.with(mContext.getApplicationContext()).load(allVideo.getThumbImage()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holderAllItem.image);
            Glide.with(mContext.getApplicationContext()).load(allVideo.getUser_pic()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holderAllItem.profileDeatils);
            holderAllItem.tvUserName.setText(allVideo.getUser_name());
            // The tag is still written into tvPostDate, but the view is hidden, so it has no
            // visible effect unless that visibility changes.
            holderAllItem.tvPostDate.setVisibility(View.GONE);
            holderAllItem.tvPostDate.setText(allVideo.getTag());
            holderAllItem.tvVideoTittle.setText(allVideo.getTitle());
            holderAllItem.ivBackMore.setVisibility(View.VISIBLE);
            holderAllItem.ivMoreOption.setVisibility(View.VISIBLE);
            // The more-options container is shown only when the stored user token is non-empty.
            if (!ActivityBase.localUserToken.equals("")) {
                holderAllItem.rlMoreButton.setVisibility(View.VISIBLE);
            } else {
                holderAllItem.rlMoreButton.setVisibility(View.GONE);
            }
            holderAllItem.image.setOnClickListener(v -> {


                // For "incomplete_video" the post id goes to the upload screen as pub_id;
                // otherwise the single-video screen opens with it as post_id.
                if ("incomplete_video".equalsIgnoreCase(mode)) {
                    mContext.startActivity(new Intent(mContext, ActivityUploadChannelVideo.class).putExtra("from_activity", "channelFrag").putExtra("pub_id", allVideo.getPost_id()));
                } else {
                    mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class).putExtra("post_id", allVideo.getPost_id()));
                }
            });
            holderAllItem.profileDeatils.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holderAllItem.llUDetails.setOnClickListener(v -> {
                Intent mIntent;
                // The uploader's id is compared case-insensitively with the local user id: a match
                // opens the user's own profile, and any other id opens the other-profile screen
                // with user_id.
                if (ActivityBase.localUserID.equalsIgnoreCase(allVideo.getUser_id())) {
                    mIntent = new Intent(mContext, ActivityMainUserProfile.class);
                } else {
                    mIntent = new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", allVideo.getUser_id());
                }
                mContext.startActivity(mIntent);
            });
            holderAllItem.ivMoreOption.setOnClickListener(v -> {
                // The values land in val_pid in this order: 0 post id, 1 user id, 2 video file, 3
                // title, 4 thumbnail, 5 user picture, 6 user name, 7 tag, 8 description;
                // displayPopupPostOption reads them by these indices.
                displayPopupPostOption(holderAllItem.ivMoreOption, allVideo, allVideo.getPost_id(),
                        allVideo.getUser_id(), allVideo.getVideoFile(), allVideo.getTitle(), allVideo.getThumbImage(),
                        allVideo.getUser_pic(), allVideo.getUser_name(), allVideo.getTag(), allVideo.getDescription()
                );
            });
        } else if (getItemViewType(position) == AD_TYPE) {
            ViewHolderAdMob viewHolderAdMob = (ViewHolderAdMob) holder;
            // A fresh ad request is built and loaded on every bind, so a recycled ad row loads
            // again each time it is bound.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            viewHolderAdMob.publisherAdView.loadAd(adRequest);

            // An ad that falls on the last adapter position is hidden, so the list does not end on
            // a visible ad.
            if (position == getItemCount() - 1)
                viewHolderAdMob.publisherAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Position 0 is excluded so the list never starts with an ad; positions 5, 10, 15 and so
        // on are ads.
        if (position > 0 && position % LIST_AD_DELTA == 0) {
            viewType = AD_TYPE;
        } else {
            viewType = ITEM_TYPE;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Ad count is (n - 2) / 4 when more than 5 items exist, otherwise 0. For n = 12: (12 -
        // 2) / 4 = 2, so the total is 14. With 5 or fewer items no ads are counted, so a 5-item
        // list shows 5 videos.
        int listSize = (items.size() > 0) ? (items.size() > LIST_AD_DELTA ? ((items.size() - 2) / (LIST_AD_DELTA - 1)) : 0) : 0;
        return items.size() + listSize;
    }

    public void insertData(List<ModelSeeAllVideo.AllVideo> allVideos) {
        // Placeholders are removed first so positionStart counts only real rows. The inserted
        // range then covers the new videos plus the ads they add: 10 videos count as 12 rows, and
        // adding 10 more gives 20 + 18/4 = 24, so rows 12 to 23 are announced.
        setLoaded();
        int positionStart = getItemCount();
        items.addAll(allVideos);
        int itemCount = getItemCount() - positionStart;
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setLoaded() {
        loading = false;
        // Removes each null placeholder it finds and refreshes the whole list after each removal;
        // the loop bound comes from getItemCount, which includes ad slots, so indices past the
        // list end are caught and ignored.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                if (items.get(i) == null) {
                    items.remove(i);
                    notifyDataSetChanged();
                }
            } catch (IndexOutOfBoundsException e) {

            }

        }
    }

    /**
     * Appends a null placeholder only when the list is non-empty. onBindViewHolder shows that null
     * row as a hidden row until the placeholder is cleared.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        // Swaps in a new list instead of clearing the old one, so later inserts no longer touch
        // the list passed to the constructor.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the views of one video row, looked up once per inflated row so that binding does not
     * search the layout again.
     */
    public static class HolderSearchG extends RecyclerView.ViewHolder {
        RoundedImageView image;
        CustomTextSemiBold tvVideoTittle;
        CircleImageView profileDeatils;
        CustomTextMedium tvUserName, tvPostDate;
        RelativeLayout rlMoreButton;
        ImageView ivBackMore, ivMoreOption;
        LinearLayout llUDetails;

        public HolderSearchG(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            profileDeatils = itemView.findViewById(R.id.profileDeatils);
            tvVideoTittle = itemView.findViewById(R.id.tvVideoTittle);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvPostDate = itemView.findViewById(R.id.tvPostDate);
            rlMoreButton = itemView.findViewById(R.id.rlMoreButton);
            ivBackMore = itemView.findViewById(R.id.ivBackMore);
            ivMoreOption = itemView.findViewById(R.id.ivMoreOption);
            llUDetails = itemView.findViewById(R.id.llUDetails);
        }
    }

    /**
     * Holder for an ad row; its publisherAdView gets a new ad request in onBindViewHolder.
     */
    public class ViewHolderAdMob extends RecyclerView.ViewHolder {
        PublisherAdView publisherAdView;

        public ViewHolderAdMob(View itemView) {
            super(itemView);
            publisherAdView = itemView.findViewById(R.id.publisherAdView);
        }
    }

    /**
     * Listens to scrolling and, when the last item is revealed and nothing is
     * loading, fires onLoadMore() and sets loading to true.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        // Only linear layout managers are handled; with any other layout manager no listener is
        // added and onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();

                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {

                        if (onLoadMoreListener != null) {
                            // The page number is the row count divided by 10 and truncated, with
                            // ads and the placeholder included: 24 rows give page 2.
                            int current_page = getItemCount() / 10;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Gets the row's fields as varargs in the order the caller in onBindViewHolder sets; model
     * supplies the owner id, creation time and post id directly.
     */
    private void displayPopupPostOption(View anchor, ModelSeeAllVideo.AllVideo model, String... val_pid) {

        RelativePopupWindow backupPopUP = new RelativePopupWindow(mContext);

        View popupView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_channel_option, null);

        final LinearLayout llAddToFav = popupView.findViewById(R.id.llAddToFav);
        final LinearLayout llDelete = popupView.findViewById(R.id.llDelete);
        final CustomButton btPrivacy = popupView.findViewById(R.id.btPrivacy);
        final CustomButton btVote = popupView.findViewById(R.id.btVote);
        final CustomButton btFeature = popupView.findViewById(R.id.btFeature);
        final CustomButton btMoreInfo = popupView.findViewById(R.id.btMoreInfo);
        final CustomButton btSearch = popupView.findViewById(R.id.btSearch);
        final CustomButton btAddToFav = popupView.findViewById(R.id.btAddToFav);
        final CustomButton btDelete = popupView.findViewById(R.id.btEditFeatureVideo);
        final LinearLayout llEditVideo = popupView.findViewById(R.id.llEditVideo);
        final LinearLayout llFeatured = popupView.findViewById(R.id.llFeatured);
        final LinearLayout llPrivacy = popupView.findViewById(R.id.llPrivacy);
        final View viewFeatured = popupView.findViewById(R.id.viewFeatured);
        final View viewPrivacy = popupView.findViewById(R.id.vPrivacy);
        final View viewDelete = popupView.findViewById(R.id.vDelete);
        final View viewEdit = popupView.findViewById(R.id.v_edit);

        // Defaults are applied first, then the tag check, then the ownership check; later blocks
        // override earlier ones, so ownership sets the final state of the featured row.
        llDelete.setVisibility(View.VISIBLE);
        llPrivacy.setVisibility(View.VISIBLE);
        viewPrivacy.setVisibility(View.VISIBLE);
        llEditVideo.setVisibility(View.VISIBLE);
        // A tag of "feature" (val_pid[7]) hides the featured row, but for the owner the next block
        // shows it again.
        if ("feature".equalsIgnoreCase(val_pid[7])) {
            llFeatured.setVisibility(View.GONE);
            viewFeatured.setVisibility(View.GONE);
            viewDelete.setVisibility(View.VISIBLE);
        } else {
            llFeatured.setVisibility(View.VISIBLE);
            viewFeatured.setVisibility(View.VISIBLE);
            viewDelete.setVisibility(View.VISIBLE);
        }

        // Owners see the featured, privacy, delete and edit rows with their dividers; for anyone
        // else all of these are hidden, and search, vote, favourite and more-info are left as the
        // layout defines them.
        if ((ActivityBase.localUserID).equalsIgnoreCase(model.getUser_id())) {
            llFeatured.setVisibility(View.VISIBLE);
            viewFeatured.setVisibility(View.VISIBLE);
            btPrivacy.setVisibility(View.VISIBLE);
            viewDelete.setVisibility(View.VISIBLE);
            viewEdit.setVisibility(View.VISIBLE);
        } else {
            viewPrivacy.setVisibility(View.GONE);
            viewEdit.setVisibility(View.GONE);
            llFeatured.setVisibility(View.GONE);
            llEditVideo.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
            viewFeatured.setVisibility(View.GONE);
            viewDelete.setVisibility(View.GONE);
            llPrivacy.setVisibility(View.GONE);
            viewEdit.setVisibility(View.GONE);
        }


        // All popup actions share one request helper; the mode passed to insertData comes back as
        // modes, which is how success recognises a delete.
        final SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String value, String modes) {
                if ("deleteChannel".equalsIgnoreCase(modes)) {
                    // After a successful delete, the row's model goes to the item-click listener
                    // with position 0, so setOnItemClickListener must have been called before
                    // then.
                    mOnItemClickListener.onItemClick(anchor, model, 0);
                }
                if (value != null)
                    Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String value, String modes) {
                if (value != null)
                    Toast.makeText(mContext, value, Toast.LENGTH_SHORT).show();
            }
        });

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupPopUP.dismiss();
                // Search passes the post id and the literal "2" to DialogDiscovered.getLink.
                new DialogDiscovered(mContext).getLink(val_pid[0], "2");
            }
        });
        btPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupPopUP.dismiss();
            }
        });
        btFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feature and delete send val_pid[1], the user id, while vote and favourite send
                // val_pid[0], the post id.
                simplePostRequest.insertData(ActivityBase.localUserToken, val_pid[1], "feature");
                backupPopUP.dismiss();
            }
        });

        btVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simplePostRequest.insertData(ActivityBase.localUserToken, val_pid[0], "vote");
                backupPopUP.dismiss();
            }
        });
        llAddToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite row and its button each send the same "fav" request with the post
                // id.
                simplePostRequest.insertData(ActivityBase.localUserToken, val_pid[0], "fav");
                backupPopUP.dismiss();
            }
        });
        btAddToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simplePostRequest.insertData(ActivityBase.localUserToken, val_pid[0], "fav");
                backupPopUP.dismiss();
            }
        });
        btMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupPopUP.dismiss();
                // The more-info array reorders the fields: title, user name, description, creation
                // time, video file, thumbnail, the literal "6", tag, post id, user id.
                new DialogDiscovered(mContext).modesMoreInfo(new String[]{val_pid[3], val_pid[6], val_pid[8],
                        model.getCreated_at(), val_pid[2], val_pid[4], "6", val_pid[7], val_pid[0], val_pid[1]});
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simplePostRequest.insertData(ActivityBase.localUserToken, val_pid[1], "deleteChannel");
                backupPopUP.dismiss();
            }
        });

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button held as btDelete, looked up by btEditFeatureVideo, opens the upload
                // screen for this post just as the edit row below does; neither one dismisses the
                // popup.
                mContext.startActivity(new Intent(mContext, ActivityUploadChannelVideo.class).putExtra("from_activity", "channelFrag").putExtra("pub_id", model.getPost_id()));
            }
        });

        llEditVideo.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ActivityUploadChannelVideo.class).putExtra("from_activity", "channelFrag").putExtra("pub_id", model.getPost_id())));
        backupPopUP.setFocusable(true);
        backupPopUP.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        backupPopUP.setContentView(popupView);
        backupPopUP.showOnAnchor(anchor, 2, 4);

    }

    /**
     * Maps an adapter position to a list index by subtracting the ad slots at or before it:
     * position 7 becomes 7 - 1 = 6, and position 12 becomes 12 - 2 = 10.
     */
    private int getRealPosition(int position) {
        return position - position / LIST_AD_DELTA;
    }

    /**
     * Called by the scroll listener with the page number it computes from the row count.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    /**
     * Called only after a successful delete, with the popup anchor, the deleted model and 0.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ModelSeeAllVideo.AllVideo obj, int position);

    }
}
