/*
 * Feeds thumbnail images to a list view, one row per entry. Each row pairs an image loaded by
 * Glide with a radio button that is checked only at the selected position. Tapping either the
 * image or the button records that position, redraws every row and reports the thumb's id to the
 * ClickToItem listener.
 */
package com.nortavan.ui.uploadchvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelChannelVideoUpload;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ThumbAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ModelChannelVideoUpload.Thumbs> thumbs;
    private ClickToItem clickToItem;
    /**
     * A value of -1 means nothing is selected, and reselectImage sets it back to -1.
     */
    Integer selected_position = -1;

    public ThumbAdapter(ArrayList<ModelChannelVideoUpload.Thumbs> thumbs, Context mContext) {
        this.thumbs = thumbs;
        this.mContext = mContext;
    }

    /**
     * Must be called before the first tap, because both click handlers call clickToItem without a
     * null check.
     */
    public void getClickItem(ClickToItem toItem) {
        this.clickToItem = toItem;
    }


    @Override
    public int getCount() {
        return thumbs.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbs;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a new row is inflated only when none is offered, and its ViewHolder
        // is stored in the tag so later binds skip the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_list_thumbnail, null);

            holder.image = convertView.findViewById(R.id.image);
            holder.rbBut = convertView.findViewById(R.id.rbBut);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Glide.with(mContext).load(thumbs.get(position).getName()).into(holder.image);
        holder.rbBut.setChecked(position == selected_position);
        if (position == selected_position) {
            holder.rbBut.setChecked(true);
        } else {
            holder.rbBut.setChecked(false);
        }

        // Listeners are set again on every bind so a recycled row reports its current position.
        // The thumb id is parsed as an int, so a non-numeric id throws NumberFormatException.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_position = position;
                notifyDataSetChanged();
                clickToItem.onClickItem(v, Integer.parseInt(thumbs.get(position).getThumb_id()));
            }
        });

        holder.rbBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_position = position;
                notifyDataSetChanged();
                clickToItem.onClickItem(v, Integer.parseInt(thumbs.get(position).getThumb_id()));
            }
        });

        return convertView;
    }

    public void reselectImage(){
        selected_position = -1;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        RoundedImageView image;
        RadioButton rbBut;
    }

    interface ClickToItem {
        void onClickItem(View view, int position);
    }
}
