/*
 * Shows a post's top-level comments in a RecyclerView, pages more in as the user scrolls, and
 * expands each comment's replies inline on demand. When the last row comes into view, the scroll
 * listener asks the host for the next page through OnLoadMoreListener and sets loading. That flag
 * stays set until setLoaded runs, directly or through insertData, so the host must call one of
 * them before another page can be requested. Tapping a comment's reply control fetches its replies
 * with Retrofit into that row's container, followed by an input row. Posting a reply goes through
 * SimplePostRequest, whose success callback reloads the same container from ids saved in adapter
 * fields.
 */
package com.nortavan.ui.postdetails;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelPostComment;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.userprofile.adausermain.AdapterMainUserProfile;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.CustomTextViewRegular;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Row types come from getItemViewType: a null entry in items renders as a progress row and any
 * other entry as a comment row.
 */
public class AdapterComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Nullable
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * True while a page request is pending; it keeps the scroll listener from asking again until
     * setLoaded clears it.
     */
    private boolean loading;
    private final int VIEW_PROG = 0;
    private final int VIEW_HEAD = 1;
    private final int VIEW_ITEM = 2;
    private Context ctx;
    /**
     * Container and ids of the most recently posted reply, saved by the reply button so the
     * success callback knows which replies to reload.
     */
    LinearLayout linearLayout;
    /**
     * Posts replies; its callback is built once in the constructor and shared by every row.
     */
    SimplePostRequest simplePostRequest;
    String c_id = "", p_id = "";
    private List<ModelPostComment.CommentData> items = new ArrayList<>();
    private Call<ModelPostComment> call;
    /**
     * Adapter-wide gate that is false while any reply fetch is in flight, so a tap on another
     * comment's reply control is ignored until the first response or failure arrives.
     */
    private boolean isClicked = true;

    // Interface
    public interface OnLoadMoreListener{
        /**
         * currentPage is the number of full 20-item pages already loaded.
         */
        void onLoadMore(int currentPage);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterComment(Context context,RecyclerView recyclerView,List<ModelPostComment.CommentData> items) {
        // The callbacks read ctx only when a request completes, after the constructor below has
        // assigned it.
        simplePostRequest = new SimplePostRequest(context, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String response, String tag) {
                // Only the reply post tag triggers a reload; it refetches into the saved container
                // so the new reply appears with the others.
                if ("cmtAPI".equalsIgnoreCase(tag)) {
                    Toast.makeText(ctx, response + ".", Toast.LENGTH_SHORT).show();
                    getRepliedComment(linearLayout,c_id,p_id);
                }
            }

            @Override
            public void error(String response, String tag) {
                Toast.makeText(ctx, response + ".", Toast.LENGTH_SHORT).show();
            }
        });

        // Keeps the caller's list itself, so additions and removals made here also change that
        // list.
        this.items = items;
        ctx = context;
        // Paging works only if the RecyclerView already has a LinearLayoutManager at this point;
        // otherwise no scroll listener is added.
        lastItemViewDetector(recyclerView);
    }

    public void resetListData() {
        // Swaps in a fresh list, so the caller's list is no longer changed by this adapter
        // afterwards.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder vh;
        // VIEW_HEAD inflates the comment input layout, and any type other than head or item gets
        // the progress layout.
        if (viewType == VIEW_HEAD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layoit_comment_edit_text, parent, false);

            vh = new HolderEditText(v);
        } else if(viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comments, parent, false);
            vh = new HolderComment(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyout_p_bar, parent, false);
            vh = new AdapterMainUserProfile.ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof HolderComment) {

            final HolderComment holderComment = (HolderComment) holder;
            final ModelPostComment.CommentData itemS = items.get(position);
            // Concatenating with an empty string turns the getter values into text for setText.
            holderComment.tvComment.setText("" + itemS.getComment_text());
            holderComment.tvCmtDate.setText("" + itemS.getComment_date());
            holderComment.tvCmtUserName.setText("" + itemS.getUser_name());
            Glide.with(ctx.getApplicationContext()).load(itemS.getUser_pic()).into(holderComment.profileDeatils);
            // The tag records which comment this row shows; a reply response checks it to detect
            // that the holder was recycled for another comment meanwhile.
            holderComment.llReplyCmt.setTag(String.valueOf(itemS.getCom_id()));
            // Recycled holders may still hold another comment's replies, so the container is
            // emptied and hidden on every bind.
            holderComment.llReplyCmt.removeAllViews();
            holderComment.llReplyCmt.setVisibility(View.GONE);
            holderComment.tvCmtRpl.setOnClickListener((view)->{


                       // A visible container is only hidden here; the next tap finds it gone and
                       // refetches, since getRepliedComment clears and rebuilds it.
                       if (holderComment.llReplyCmt.getVisibility() == View.VISIBLE) {
                    holderComment.llReplyCmt.setVisibility(View.GONE);
                } else {
                    if (isClicked) {
                        isClicked = false;
                        // Passes com_id as the parent id; that is the same value stored in the
                        // tag, which the response check relies on.
                        getRepliedComment(holderComment.llReplyCmt,itemS.getCom_pubid(),itemS.getCom_id());
                    }
                }
            });

        }else{
            ((AdapterMainUserProfile.ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Clears the container, requests the replies under com_parentid, and rebuilds the container in
     * the response with one row per reply and then an input row. Both the reply control and the
     * post success callback use it, and each call replaces the request held in call.
     */
    private void getRepliedComment(LinearLayout llReplyCmt,String com_pubid,String com_parentid) {

        llReplyCmt.removeAllViews();
        call = ApiClient.getClient().create(ApiInterface.class).getComment(com_pubid, "0", "20",com_parentid, "", ActivityBase.localTime);
        call.enqueue(new Callback<ModelPostComment>() {
            @Override
            public void onResponse(Call<ModelPostComment> call, Response<ModelPostComment> response) {

                // Released before the tag check, so a stale or empty response still re-enables
                // reply taps.
                isClicked = true;
                // Example: a request is made for comment 7, then the holder is rebound to comment
                // 9 and its tag becomes "9"; "7" does not match, so the replies are dropped rather
                // than shown under the wrong comment.
                if (!String.valueOf(com_parentid).equals(llReplyCmt.getTag())) {
                    return;
                }
                if (response.body() != null) {
                    int statusCode = response.code();

                        LayoutInflater layoutInflater = (LayoutInflater)
                            ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                    // With status 1 the replies in getCom_data are rendered; any other status
                    // shows the container with only the input row.
                    if (response.body().getStatus() == 1) {
                        for (int i = 0; i < response.body().getCom_data().size(); i++) {

                            // The container becomes visible only once a reply row is added.
                            llReplyCmt.setVisibility(View.VISIBLE);

                            View ll = layoutInflater.inflate(R.layout.layout_reply_comment, null);
                            ImageView ivCmtReplied = ll.findViewById(R.id.ivCmtReplied);
                            CircleImageView repUser = ll.findViewById(R.id.repUser);
                            CustomTextViewRegular tvCommentR = ll.findViewById(R.id.tvCommentR);
                            CustomTextSemiBold tvrName = ll.findViewById(R.id.tvrName);
                            CustomTextMedium tvrDate = ll.findViewById(R.id.tvrDate);
                            tvCommentR.setText(response.body().getCom_data().get(i).getComment_text());
                            tvrName.setText(response.body().getCom_data().get(i).getUser_name());
                            tvrDate.setText(response.body().getCom_data().get(i).getComment_date());
                            Glide.with(ctx.getApplicationContext()).load(response.body().getCom_data().get(i).getUser_pic()).into(repUser);
                            ivCmtReplied.setColorFilter(ContextCompat.getColor(ctx, R.color.hint_color));
                            llReplyCmt.addView(ll);
                        }
                        // The input row is appended after the replies, so it stays last.
                        View ll = layoutInflater.inflate(R.layout.layoit_comment_edit_text, null);
                        CustomEditText etCommentRPL = ll.findViewById(R.id.etCommentRPL);
                        ImageView icAddCmtRPL = ll.findViewById(R.id.icAddCmtRPL);
                        icAddCmtRPL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing first removes the old replies and this input row; the
                                // success callback refills the container.
                                llReplyCmt.removeAllViews();
                                // The "cmtAPI" success callback reads these fields, so they are
                                // set before the post is sent.
                                linearLayout = llReplyCmt;
                                c_id = com_pubid;
                                p_id = com_parentid;
                                SharedPref pref = SharedPref.getInstance(ctx);
                                // This branch reads the token from the session stored in
                                // SharedPref.
                                simplePostRequest.profilePostComment(pref.getUser("user_session").getUserData().getToken(),com_pubid,etCommentRPL.getText().toString().trim(),com_parentid,"cmtAPI");
                            }
                        });
                        llReplyCmt.addView(ll);
                    }else{
                        llReplyCmt.setVisibility(View.VISIBLE);
                        View ll = layoutInflater.inflate(R.layout.layoit_comment_edit_text, null);
                        CustomEditText etCommentRPL = ll.findViewById(R.id.etCommentRPL);
                        ImageView icAddCmtRPL = ll.findViewById(R.id.icAddCmtRPL);
                        icAddCmtRPL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                llReplyCmt.removeAllViews();
                                linearLayout = llReplyCmt;
                                c_id = com_pubid;
                                p_id = com_parentid;
                                SharedPref pref = SharedPref.getInstance(ctx);
                                // With an empty local token no post is made and the login sheet
                                // opens instead, which needs ctx to be an ActivitySinglePost or
                                // the cast throws ClassCastException.
                                if(!"".equals(ActivityBase.localUserToken)) {
                                    simplePostRequest.profilePostComment(ActivityBase.localUserToken,com_pubid,etCommentRPL.getText().toString().trim(),com_parentid,"cmtAPI");
                                }else{
                                    ActivityBase.bottomSheetLoginDialog.show(((ActivitySinglePost) ctx).getSupportFragmentManager(), "adapter_comment");
                                }
                            }
                        });
                        llReplyCmt.addView(ll);
                    }



                }
            }

            @Override
            public void onFailure(Call<ModelPostComment> call, Throwable t) {
                Log.e("TAG", t.toString());
                // Releases the gate so the user can tap a reply control again after a network
                // failure.
                isClicked = true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Includes any null progress placeholder.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the placeholders added by setLoading.
        ModelPostComment.CommentData itemS = items.get(position);
        if (itemS != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    public class HolderEditText extends RecyclerView.ViewHolder {

        public HolderEditText(@NonNull View itemView) {
            super(itemView);


        }
    }

    public void setLoading() {
        // Skipped on an empty list, so the first page shows no progress row and loading is left
        // unchanged.
        if (getItemCount() != 0) {
            // The null entry becomes a progress row through getItemViewType and
            // onCreateViewHolder.
            this.items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }
    public void insertData(List<ModelPostComment.CommentData> items) {
        // Placeholders are removed first so positionStart points just past the real items.
        // Example: 20 comments plus a placeholder make 21 entries, setLoaded leaves 20, and 20 new
        // comments are inserted at positions 20 through 39.
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(positionStart,itemCount);
    }

    public void setLoaded() {
        loading = false;
        // Each removal is notified at its own index so the progress row animates out.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last entry becomes visible, no request is pending, and a
                    // listener is set.
                    if (!loading && lastPos == getItemCount()-1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // Integer division gives the count of full 20-item pages: 40 items
                            // give page 2, and 45 items also give 2.
                            int current_page = getItemCount() / 20;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        // Set here so further scroll events do not repeat the request before
                        // setLoaded or insertData clears it.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Holder for a top-level comment; llReplyCmt hosts the inline replies and the input row built
     * by getRepliedComment.
     */
    public class HolderComment extends RecyclerView.ViewHolder {

        CustomTextViewRegular tvComment;
        CircleImageView profileDeatils;
        CustomTextSemiBold tvCmtUserName,tvCmtRpl;
        LinearLayout llReplyCmt;
        CustomTextMedium tvCmtDate;

        public HolderComment(@NonNull View itemView) {
            super(itemView);

            tvComment = itemView.findViewById(R.id.tvComment);
            profileDeatils = itemView.findViewById(R.id.profileDeatils);
            tvCmtUserName = itemView.findViewById(R.id.tvCmtUserName);
            tvCmtDate = itemView.findViewById(R.id.tvCmtDate);
            tvCmtRpl = itemView.findViewById(R.id.tvCmtRpl);
            llReplyCmt = itemView.findViewById(R.id.llReplyCmt);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, ModelPostComment.CommentData obj, int pos);
    }

}
