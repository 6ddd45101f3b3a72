/*
 * RecyclerView adapter that shows each string of a caller-supplied list in a row inflated from
 * R.layout.spinner. Tapping a row reports that row's string through itemData. The adapter keeps
 * the caller's list reference rather than a copy, so later edits to that list are seen after the
 * usual notify calls.
 */
package com.nortavan.ui.signupprocess.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.utils.widgets.CustomTextMedium;

import java.util.ArrayList;

public class AdapterSuggestionUserName extends RecyclerView.Adapter<AdapterSuggestionUserName.HolderSuggestionUserName> {

    private Context mContext;
    private ArrayList<String> suggestionList;
    /**
     * Click receiver set through setOnItemListener. onClick calls it directly, so it needs to be
     * set before any row is tapped.
     */
    itemData itemData;

    public AdapterSuggestionUserName(Context context, ArrayList<String> suggestionList) {
        this.mContext = context;
        this.suggestionList = suggestionList;
    }

    public void setOnItemListener(itemData itemData){
        this.itemData=itemData;
    }
    @Override
    public HolderSuggestionUserName onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner, parent, false);
        return new HolderSuggestionUserName(view);
    }

    @Override
    public void onBindViewHolder(HolderSuggestionUserName holder, final int position) {
        // For an empty string (compared ignoring case), the method returns before setting text,
        // background or listener. The row then stays as inflated, or as it was last bound.
        if("".equalsIgnoreCase(suggestionList.get(position))){
            return;
        }

        holder.tvBoald.setText(suggestionList.get(position));
        holder.tvBoald.setBackground(ContextCompat.getDrawable(mContext, R.drawable.stroke_normal));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is bound, and a tap reports the string at that
                // index at the time of the tap.
                itemData.itemDetail(suggestionList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count includes empty strings, so each one still takes up a row.
        return suggestionList.size();
    }

    public class HolderSuggestionUserName extends RecyclerView.ViewHolder {
        CustomTextMedium tvBoald;

        public HolderSuggestionUserName(View itemView) {
            super(itemView);
            tvBoald = itemView.findViewById(R.id.tvBoald);
        }
    }
    public interface itemData{
        void itemDetail(String value);
    }

}
