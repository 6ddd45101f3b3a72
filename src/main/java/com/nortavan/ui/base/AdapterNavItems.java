/*
 * Supplies the drawer rows for ActivityBase, where each row shows an item's title and tinted icon.
 * A tap passes the row view and its title to the listener set through setListener. The list given
 * to the constructor is held by reference, so its size and order decide which rows appear.
 */
package com.nortavan.ui.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.nortavan.R;
import com.nortavan.model.ModelNavItemList;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.util.ArrayList;

public class AdapterNavItems extends BaseAdapter {

    Context mContext;
    ArrayList<ModelNavItemList> navList;
    SharedPref sharedPref;

    public AdapterNavItems(Context mContext, ArrayList<ModelNavItemList> navList) {
        this.mContext = mContext;
        this.navList = navList;
        sharedPref = SharedPref.getInstance(mContext);
    }

    @Override
    public int getCount() {
        return navList.size();
    }

    @Override
    public Object getItem(int i) {
        return navList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        view = LayoutInflater.from(mContext).inflate(R.layout.nav_items,viewGroup,false);
        ImageView icon = view.findViewById(R.id.icon);
        RelativeLayout rl_navitem = view.findViewById(R.id.rl_navitem);
        final CustomTextSemiBold title = view.findViewById(R.id.title);

        ModelNavItemList itemsList = (ModelNavItemList) getItem(position);

        title.setText(itemsList.getTitle());
        icon.setImageResource(itemsList.getImgId());
        // Tints every icon with one colour, whatever colours its drawable holds.
        icon.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color), PorterDuff.Mode.SRC_IN);
        rl_navitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any row is tapped; ActivityBase sets it right
                // after creating the adapter.
                onAdaClick.onClick(v,itemsList.getTitle());
            }
        });

        return view;
    }

    public void setListener(onAdaClick onAdaClick) {
        this.onAdaClick = onAdaClick;
    }

    onAdaClick onAdaClick;

    public interface onAdaClick {
        void onClick(View view, String title);
    }
}
