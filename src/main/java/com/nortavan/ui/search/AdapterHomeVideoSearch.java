/*
 * Flattens the three lists of the search response into one rows list in the constructor, with a
 * header entry before each non-empty section, and picks the holder for each row by its runtime
 * type. Header rows open the full section as a fragment in the host's R.id.frameHome; video rows
 * open the single-video screen or a profile. Rows are only added in the constructor, so the list
 * is fixed once built.
 */
package com.nortavan.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelSearchMain;
import com.nortavan.model.ModelSeeAllVideo;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.search.fragsearch.FragmentGloble;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.videosingle.ActivitySingleVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The search home: for each section of the search screen response (new releases, most popular,
 * top of the month) a header row with "See All", followed by that section's videos. "See All"
 * opens FragmentGloble in mode "4" with the section selector ("0" new releases, "1" top of the
 * month, anything else most popular) and redirect 4, so its back arrow returns here.
 */
public class AdapterHomeVideoSearch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_VIDEO = 1;
    private final Context mContext;
    /**
     * A String[] {title, selector} is a section header; anything else is a video of the section
     * above it. Empty sections get no header.
     */
    private final List<Object> rows = new ArrayList<>();

    public AdapterHomeVideoSearch(Context context, ModelSearchMain model) {
        mContext = context;
        // Call order sets screen order; the selector strings "0", "2", "1" do not follow it.
        // Example: with an empty most_popular list the rows are the New Releases header and
        // videos, then the Top Videos header and videos.
        addSection("New Releases", "0", model.getNew_realeased());
        addSection("Most Popular Videos", "2", model.getMost_popular());
        addSection("Top Videos Of The Month", "1", model.getTop_of_the_month());
    }

    private void addSection(String title, String selector, List<ModelSeeAllVideo.AllVideo> videos) {
        // A null or empty list adds nothing, not even its header.
        if (videos != null && !videos.isEmpty()) {
            rows.add(new String[]{title, selector});
            rows.addAll(videos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only header rows are String[], so every other row is taken as a video.
        return rows.get(position) instanceof String[] ? TYPE_HEADER : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            // Headers use adapter_home_video_search; videos reuse the list layout
            // adapter_videolist.
            return new HolderHeader(inflater.inflate(R.layout.adapter_home_video_search, parent, false));
        }
        return new HolderVideo(inflater.inflate(R.layout.adapter_videolist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderHeader) {
            String[] section = (String[]) rows.get(position);
            HolderHeader h = (HolderHeader) holder;
            h.tvSection.setText(section[0]);
            // Each header's array is captured, so every See All opens its own section's selector.
            h.tvSeeAll.setOnClickListener(v -> openSeeAll(section[1]));
            return;
        }
        // Every non-header row came from a video list in addSection, so this cast holds.
        ModelSeeAllVideo.AllVideo video = (ModelSeeAllVideo.AllVideo) rows.get(position);
        HolderVideo h = (HolderVideo) holder;
        Glide.with(mContext.getApplicationContext()).load(video.getThumbImage()).into(h.image);
        Glide.with(mContext.getApplicationContext()).load(video.getUser_pic()).into(h.profileDeatils);
        h.tvVideoTittle.setText(video.getTitle());
        h.tvUserName.setText(video.getUser_name());
        // The date and the more button are hidden on this screen.
        h.tvPostDate.setVisibility(View.GONE);
        h.rlMoreButton.setVisibility(View.GONE);
        h.image.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class)
                .putExtra("post_id", video.getPost_id())));
        h.llUDetails.setOnClickListener(v -> {
            // The signed-in user's own videos open the own profile, without a user_id extra.
            if (ActivityBase.localUserID.equalsIgnoreCase(video.getUser_id())) {
                mContext.startActivity(new Intent(mContext, ActivityMainUserProfile.class));
            } else {
                mContext.startActivity(new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", video.getUser_id()));
            }
        });
    }

    private void openSeeAll(String selector) {
        // Mode "4", the section selector, redirect 4 and an empty level.
        FragmentGloble fragment = new FragmentGloble("4", selector, 4, "");
        String backStateName = fragment.getClass().getName();
        // The context must be a FragmentActivity whose layout holds R.id.frameHome, as
        // ActivitySearch's does.
        FragmentManager manager = ((FragmentActivity) mContext).getSupportFragmentManager();
        // If a FragmentGloble is already on the back stack, popping returns to that one and the
        // new fragment with its selector is dropped; a new one is added only when none is stacked
        // or attached.
        if (!manager.popBackStackImmediate(backStateName, 0) && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Stacked under its class name, so back returns to the search home.
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class HolderHeader extends RecyclerView.ViewHolder {
        final TextView tvSection, tvSeeAll;

        HolderHeader(View itemView) {
            super(itemView);
            tvSection = itemView.findViewById(R.id.tvSection);
            tvSeeAll = itemView.findViewById(R.id.tvSeeAll);
        }
    }

    static class HolderVideo extends RecyclerView.ViewHolder {
        final ImageView image, profileDeatils;
        final TextView tvVideoTittle, tvUserName, tvPostDate;
        final View rlMoreButton, llUDetails;

        HolderVideo(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            profileDeatils = itemView.findViewById(R.id.profileDeatils);
            tvVideoTittle = itemView.findViewById(R.id.tvVideoTittle);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvPostDate = itemView.findViewById(R.id.tvPostDate);
            rlMoreButton = itemView.findViewById(R.id.rlMoreButton);
            llUDetails = itemView.findViewById(R.id.llUDetails);
        }
    }
}
