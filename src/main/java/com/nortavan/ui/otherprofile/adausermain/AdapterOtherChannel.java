/*
 * Renders a user's channel list: position 0 is a header for the featured video, and every later
 * position shows one entry of modelChannel.getChannel(). It reuses the header and item holders and
 * layouts of AdapterMainChannel, with the overflow icons hidden. Tapping the header image or an
 * item opens ActivitySingleVideo with a post id, and the see-all control opens ActivitySearch for
 * that entry's user and mode.
 */
package com.nortavan.ui.otherprofile.adausermain;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelChannel;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.userprofile.adausermain.AdapterMainChannel;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.sharedpref.SharedPref;

/**
 * adapter for other user profile
 */
public class AdapterOtherChannel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * View type returned for position 0.
     */
    public static final int HEADER = 0;
    /**
     * View type returned for every position after the header.
     */
    public static final int ITEM = 1;
    ModelChannel modelChannel;
    SharedPref pref;


    public AdapterOtherChannel(Context context, ModelChannel modelChannel) {
        this.mContext = context;
        this.modelChannel = modelChannel;
        pref = SharedPref.getInstance(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.layout_header_channel, viewGroup, false);
            holder = new AdapterMainChannel.HolderHeaderMainChannel(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.adapter_channel, viewGroup, false);
            holder = new AdapterMainChannel.HolderMainChannelItem(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof AdapterMainChannel.HolderHeaderMainChannel) {
            final AdapterMainChannel.HolderHeaderMainChannel holderHeaderMainChannel = (AdapterMainChannel.HolderHeaderMainChannel) viewHolder;
            // An empty feature post id means there is no featured video, so a fixed text replaces
            // the title.
            if (modelChannel.getFeature_pid().equals("")) {
                holderHeaderMainChannel.tbFeatured.setText("No feature video");
            } else
                holderHeaderMainChannel.tbFeatured.setText(modelChannel.getFeature_title());
            try {
                // Keeping the literal on the left means a null description does not throw at this
                // check. If HTML parsing throws, the catch shows the raw string instead.
                if (!"".equalsIgnoreCase(modelChannel.getFeature_desc())) {
                    holderHeaderMainChannel.tbDate.setText(HtmlCompat.fromHtml(modelChannel.getFeature_desc(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else
                    holderHeaderMainChannel.tbDate.setText(modelChannel.getFeature_desc());
            } catch (Exception e) {
                holderHeaderMainChannel.tbDate.setText(modelChannel.getFeature_desc());
            }

            holderHeaderMainChannel.ivFeatureMore.setVisibility(View.GONE);
            holderHeaderMainChannel.ivImageMore.setVisibility(View.GONE);

            holderHeaderMainChannel.ivFeatureMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Opens the featured video by post id, or shows a toast when the channel has no
            // featured video.
            holderHeaderMainChannel.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (modelChannel.getFeature_pid().equals("")) {
                        Toast.makeText(mContext, "No feature video available", Toast.LENGTH_SHORT).show();
                    } else
                        mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class)
                                .putExtra("post_id", modelChannel.getFeature_pid()));
                }
            });

            Glide.with(mContext).load(modelChannel.getFeature_thumb()).into(holderHeaderMainChannel.image);

        } else if (viewHolder instanceof AdapterMainChannel.HolderMainChannelItem) {

            final AdapterMainChannel.HolderMainChannelItem holderMainChannelItem = (AdapterMainChannel.HolderMainChannelItem) viewHolder;


            // Text is blanked and the images get an empty load first, so a recycled holder starts
            // from a cleared state before this row's values are applied.
            holderMainChannelItem.tvTittle.setText("");
            holderMainChannelItem.tvFTittle.setText("");
            holderMainChannelItem.tvCName.setText("");
            holderMainChannelItem.ivMoreImage.setVisibility(View.GONE);
            holderMainChannelItem.ivMoreChannel.setVisibility(View.GONE);

            Glide.with(mContext.getApplicationContext()).load("").into(holderMainChannelItem.image);
            Glide.with(mContext.getApplicationContext()).load("").into(holderMainChannelItem.profileDeatils);

            // Position 0 is the header, so each list index is position minus one; e.g. position 3
            // shows channel entry 2.
            holderMainChannelItem.tvTittle.setText(modelChannel.getChannel().get(position - 1).getMode());
            holderMainChannelItem.tvFTittle.setText(modelChannel.getChannel().get(position - 1).getTitle());
            holderMainChannelItem.tvCName.setText(modelChannel.getChannel().get(position - 1).getUser_name());

            Glide.with(mContext.getApplicationContext()).load(modelChannel.getChannel().get(position - 1).getThumbImage()).into(holderMainChannelItem.image);
            Glide.with(mContext.getApplicationContext()).load(modelChannel.getChannel().get(position - 1).getUser_pic()).into(holderMainChannelItem.profileDeatils);


            holderMainChannelItem.ivMoreChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The post id is concatenated with "" so the extra is always sent as a String.
            holderMainChannelItem.itemView.setOnClickListener(view -> {
                                mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class)
                                        .putExtra("post_id", modelChannel.getChannel().get(position - 1).getPost_id() + ""));
                            }
            );

            // Opens the search screen, tagged "mainProfile", for all videos of this entry's user
            // and mode.
            holderMainChannelItem.sellAllReleaseVid.setOnClickListener(view -> {
                                mContext.startActivity(new Intent(mContext, ActivitySearch.class)
                                        .putExtra("from_activity", "mainProfile")
                                        .putExtra("user_id", modelChannel.getChannel().get(position - 1).getUser_id())
                                        .putExtra("mode_text", modelChannel.getChannel().get(position - 1).getMode_id()));
                            }
            );

        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the header; an empty channel list still yields a count of 1, the
        // header alone.
        return modelChannel.getChannel().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header.
        if (position == 0) {
            return HEADER;
        }

        return ITEM;

    }


}
