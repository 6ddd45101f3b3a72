/*
 * Shows the website modes as a horizontal strip, with the icon and label of the selected position
 * in the accent colour and all others in the dashboard text colour. selected_position is the
 * shared state: changeMode sets it from a numeric id, binding a row whose mode id matches
 * ActivityBase.mode sets it to that row, and any tap sets it to the tapped row. Each of these
 * paths except binding calls notifyDataSetChanged so every row recolours. setOnClick must be
 * called before the first tap.
 */
package com.nortavan.ui.homeweb.adapnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.WebsiteModes;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.utils.widgets.CustomButton;

import java.util.ArrayList;

public class AdapterModesHorizontal extends RecyclerView.Adapter<AdapterModesHorizontal.HolderModesHorizontal> {
    private Context mContext;
    ArrayList<WebsiteModes.WebsiteMode> websiteModes;
    /**
     * -1 selects no row.
     */
    Integer selected_position = -1;
    /**
     * Written only by changeMode.
     */
    private String lastMode = "-2";
    itemCLick itemCLick;

    public AdapterModesHorizontal(Context mContext, ArrayList<WebsiteModes.WebsiteMode> websiteModes) {
        this.mContext = mContext;
        this.websiteModes = websiteModes;
    }


    @NonNull
    @Override
    public HolderModesHorizontal onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_modelist_home, parent, false);
        return new HolderModesHorizontal(view);
    }

    public void setOnClick(itemCLick click) {
        this.itemCLick = click;
    }

    /**
     * An empty id is ignored; otherwise the number is used directly as a row index, so "3"
     * highlights the fourth row, and a non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void changeMode(String mode_id) {
        if (mode_id.isEmpty()) return;
        lastMode = mode_id;

        int num = Integer.parseInt(mode_id);
        selected_position = num;

        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull HolderModesHorizontal holder, int position) {
        WebsiteModes.WebsiteMode model = websiteModes.get(position);
        Glide.with(mContext).load(model.getIcon()).into(holder.ivSocial);
        // If the name cannot be capitalised, for instance an empty name making charAt(0) throw,
        // the exception is swallowed and the label is left as it was.
        try {
            Character p1 = model.getMode().charAt(0);
            String modeStr = model.getMode().substring(1);
            String thisModeName = p1.toString().toUpperCase() + modeStr;
            holder.DSocial.setText(thisModeName);
        } catch (Exception e) {
        }

        // Binding the row that matches ActivityBase.mode moves the selection to it, which
        // overrides a value from changeMode or a tap for rows compared after it.
        if (ActivityBase.mode.equalsIgnoreCase(model.getMode_id())) {
            selected_position = position;
        }

        // The Integer field is unboxed for this comparison with the bound position.
        if (position == selected_position) {
            holder.ivSocial.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
            holder.DSocial.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            holder.ivSocial.setColorFilter(ContextCompat.getColor(mContext, R.color.white_dashboard_text_color));
            holder.DSocial.setTextColor(ContextCompat.getColor(mContext, R.color.white_dashboard_text_color));
        }

        // The same handler is set on the row and on four of its child views: the callback runs
        // first, then the selection moves to the position captured at bind time, and a full rebind
        // recolours the strip.
        holder.itemView.setOnClickListener(view -> {

            itemCLick.onClickItem(model);
            selected_position = position;
            notifyDataSetChanged();
        });

        holder.ivSocial.setOnClickListener(view -> {
            itemCLick.onClickItem(model);
            selected_position = position;
            notifyDataSetChanged();
        });

        holder.DSocial.setOnClickListener(view -> {
            itemCLick.onClickItem(model);
            selected_position = position;
            notifyDataSetChanged();
        });

        holder.llSocial.setOnClickListener(view -> {
            itemCLick.onClickItem(model);
            selected_position = position;
            notifyDataSetChanged();
        });

        holder.llMainb.setOnClickListener(view -> {
            itemCLick.onClickItem(model);
            selected_position = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return websiteModes.size();
    }

    class HolderModesHorizontal extends RecyclerView.ViewHolder {
        ImageView ivSocial;
        CustomButton DSocial;
        LinearLayoutCompat llSocial;

        RelativeLayout llMainb;

        public HolderModesHorizontal(@NonNull View itemView) {
            super(itemView);
            ivSocial = itemView.findViewById(R.id.ivSocial);
            DSocial = itemView.findViewById(R.id.DSocial);
            llSocial = itemView.findViewById(R.id.llSocial);
            llMainb = itemView.findViewById(R.id.llMainb);
        }
    }

    /**
     * Receives the tapped mode; the name is kept as declared and used as the listener type.
     */
    public interface itemCLick {
        void onClickItem(WebsiteModes.WebsiteMode model);
    }
}
