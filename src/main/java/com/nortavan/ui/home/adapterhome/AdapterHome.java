/*
 * Shows the home feed of video posts in a RecyclerView and handles each card's actions. Each bound
 * card opens ActivitySingleVideo from its play button and opens an options popup from its more
 * button. The popup's fan, vote and favourite buttons post through one SimplePostRequest, and its
 * share buttons first request a link and then open a share dialog. Paging works through the shared
 * loading flag: a scroll listener asks for the next page when the last row shows, setLoading
 * appends a null placeholder row, and insertData removes that row before appending the new page.
 */
package com.nortavan.ui.home.adapterhome;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.nortavan.R;
import com.nortavan.model.ModelDummyPost;
import com.nortavan.model.ModelGenerateLink;
import com.nortavan.model.ModelHomeVideo;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.home.ActivityHome;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomRecyclerVideo;
import com.nortavan.utils.widgets.CustomTextBold;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.CustomTextViewRegular;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are bound with AdapterSocialVideo.HolderSocialVideo, so the inflated layout must contain
 * the ivMore and ivPlayVideo views that holder exposes.
 */
public class AdapterHome extends RecyclerView.Adapter<AdapterSocialVideo.HolderSocialVideo> {

    private Context mContext;
    private RequestManager requestManager;
    /**
     * Holds the posts being shown, and can also hold a null entry that stands for the loading row
     * added by setLoading.
     */
    ArrayList<ModelHomeVideo.Video> listVideo;
    CustomRecyclerVideo rvHome;
    private SharedPref pref;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ModelHomeVideo.Video obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Attaches the paging scroll listener to rvHome at once, so rvHome needs its
     * LinearLayoutManager before this adapter is built, or no listener is added.
     */
    public AdapterHome(Context mContext, ArrayList<ModelHomeVideo.Video> listVideo, RequestManager requestManager, CustomRecyclerVideo rvHome) {
        this.mContext = mContext;
        this.requestManager = requestManager;
        this.listVideo = listVideo;
        this.rvHome = rvHome;
        pref = SharedPref.getInstance(mContext);
        lastItemViewDetector(rvHome);
    }


    @NonNull
    @Override
    public AdapterSocialVideo.HolderSocialVideo onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_video, parent, false);
        return new AdapterSocialVideo.HolderSocialVideo(view);
    }

    @Override
    public void onBindViewHolder(AdapterSocialVideo.HolderSocialVideo holder, int position) {
        // A null entry is the loading placeholder; its click listeners are cleared so a recycled
        // view cannot act on an earlier post.
        ModelHomeVideo.Video model = listVideo.get(position);
        if (model == null) {
            holder.ivMore.setOnClickListener(null);
            holder.ivPlayVideo.setOnClickListener(null);
            return;
        }


        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayPopupWindow(holder.ivMore, model);
            }
        });


        // The post is looked up again at click time using the position captured when the row was
        // bound.
        holder.ivPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class)
                        .putExtra("post_id", listVideo.get(position).getPost_id())
                );
            }
        });


        holder.vTittle.setText(model.getTitle());
        // Builds the author line with the two-argument Html.fromHtml; if building it throws any
        // Exception, the line is left empty.
        try {
            holder.tvBy.setText(Html.fromHtml("By " + model.getUser_name() + " , " + model.getUser_cate(), 1));
        } catch (Exception e) {
            holder.tvBy.setText("");
        }


        // The thumbnail image is loaded through the Glide RequestManager given to the constructor.
        holder.onBind(model.getThumbImage(), requestManager);

    }

    @Override
    public int getItemCount() {
        return listVideo.size();
    }


    /**
     * Inflates the options menu, wires each button to the post, and shows it as a focusable popup
     * anchored to the card's more button. Every button dismisses the popup before or right after
     * starting its own action.
     */
    private void displayPopupWindow(View anchorView, ModelHomeVideo.Video model) {
        RelativePopupWindow popupWindow = new RelativePopupWindow(mContext);
        // Create a view and set it as the content of your RelativePopupWindow
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.layout_video_option, null);
        LinearLayout llShare = layout.findViewById(R.id.llShare);

        CustomButton btShare = layout.findViewById(R.id.btShare);
        CustomButton btVote = layout.findViewById(R.id.btVote);
        CustomButton btMore = layout.findViewById(R.id.btMore);
        CustomButton btAddFav = layout.findViewById(R.id.btAddFav);
        CustomButton btBeFan = layout.findViewById(R.id.btBeFan);
        LinearLayout llBeFan = layout.findViewById(R.id.llBeFan);
        View vLine = layout.findViewById(R.id.vLine);

        // The "be a fan" row and its divider are hidden when the post belongs to the logged-in
        // user, compared without case. For this to work, getUser_id must not return null.
        if (model.getUser_id().equalsIgnoreCase(ActivityBase.localUserID)) {
            vLine.setVisibility(View.GONE);
            llBeFan.setVisibility(View.GONE);
        } else {
            llBeFan.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        }
        // One request object serves the fan, vote and favourite buttons; both callbacks only show
        // the returned message as a toast when it is not null.
        SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
            @Override
            public void success(String postData, String postType) {
                if (postData != null) {
                    Toast.makeText(mContext, postData, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(String postData, String postType) {
                if (postData != null) {
                    Toast.makeText(mContext, postData, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Fan requests send the post author's user id, while vote and favourite send the post id,
        // each with the session token and a type string.
        btBeFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), model.getUser_id(), "fan");
            }
        });

        btVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), model.getPost_id(), "vote");
            }
        });
        btAddFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), model.getPost_id(), "fav");
            }
        });


        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLink(model);
                popupWindow.dismiss();
            }
        });

        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLink(model);
                popupWindow.dismiss();
            }
        });

        // Passes title, author line, description and post key as varargs; modesMoreInfo reads them
        // by index in that order.
        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                modesMoreInfo(model, model.getTitle(), "By " + model.getUser_name() + " " + model.getUser_cate(), model.getDescription(), model.getPost_key());
            }
        });


        // Width and height are fixed pixel sizes given to the PopupWindow; the content view is set
        // after the sizing calls.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(650);
        popupWindow.setHeight(1000);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(layout);
        // Show anchored to button
        popupWindow.showOnAnchor(anchorView, 1, 4);
    }


    /**
     * Asks the API for share links for this post, asynchronously through Retrofit. The share
     * dialog opens only when the reply has a body whose status is 1.
     */
    private void getLink(ModelHomeVideo.Video model) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The request argument is the literal prefix "2|" joined to the post id.
        Call<ModelGenerateLink> call = apiService.generateLink("2|" + model.getPost_id());
        call.enqueue(new Callback<ModelGenerateLink>() {
            @Override
            public void onResponse(Call<ModelGenerateLink> call, Response<ModelGenerateLink> response) {

                // A response without a body, as Retrofit gives for a non-success HTTP code, does
                // nothing at all. A body with any status other than 1 shows its message instead.
                if (response.body() != null) {
                    response.code();
                    if (response.body().getStatus() == 1) {
                        shareDialog(model, response.body().getLink());

                    } else {
                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Network or conversion failures are logged and shown as a generic retry toast.
            @Override
            public void onFailure(Call<ModelGenerateLink> call, Throwable t) {
                Log.e("TAG", t.toString());
                Toast.makeText(mContext, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Shows the fragment in frameHome with the post and a source tag in its arguments, using the
     * fragment class name as both the back-stack name and the tag. The cast requires mContext to
     * be an ActivityHome.
     */
    private void replaceFragment(Fragment fragment, String currentTag, ModelHomeVideo.Video model) {
        Bundle bundle = new Bundle();
        bundle.putString("social_from", currentTag);
        bundle.putSerializable("list_data", model);

        String backStateName = fragment.getClass().getName();
        FragmentManager fragmentManager = ((ActivityHome) mContext).getSupportFragmentManager();
        // Popping to an existing back-stack entry of the same class brings that instance back, and
        // then no new transaction is made.
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);
        fragment.setArguments(bundle);
        // A new transaction is committed only when nothing was popped and no fragment already has
        // this tag, so repeated calls do not stack duplicates.
        if (!fragmentPopped && fragmentManager.findFragmentByTag(backStateName) == null) { //fragment not in back stack, create it.

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }

    }


    /**
     * A separate holder type that keeps its own RequestManager and puts itself in the item view's
     * tag when bound.
     */
    public class HolderAdapterHome extends RecyclerView.ViewHolder {
        public ImageView ivMediaCoverImage, ivMore;
        public ProgressBar progressBar;
        public View parent;
        public FrameLayout mediaContainer;
        public RequestManager requestManager;

        public HolderAdapterHome(View itemView) {
            super(itemView);
            parent = itemView;


            progressBar = itemView.findViewById(R.id.progressBar);

            ivMore = itemView.findViewById(R.id.ivMore);

            ivMediaCoverImage = itemView.findViewById(R.id.ivMediaCoverImage);
            mediaContainer = itemView.findViewById(R.id.player_view);


        }

        /**
         * Loads the post's cover URL into the cover image with the given RequestManager and stores
         * the holder in the view's tag so it can be found from the view.
         */
        void onBind(ModelDummyPost mediaObject, RequestManager requestManager) {
            this.requestManager = requestManager;

            parent.setTag(this);


            this.requestManager
                    .load(mediaObject.getCoverUrl())
                    .into(ivMediaCoverImage);


        }
    }


    /**
     * Removes the loading placeholder first, so new items start right after the real posts.
     * Example: 10 posts plus a placeholder make 11 rows; setLoaded leaves 10, and 5 new items are
     * inserted at positions 10 to 14.
     */
    public void insertData(List<ModelHomeVideo.Video> items) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = items.size();
        listVideo.addAll(items);
        notifyItemRangeInserted(positionStart, itemCount);

    }

    /**
     * Clears the loading flag and removes null placeholder rows, telling the RecyclerView about
     * each removal at its index.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (listVideo.get(i) == null) {
                listVideo.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Adds a placeholder only when the list already has rows, and sets loading so the scroll
     * listener will not ask for another page meanwhile.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            listVideo.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }


    /**
     * Replaces the list with a new empty one, so the list passed to the constructor is no longer
     * the one this adapter changes.
     */
    public void resetListData() {
        listVideo = new ArrayList<>();
        notifyDataSetChanged();
    }

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when a page is asked for or a placeholder is added, and cleared by setLoaded; while it
     * is true the scroll listener makes no request.
     */
    private boolean loading;

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    // Asks for the next page once the last item scrolls into view
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // Fires only when the last row, which may be the placeholder, is the last
                    // visible one, no load is pending and a listener is set.
                    if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                        if (onLoadMoreListener != null) {
                            // The page number is the row count divided by 5 with integer division.
                            // Example: 10 rows give page 2, and 14 rows also give page 2.
                            int current_page = getItemCount() / 5;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                        // Set right after the request so further scroll events do not ask for the
                        // same page again before insertData or setLoaded runs.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Opens a full-screen, title-less dialog with the post's details, which can be cancelled by
     * touching outside it. Its button opens the post in ActivitySingleVideo.
     */
    private void modesMoreInfo(ModelHomeVideo.Video model, String... args) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.fragment_moreinfo);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        CustomButton btSignUp;
        CustomTextViewRegular tvDesc;
        CustomTextSemiBold tvBy, tvPub;
        CustomTextBold tvTittle;

        btSignUp = dialog.findViewById(R.id.btSignUp);
        tvDesc = dialog.findViewById(R.id.tvDesc);
        tvBy = dialog.findViewById(R.id.tvBy);
        tvTittle = dialog.findViewById(R.id.tvTittle);
        tvPub = dialog.findViewById(R.id.tvPub);
        CustomButton btSignUpAction = dialog.findViewById(R.id.btSignUp);
        // args[0] is the title, args[1] the author line and args[2] the description, which is read
        // as HTML.
        tvTittle.setText(args[0]);
        tvBy.setText(args[1]);
        tvDesc.setText(Html.fromHtml(args[2]));
        tvPub.setText("Publish on " + model.getDate());


        btSignUpAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class)
                        .putExtra("post_id", model.getPost_id())
                );
            }
        });

    }

    /**
     * Shows the share choices for a link returned by getLink: in-app sharing, Facebook, Twitter,
     * or copy to the clipboard.
     */
    private void shareDialog(ModelHomeVideo.Video model, ModelGenerateLink.Link link) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.fragment_share);
        dialog.setCancelable(true);
        dialog.show();
        CustomButton tvCopy = dialog.findViewById(R.id.tvCopy);
        LinearLayout llDiscovered = dialog.findViewById(R.id.llDiscovered);
        LinearLayout llFB = dialog.findViewById(R.id.llFB);
        LinearLayout llTwitter = dialog.findViewById(R.id.llTwitter);

        // In-app sharing closes this dialog and hands the post id, the session token and the login
        // id to DialogDiscovered, with the "homeshare" source.
        llDiscovered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                DialogDiscovered dialogDiscovered = new DialogDiscovered(mContext);
                dialogDiscovered.showShareDialog(model.getPost_id(), pref.getUser("user_session").getUserData().getToken(), pref.getUser("user_session").getUserData().getUser_login_id(), "homeshare");


            }
        });


        llFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Plain-text send intent. When the Facebook app is installed the intent is limited
                // to it; otherwise the chooser lists every app that can take plain text.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                if (ProjectUtils.isPackageInstalled("com.facebook.katana", mContext.getPackageManager())) {
                    share.setPackage("com.facebook.katana");
                }
                // Appending an empty string makes sure the extra is stored as a String.
                share.putExtra(Intent.EXTRA_TEXT, link.getFacebook() + "");
                mContext.startActivity(Intent.createChooser(share, "Share link"));

            }
        });

        // Works like the Facebook option but uses the Twitter link and package.
        llTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, link.getTwitter());

                if (ProjectUtils.isPackageInstalled("com.twitter.android", mContext.getPackageManager())) {
                    share.setPackage("com.twitter.android");
                }
                mContext.startActivity(Intent.createChooser(share, "Share link"));
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the string form of the whole link object, not one of its network-specific
                // links.
                ClipData clip = ClipData.newPlainText("label", link.toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "Link copied to clipboard.", Toast.LENGTH_SHORT).show();

            }
        });
    }

}
