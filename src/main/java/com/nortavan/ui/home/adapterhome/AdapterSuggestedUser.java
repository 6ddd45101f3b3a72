/*
 * Lists suggested users, each with a picture, name, category and share button, and filters them by
 * name. The constructor copies the given list into listTemp. filter rebuilds the shown list from
 * that copy with a case-insensitive substring match on user name, and an empty query restores
 * every user. A share tap goes to the registered OnItemClickListener with the row's data and
 * position.
 */
package com.nortavan.ui.home.adapterhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelFanList;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterSuggestedUser extends RecyclerView.Adapter<AdapterSuggestedUser.HolderSuggestedUser> {
    private Context mContext;
    private ArrayList<ModelFanList.Data> strings;
    private OnItemClickListener mOnItemClickListener;
    private String id;
    private ArrayList<ModelFanList.Data> listTemp;
    private SharedPref pref;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The adapter keeps strings as the caller's own list, which filter clears and refills.
     * listTemp is a copy taken now, so later additions to the caller's list never reach filter.
     */
    public AdapterSuggestedUser(ArrayList<ModelFanList.Data> strings, String id,Context context) {
        this.strings = strings;
        this.mContext=context;
        this.id = id;
        pref=SharedPref.getInstance(mContext);
        listTemp = new ArrayList<>();
        listTemp.addAll(strings);
    }


    @NonNull
    @Override
    public HolderSuggestedUser onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_suggestion_sharevideo, parent, false);
        HolderSuggestedUser holder = new HolderSuggestedUser(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HolderSuggestedUser holder, int position) {
        ModelFanList.Data item = strings.get(position);
        Glide.with(mContext).load(item.getUc_pic())
                .placeholder(R.drawable.grad_light_acc_type).into(holder.ivUserPic);
        // The category is trimmed before display.
        holder.tvCategory.setText("" + item.getCategory().trim());
        holder.tvUserName.setText(item.getUser_name());
        // The position is the one captured at bind time and is passed unchanged to the listener.
        holder.ivShare.setOnClickListener(view -> {
            mOnItemClickListener.onItemClick(view, item, position);
        });


    }

    @Override
    public int getItemCount() {
        return strings.size();
    }


    /**
     * Does nothing when the copied list is empty. Otherwise it lowercases both query and names in
     * the default locale, so "an" matches "Plan" and "ANT".
     */
    public void filter(String charText) {
        if (listTemp.size() == 0) {
        } else {
            charText = charText.toLowerCase(Locale.getDefault());
            strings.clear();
            if (charText.length() == 0) {
                strings.addAll(listTemp);
            } else {
                for (ModelFanList.Data wp : listTemp) {
                    if (wp.getUser_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                        strings.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * An inner class, so each holder also keeps a reference to its adapter.
     */
    public class HolderSuggestedUser extends RecyclerView.ViewHolder {
        CircleImageView ivUserPic;
        CustomTextSemiBold tvUserName;
        CustomTextMedium tvCategory;
        ImageView ivShare;

        public HolderSuggestedUser(@NonNull View itemView) {
            super(itemView);
            ivUserPic = itemView.findViewById(R.id.ivUserPic);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            ivShare = itemView.findViewById(R.id.ivShare);

        }
    }

    /**
     * Receives the tapped share view, the user's data and the bind-time position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, ModelFanList.Data obj, int pos);
    }
}
