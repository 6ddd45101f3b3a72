/*
 * Shows genres as image-and-name cards and lets them be filtered by name. The list passed in is
 * displayed directly, while the constructor copies its contents into a separate snapshot. filter
 * clears the displayed list and refills it from that snapshot, so repeated queries each start from
 * the full set. Taps pass the genre and its position to the OnItemClickListener.
 */
package com.nortavan.ui.home.adapterhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelGenre;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterGenre extends RecyclerView.Adapter<AdapterGenre.HolderAdapterGenre> {

    OnItemClickListener mOnItemClickListener;
    OnLoadMoreListener onLoadMoreListener;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    private ArrayList<ModelGenre.Genre> strings;
    /**
     * The snapshot is taken once in the constructor, so genres added to the displayed list
     * afterwards are lost on the next filter.
     */
    private ArrayList<ModelGenre.Genre>listTemp;
    private Context mContext;
    CarouselLayoutManager layoutManager;
    public AdapterGenre(ArrayList<ModelGenre.Genre> strings, Context mContext, CarouselLayoutManager layoutManager) {
        this.strings = strings;
        this.mContext = mContext;
        this.layoutManager=layoutManager;
        listTemp=new ArrayList<>();
        listTemp.addAll(strings) ;
    }

    @Override
    public HolderAdapterGenre onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_genre, parent, false);
        return new HolderAdapterGenre(view);
    }

    @Override
    public void onBindViewHolder(final HolderAdapterGenre holder, final int position) {

        Glide.with(mContext).load(strings.get(position).getImage()).into(holder.ivGenreImage);
        holder.ivGenreImage.setClipToOutline(true);
        holder.tvName.setText(strings.get(position).getGenre_name());




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    // position is the one captured at bind time; filter calls
                    // notifyDataSetChanged, which rebinds rows so it matches the filtered list
                    // again.
                    mOnItemClickListener.onItemClick(v,strings.get(position),position);
                }

            }
        });
    }

    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        // mContext must be an ActivityHome, or this cast throws ClassCastException.
        FragmentManager fragmentManager = ((ActivityHome) mContext).getSupportFragmentManager();
        // Returning to an existing back-stack entry named after the fragment's class comes first.
        // A new transaction runs only if nothing was popped and no fragment carries that tag, so
        // the same screen is not stacked twice.
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);
        Fragment currentFragment = fragmentManager.findFragmentByTag(backStateName);

        if (!fragmentPopped && currentFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The class name serves as both tag and back-stack name, which is what the pop and
            // lookup above search for.
            transaction.replace(R.id.frameHome, fragment, backStateName);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(backStateName);
            transaction.commit();
        }

    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    public class HolderAdapterGenre extends RecyclerView.ViewHolder {
        private ImageView ivGenreImage;
        private CustomTextSemiBold tvName;

        public HolderAdapterGenre(View itemView) {
            super(itemView);
            ivGenreImage = itemView.findViewById(R.id.ivGenreImage);
            tvName=itemView.findViewById(R.id.tvName);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModelGenre.Genre obj, int pos);
    }
    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }
    public void filter(String query) {

        // With an empty snapshot, filter returns at once and the displayed list stays as it is.
        if (listTemp.size()==0) return;

        // Both the query and the names are lowercased in the default locale, so the query "JAZZ"
        // matches a genre named "Jazz fusion" through contains.
        query = query.toLowerCase(Locale.getDefault());
        strings.clear();

        // An empty query restores every genre from the snapshot in its original order.
        if (query.length() == 0) {
            strings.addAll(listTemp);

        } else {
            for (ModelGenre.Genre wp : listTemp) {
                if (wp.getGenre_name().toLowerCase(Locale.getDefault()).contains(query)) {
                    strings.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
