package com.nortavan.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.ui.search.fragsearch.FragmentSearchResult;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.HolderSearchAdapter> {
    ArrayList<String> data;
    Context mContext;

    public SearchAdapter(Context context, ArrayList<String> data) {
        this.data = data;
        this.mContext = context;
    }

    @NonNull
    @Override
    public HolderSearchAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false);
        return new HolderSearchAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderSearchAdapter holder, int position) {

        holder.textViewSearch.setText(data.get(position));
        holder.textViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so it stays correct only as long as the
                // list is not changed without rebinding.
                replaceFragment(new FragmentSearchResult("fromSearch", data.get(position)));

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class HolderSearchAdapter extends RecyclerView.ViewHolder {
        CustomTextSemiBold textViewSearch;

        public HolderSearchAdapter(View view) {
            super(view);
            textViewSearch = view.findViewById(R.id.textViewSearch);
        }
    }

    /**
     * Tag and back-stack name are both the fragment class name. If an entry with that name is
     * already on the back stack, that entry is popped and the new fragment is added in its place.
     */
    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        // mContext has to be an ActivitySearch, otherwise this cast throws.
        FragmentManager manager = ((ActivitySearch) mContext).getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The new fragment is added once any earlier entry with this name has been popped and no
        // fragment with this tag remains, so a second search tap replaces the shown results.
        if (fragmentPopped || manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();

        }
    }

}
