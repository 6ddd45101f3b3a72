/*
 * Binds a list of ModelFirebaseUser to chat rows, one row per element, in list order. Each row
 * gets an avatar loaded through Glide, the name, a subtitle, an online marker and the last update
 * time. The adapter keeps the caller's list by reference, so the caller must notify the adapter
 * after changing that list. A tapped row goes to the GetValues listener registered through
 * setOnItemClickEvent.
 */
package com.nortavan.ui.msgng.ada;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelFirebaseUser;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterFirebaseUsers extends RecyclerView.Adapter<AdapterFirebaseUsers.HolderFirebaseAdapter> {
    private Context mContext;
    private ArrayList<ModelFirebaseUser> firebaseUserArrayList;
    /**
     * Must be set before any row is tapped, because onClick calls it without a null check.
     */
    public GetValues getValues;
    /**
     * When this equals "mySearch", ignoring case, every row shows a fixed prompt instead of the
     * last message.
     */
    String srh;

    public AdapterFirebaseUsers(Context context, ArrayList<ModelFirebaseUser> list, String search) {
        this.mContext = context;
        this.firebaseUserArrayList = list;
        this.srh = search;
    }

    public void setOnItemClickEvent(GetValues getValues) {
        this.getValues = getValues;
    }

    @Override
    public HolderFirebaseAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_user, parent, false);
        return new HolderFirebaseAdapter(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderFirebaseAdapter holder, int position) {
        ModelFirebaseUser modelFirebaseUser = firebaseUserArrayList.get(position);
        // Glide shows this drawable if loading the user's picture fails.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.vector_user_happy);
        Glide.with(mContext.getApplicationContext())
                .load(modelFirebaseUser.getUser_pic())
                .error(drawable)
                .into(holder.ivUser);
        holder.tvName.setText(modelFirebaseUser.getUser_name());
        if ("mySearch".equalsIgnoreCase(srh))
            holder.tvUserChar.setText("Tap to send new message");
        else
            holder.tvUserChar.setText(modelFirebaseUser.getLast_message());
        // Status is compared ignoring case, so "ONLINE" also shows the marker; any other value, or
        // null, hides it.
        if ("online".equalsIgnoreCase(modelFirebaseUser.getStatus())) {
            holder.onlineImage.setVisibility(View.VISIBLE);
        } else {
            holder.onlineImage.setVisibility(View.GONE);
        }
        // update_at must be non-null and, unless empty, a decimal count of epoch milliseconds;
        // otherwise parseLong throws. Empty skips the time view.
        if (!modelFirebaseUser.getUpdate_at().equalsIgnoreCase(""))
            convertTimestampToDate(Long.parseLong(modelFirebaseUser.getUpdate_at()), holder.tvUserTime);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the row view and the model captured when this row was bound.
                getValues.getUserValue(holder.itemView, modelFirebaseUser);
            }
        });
    }

    @Override
    public int getItemCount() {
        return firebaseUserArrayList.size();
    }

    /**
     * Sets the text and colour of the given view and returns the same string. It uses the device's
     * default time zone and locale. For today a time of 14:05 renders as "02:05 PM" in the bold
     * colour; older times add a month, day and year prefix in the hint colour.
     */
    public String convertTimestampToDate(long timestamp, CustomTextMedium textSquare) {
        Timestamp stamp = new Timestamp(timestamp);
        Date date = new Date(stamp.getTime());
        if (DateUtils.isToday(timestamp)) {
            textSquare.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color));
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
            textSquare.setText("" + format.format(date));
            return "" + format.format(date);
        } else {
            textSquare.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
            textSquare.setText("" + format.format(new Timestamp(timestamp)));
            return format.format(new Timestamp(timestamp));
        }
    }

    /**
     * Looks up each row's child views once, so binding can reuse them.
     */
    public class HolderFirebaseAdapter extends RecyclerView.ViewHolder {
        CustomTextMedium tvUserChar,tvUserTime;
        CustomTextSemiBold tvName;
        CircleImageView ivUser;
        ImageView onlineImage;
        public HolderFirebaseAdapter(View view) {
            super(view);
            ivUser = view.findViewById(R.id.ivUser);
            tvName = view.findViewById(R.id.tvName);
            tvUserChar = view.findViewById(R.id.tvUserChar);
            onlineImage = view.findViewById(R.id.onlineImage);
            tvUserTime = view.findViewById(R.id.tvUserTime);
        }
    }

    /**
     * Row click callback; it receives the tapped row's view and its user model.
     */
    public interface GetValues {
        void getUserValue(View view, ModelFirebaseUser modelFirebaseUser);
    }
}
