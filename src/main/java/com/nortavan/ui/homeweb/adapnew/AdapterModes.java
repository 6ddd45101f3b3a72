/*
 * Shows the website modes as rows, each with its name capitalised and its icon loaded by Glide.
 * The row whose mode id matches ActivityBase.mode (ignoring case) gets the highlighted background
 * and every other row gets the transparent stroked one. A tap only forwards the row's WebsiteMode
 * to the clickEvent listener; the adapter does not change the selection itself, so the highlight
 * moves only when rows are rebound after ActivityBase.mode changes. setOnItemSelectedListen must
 * be called before the first tap.
 */
package com.nortavan.ui.homeweb.adapnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class AdapterModes extends RecyclerView.Adapter<AdapterModes.HolderModes> {

    private Context mContext;
    private ArrayList<WebsiteModes.WebsiteMode> modesList;
    clickEvent clickEvent;

    public void setOnItemSelectedListen(AdapterModes.clickEvent listen) {
        this.clickEvent = listen;
    }

    public AdapterModes(Context mContext, ArrayList<WebsiteModes.WebsiteMode> modesModelList) {
        this.mContext = mContext;
        this.modesList = modesModelList;
    }


    @NonNull
    @Override
    public HolderModes onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mode, parent, false);
        return new HolderModes(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderModes holder, final int position) {
        final WebsiteModes.WebsiteMode model = modesList.get(position);

        // Only the first character is upper-cased and the rest is kept as is: "music" becomes
        // "Music".
        Character p1 = model.getMode().charAt(0);
        String modeStr = model.getMode().substring(1);
        String thisModeName = p1.toString().toUpperCase() + modeStr;
        holder.dModeText.setText(thisModeName);
        Glide.with(mContext).load(model.getIcon()).into(holder.ivModeImage);

        // Rebinding is what refreshes this highlight, because the match is read from
        // ActivityBase.mode each time a row is bound.
        if (ActivityBase.mode.equalsIgnoreCase(model.getMode_id())) {
            holder.llMusic.setBackground(ContextCompat.getDrawable(mContext, R.drawable.back_dtv_normal));
        } else {
            holder.llMusic.setBackground(ContextCompat.getDrawable(mContext, R.drawable.transperent_back_stroke));
        }

        // The container, the label and the icon all get the same handler, so a tap anywhere in the
        // row reports this mode.
        holder.llMusic.setOnClickListener(view -> {
            clickEvent.ItemData(model);
        });

        holder.dModeText.setOnClickListener(view ->{
            clickEvent.ItemData(model);
        });

        holder.ivModeImage.setOnClickListener(view ->{
            clickEvent.ItemData(model);
        });

    }

    @Override
    public int getItemCount() {
        return modesList.size();
    }

    public class HolderModes extends RecyclerView.ViewHolder {
        ImageView ivModeImage;
        CustomButton dModeText;
        LinearLayoutCompat llMusic;

        public HolderModes(@NonNull View itemView) {
            super(itemView);
            ivModeImage = itemView.findViewById(R.id.ivModeImage);
            dModeText = itemView.findViewById(R.id.dModeText);
            llMusic=(LinearLayoutCompat)itemView.findViewById(R.id.llMusic);
        }
    }

    /**
     * Receives the tapped mode; the name is kept as declared and used as the listener type.
     */
    public interface clickEvent {
        void ItemData(WebsiteModes.WebsiteMode modes);
    }
}
