/*
 * Shows genres as image-and-name cards and reports taps to a registered listener. Each bind loads
 * the genre image with a placeholder and splits long hyphenated names across lines. The click
 * handler passes the genre and its bound position to the OnItemClickListener set through
 * setOnItemClickListener, and does nothing when no listener is set.
 */
package com.nortavan.ui.homeweb.adapnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelGenre;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.util.ArrayList;

public class AdapterGenreWeb extends RecyclerView.Adapter<AdapterGenreWeb.HolderAdapterGenre> {

    private Context mContext;
    private ArrayList<ModelGenre.Genre> genres, listTemp;
    private OnLoadMoreListener onLoadMoreListener;
    private CarouselLayoutManager layoutManager;
    private OnItemClickListener mOnItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(View view, ModelGenre.Genre genre, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterGenreWeb(ArrayList<ModelGenre.Genre> genres, Context mContext) {
        this.genres = genres;
        this.mContext = mContext;
        listTemp = new ArrayList<>();
        // listTemp is a separate ArrayList holding the genres present at construction, so later
        // additions to or removals from genres do not appear in it.
        listTemp.addAll(genres);
    }

    @Override
    public HolderAdapterGenre onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.genere_new, parent, false);

        return new HolderAdapterGenre(v);
    }

    @Override
    public void onBindViewHolder(HolderAdapterGenre holder, int position) {
        ModelGenre.Genre message = genres.get(position);
        Glide.with(mContext.getApplicationContext())
                .load(message.getImage())
                .placeholder(R.drawable.video_thumb)
                .into(holder.ivGenreImage);
        // Clips the picture to the view's outline, so any shape the view's background gives it
        // also bounds the image.
        holder.ivGenreImage.setClipToOutline(true);
        // Names longer than 10 characters have every hyphen turned into a line break, e.g.
        // "Action-Adventure" (16 characters) shows on two lines. Shorter names, and long ones
        // without hyphens, show unchanged.
        if (!"".equalsIgnoreCase(message.getGenre_name()) && message.getGenre_name().length() > 10) {
            String modifiedString = message.getGenre_name().replace("-", "\n");
            holder.tvName.setText(modifiedString);
        } else {
            holder.tvName.setText(message.getGenre_name());
        }


        // The genre and position are captured at bind time, so the listener receives the values
        // from the last bind of this view.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, message, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }


    public interface OnLoadMoreListener {
        void onLoadMore(int position);
    }

    static class HolderAdapterGenre extends RecyclerView.ViewHolder {
        private ImageView ivGenreImage;
        private CustomTextSemiBold tvName;

        HolderAdapterGenre(View itemView) {
            super(itemView);
            ivGenreImage = itemView.findViewById(R.id.ivGenreImage);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

}
