/*
 * Binds people search results to rows that show a picture, the name, the category with the city,
 * and the country, each with a button that opens a profile. The list is kept by reference and read
 * directly by position, with no placeholders or extra rows.
 */
package com.nortavan.ui.search.ada;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortavan.R;
import com.nortavan.model.ModelSearchVideo;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterTopPeople extends RecyclerView.Adapter<AdapterTopPeople.HolderTopPeople> {
    private Context mContext;
    private List<ModelSearchVideo.People.SearchPeople> peopleList;

    public AdapterTopPeople(Context context, List<ModelSearchVideo.People.SearchPeople> peoples) {

        this.mContext = context;
        this.peopleList = peoples;
    }

    @Override
    public HolderTopPeople onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_people, parent, false);
        return new HolderTopPeople(view);
    }

    @Override
    public void onBindViewHolder(final HolderTopPeople holder, int position) {
        // Positions map one to one onto peopleList, so the item count is just its size.
        final ModelSearchVideo.People.SearchPeople people = peopleList.get(position);
        Glide.with(mContext.getApplicationContext()).load(people.getUser_pic()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.ivUserImage);
        // Concatenating with "" makes a null name show as the text "null" rather than passing null
        // to setText.
        holder.tvUserName.setText("" + people.getUser_name());
        // Category and city are joined with a comma; a null in either shows as "null".
        holder.tvUserType.setText(people.getCategory_name() + ", " + people.getUc_city());
        holder.tvAddress.setText("" + people.getCountry_name());
        holder.btEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent;
                // The person's id is compared case-insensitively with the stored local user id: a
                // match opens the user's own profile, and any other id opens the other-profile
                // screen with user_id.
                if (ActivityBase.localUserID.equalsIgnoreCase(people.getUser_id())) {
                    mIntent = new Intent(mContext, ActivityMainUserProfile.class);
                } else {
                    mIntent = new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", people.getUser_id());
                }
                mContext.startActivity(mIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return peopleList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so binding can reuse them.
     */
    public static class HolderTopPeople extends RecyclerView.ViewHolder {
        public CircleImageView ivUserImage;
        CustomTextSemiBold tvUserName;
        CustomTextMedium tvUserType;
        CustomTextMedium tvAddress;
        CustomButton btEditProfile;

        public HolderTopPeople(View view) {
            super(view);
            ivUserImage = view.findViewById(R.id.ivUserImage);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvUserType = view.findViewById(R.id.tvUserType);
            tvAddress = view.findViewById(R.id.tvAddress);
            btEditProfile = view.findViewById(R.id.btEditProfile);
        }
    }
}
