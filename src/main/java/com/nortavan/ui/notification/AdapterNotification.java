/*
 * Binds notification entries to one row layout in a RecyclerView and supports appending pages of
 * results. insertData appends a page after setLoaded has cleared the loading state. setLoading
 * appends a null placeholder and marks loading, and setLoaded removes those nulls. The loading
 * flag and the OnLoadMoreListener are shared with a scroll listener, which fires once when the
 * last row becomes visible, passes a page number derived from the item count, and stays blocked
 * until setLoaded runs. Each row shows the sender's picture, the time, a two-colour message,
 * optional comment text and an optional thumbnail loaded with Glide.
 */
package com.nortavan.ui.notification;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelNotification;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterNotification extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so appends here also change the list passed to
     * the constructor.
     */
    private ArrayList<ModelNotification.Notification> items;
    private Context mContext;
    private Context ctx;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Type codes. getItemViewType returns only NOTIFICATION_LOVE, so every row uses the same
     * holder and layout.
     */
    private int NOTIFICATION_LOVE = 1;
    private int NOTIFICATION_MESSAGE = 2;
    private int NOTIFICATION_COMMENT = 3;
    private int NOTIFICATION_SHARE = 4;
    private int NOTIFICATION_ENDORSEMENT = 5;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ModelNotification.Notification obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    public class HolderAdapterNotification2 extends RecyclerView.ViewHolder {
        CustomTextMedium tvTime;
        CustomTextSemiBold tvNotiMsg;
        CustomTextSemiBold tvNotiExtra;
        CircleImageView ivUserImage;
        RoundedImageView ivCmtImage;

        public HolderAdapterNotification2(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvNotiMsg = itemView.findViewById(R.id.tvNotimsg);
            ivUserImage = itemView.findViewById(R.id.ivUserImage);
            ivCmtImage = itemView.findViewById(R.id.ivCmtImage);
            tvNotiExtra = itemView.findViewById(R.id.tvNotiExtra);
        }
    }

    public AdapterNotification(ArrayList<ModelNotification.Notification> items, Context context) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_noti_image, viewGroup, false);
        return new HolderAdapterNotification2(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final ModelNotification.Notification resultItem = items.get(i);

        HolderAdapterNotification2 itemHolder = null;

        try {
            // Every holder comes from onCreateViewHolder, so the cast targets that holder class.
            itemHolder = (HolderAdapterNotification2) viewHolder;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Glide is given the application context, so the image request is bound to the
        // application's lifetime rather than the activity's.
        Glide.with(mContext.getApplicationContext())
                .load(resultItem.getUser_pic())
                .into(itemHolder.ivUserImage);

        itemHolder.tvTime.setText(resultItem.getCreated_at() + "");

        // The name and the message are wrapped in font tags of different colours and joined into
        // one HTML string, which Html.fromHtml turns into styled text.
        String sMessage = "<font color='#393c46'> " + resultItem.getUser_name() + " </font>";
        String sComment = "<font color='#878890'> " + resultItem.getMessage() + " </font>";
        itemHolder.tvNotiMsg.setText(Html.fromHtml(sMessage + " " + sComment));

        // Only an empty string, in any case, hides the extra line. A null com_text is not equal to
        // "", so the view is shown and set to null text.
        if (!("".equalsIgnoreCase(resultItem.getCom_text()))) {
            itemHolder.tvNotiExtra.setVisibility(View.VISIBLE);
            itemHolder.tvNotiExtra.setText(resultItem.getCom_text());
        } else {
            itemHolder.tvNotiExtra.setVisibility(View.GONE);
        }

        Glide.with(mContext.getApplicationContext())
                .load(resultItem.getThumbImage())
                .placeholder(R.drawable.grad_transparent_layer).into(itemHolder.ivCmtImage);

        // A null or empty thumbnail hides the view here.
        if (resultItem.getThumbImage() != null && !(resultItem.getThumbImage().equalsIgnoreCase(""))) {
            itemHolder.ivCmtImage.setVisibility(View.VISIBLE);
            Glide.with(mContext.getApplicationContext())
                    .load(resultItem.getThumbImage())
                    .placeholder(R.drawable.grad_transparent_layer).into(itemHolder.ivCmtImage);
        } else {
            itemHolder.ivCmtImage.setVisibility(View.GONE);
        }


        itemHolder.ivUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        itemHolder.tvNotiMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return NOTIFICATION_LOVE;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public void insertData(List<ModelNotification.Notification> items) {
        setLoaded();
        // The start index is read before addAll, so the notification covers exactly the new rows.
        // For example, with 100 rows held and 100 added, rows 100 to 199 are reported as inserted.
        int positionStart = getItemCount();
        int itemCount = items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setLoaded() {
        loading = false;
        // Removes the null placeholders added by setLoading and notifies each removal so the
        // progress row disappears.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        // No placeholder is added to an empty list. Otherwise a trailing null marks the progress
        // row and loading blocks further load-more calls.
        if (getItemCount() != 0) {
            this.items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        // Swaps in a new empty list, so the list given to the constructor is no longer referenced.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        // The detector is only attached when the layout manager is a LinearLayoutManager, since it
        // needs findLastVisibleItemPosition.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // Integer division of the row count by 10 gives the page number: 100
                            // rows give 10, and 5 rows give 0, which the activity treats as no
                            // further page.
                            int current_page = getItemCount() / 10;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        // The flag is set after the callback and stays set until setLoaded, so
                        // further onScrolled calls while the last row is visible do not fire
                        // again.
                        loading = true;
                    }
                }
            });
        }
    }


    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

}
