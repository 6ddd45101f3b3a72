/*
 * Renders features as rows of a comparison table, each row naming a feature and showing a check
 * icon under each of three tiers whose flag is set. onCreateViewHolder inflates the row layout,
 * the holder looks up the row's views once, and onBindViewHolder fills them from the list entry at
 * that position, shading alternate rows after the first.
 */
package com.nortavan.ui.signup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.ModelFeatureList;
import com.nortavan.utils.widgets.CustomTextMedium;

import java.util.ArrayList;

public class AdapterSignonFeatureList extends RecyclerView.Adapter<AdapterSignonFeatureList.HolderAdapterSignonFeatureList> {

    private onItemClicked onItemClicked;
    private Context mCtx;

    ArrayList<ModelFeatureList.FeatureList> featureLists;

    public AdapterSignonFeatureList(ArrayList<ModelFeatureList.FeatureList> featureLists, Context mCtx) {
        this.featureLists = featureLists;
        this.mCtx = mCtx;
    }

    public void setOnClickListener(onItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    @Override
    public HolderAdapterSignonFeatureList onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_signon_featurelist, parent, false);
        HolderAdapterSignonFeatureList vh = new HolderAdapterSignonFeatureList(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(HolderAdapterSignonFeatureList holder, int position) {
        // Row 0 keeps the layout's own background. After that, odd positions get the stroke color
        // and even ones white: position 1 gives (1+1)%2==0 and is shaded, while position 2 gives
        // 3%2==1 and is white.
        if (position != 0) {
            if ((position + 1) % 2 == 0) {
                holder.llMain.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.profile_stroke));
            } else {
                holder.llMain.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
            }
        }
        ModelFeatureList.FeatureList featureList = featureLists.get(position);
        holder.tvFeatureName.setText(featureList.getFeatures() + "");
        // Icons are only ever switched to the check here, so a tier whose flag is false keeps
        // whatever image the layout defines.
        if (featureList.isVisitor()) {
            setFeatureAvailableTrue(holder.ivVisitor);
        }

        if (featureList.isExpress()) {
            setFeatureAvailableTrue(holder.ivExpress);
        }

        if (featureList.isStandard()) {
            setFeatureAvailableTrue(holder.ivStandard);
        }
    }

    private void setFeatureAvailableTrue(ImageView ivVisitor) {
        ivVisitor.setImageDrawable(mCtx.getDrawable(R.drawable.vector_circle_check));
    }

    private void setFeatureAvailableFalse(ImageView ivVisitor) {
        ivVisitor.setImageDrawable(mCtx.getDrawable(R.drawable.vector_cancel_24));
    }

    @Override
    public int getItemCount() {
        return featureLists.size();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position, and check icons or shading set for one row cannot carry over
     * to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's views so each bind uses the stored references instead of searching the
     * layout again.
     */
    public static class HolderAdapterSignonFeatureList extends RecyclerView.ViewHolder {

        LinearLayout llMain;
        CustomTextMedium tvFeatureName;
        ImageView ivVisitor, ivExpress, ivStandard;

        public HolderAdapterSignonFeatureList(View v) {
            super(v);
            llMain = v.findViewById(R.id.llMain);
            ivVisitor = v.findViewById(R.id.ivVisitor);
            ivExpress = v.findViewById(R.id.ivExpress);
            ivStandard = v.findViewById(R.id.ivStandard);
            tvFeatureName = v.findViewById(R.id.tvFeatureName);
        }
    }

    public interface onItemClicked {
        void clickedItem(ModelFeatureList.FeatureList data);
    }
}
