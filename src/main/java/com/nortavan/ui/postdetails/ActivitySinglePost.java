/*
 * onCreate wires the views, then either shows the passed post at once or fetches it, and in both
 * cases requests the first comment page by id without waiting for the post. The activity is its
 * own SimplePostRequest listener: comments and likes go through that helper, and only a successful
 * comment ("cmtAPI") raises the count and reloads the comments from offset 0, while any error only
 * shows a toast. post is the shared state: showCounts reads it, toggleLove and success change it
 * and finish returns it, so it stays null, and nothing is returned, while a fetched post has not
 * been found.
 */
package com.nortavan.ui.postdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelPostComment;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One social post with its comments. Started with the post itself ("list_data", a
 * ModelLoggedProfile.publishPost) or only its id ("post_id", with the owner in "user_id"), in
 * which case the post is fetched. Top-level comments are paged 20 at a time through AdapterComment
 * (which expands the replies); a new comment needs a login and some text. On leaving, the post,
 * with its updated comment count and like flag, is returned as the "result" extra (request 1234
 * of the list screens).
 */
public class ActivitySinglePost extends ActivityBase implements SimplePostRequest.PostResponse {
    /**
     * Page size of comment requests; a full page of 20 is read as a sign that more may follow.
     */
    private static final int PAGE = 20;
    private ModelLoggedProfile.publishPost post;
    /**
     * Id sent with every request, taken from the post or from the "post_id" extra.
     */
    private String postId = "";
    /**
     * Offset of the latest comment page asked for; load-more asks for start + PAGE.
     */
    private int start = 0;
    /**
     * Set by each comment reply and checked by the load-more callback.
     */
    private boolean hasMore = false;
    private RecyclerView rvComment;
    private AdapterComment adapterComment;
    private EditText etComment;
    private TextView tvLove, tvComment;
    private SimplePostRequest simplePostRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_single_post);
        // The bottom navigation from ActivityBase is hidden on this screen.
        bottom_navigation.setVisibility(View.GONE);
        simplePostRequest = new SimplePostRequest(this, this);
        rvComment = findViewById(R.id.rvComment);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        etComment = findViewById(R.id.etComment);
        tvLove = findViewById(R.id.tvLove);
        tvComment = findViewById(R.id.tvComment);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.icAddCmt).setOnClickListener(v -> addComment());
        tvLove.setOnClickListener(v -> toggleLove());

        post = (ModelLoggedProfile.publishPost) getIntent().getSerializableExtra("list_data");
        if (post != null) {
            postId = post.getPub_id();
            showPost();
        } else {
            // The "" + prefix turns a missing extra into the text "null" instead of null, so
            // postId.equals in getPost cannot throw.
            postId = "" + getIntent().getStringExtra("post_id");
            String userId = getIntent().getStringExtra("user_id");
            // Without an owner id the signed-in user's own id is used.
            getPost(userId == null || userId.isEmpty() ? localUserID : userId);
        }
        getComments(0);
    }

    private void showPost() {
        ImageView ivMedia = findViewById(R.id.ivMedia);
        // Loads go through the application context, so they are not tied to this activity.
        Glide.with(getApplicationContext()).load(post.getUser_pic()).into((ImageView) findViewById(R.id.ivUserPic));
        ((TextView) findViewById(R.id.tvUserName)).setText(post.getUser_name());
        ((TextView) findViewById(R.id.tvPostDate)).setText(post.getPub_date());
        ((TextView) findViewById(R.id.tvContentText)).setText(Html.fromHtml("" + post.getPub_content()));
        // Format compared ignoring case: images show their display content, videos only their
        // thumbnail, and any other format hides the media view.
        if ("image".equalsIgnoreCase(post.getPub_format())) {
            Glide.with(getApplicationContext()).load(post.getDisplay_content()).into(ivMedia);
        } else if ("video".equalsIgnoreCase(post.getPub_format())) {
            Glide.with(getApplicationContext()).load(post.getThumbImage()).into(ivMedia);
        } else {
            ivMedia.setVisibility(View.GONE);
        }
        showCounts();
    }

    private void showCounts() {
        // isliked 1 means the signed-in user likes the post.
        tvLove.setText(post.getIsliked() == 1 ? "You love it" : "Love it");
        tvComment.setText(post.getComments_count() + " Comments");
    }

    /**
     * Loads the owner's posts restricted to publish_id and keeps the one with this id.
     */
    private void getPost(String userId) {
        ApiClient.getClient().create(ApiInterface.class)
                .getProfileInfo(localUserToken, userId, "0", "1", "1", localTime, postId)
                .enqueue(new Callback<ModelLoggedProfile>() {
                    @Override
                    public void onResponse(Call<ModelLoggedProfile> call, Response<ModelLoggedProfile> response) {
                        // isFinishing avoids drawing on a screen that is closing.
                        if (response.body() == null || response.body().getPublish_post() == null || isFinishing()) {
                            return;
                        }
                        for (ModelLoggedProfile.publishPost p : response.body().getPublish_post()) {
                            if (p != null && postId.equals(p.getPub_id())) {
                                post = p;
                                showPost();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelLoggedProfile> call, Throwable t) {
                        Toast.makeText(ActivitySinglePost.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Offset 0 rebuilds the list (after opening or posting); later offsets append a page.
     */
    private void getComments(int offset) {
        // Recorded before the request so the load-more callback builds the next offset from it.
        start = offset;
        ApiClient.getClient().create(ApiInterface.class)
                .getComment(postId, "" + offset, "" + PAGE, "0", "", localTime)
                .enqueue(new Callback<ModelPostComment>() {
                    @Override
                    public void onResponse(Call<ModelPostComment> call, Response<ModelPostComment> response) {
                        // A failed or empty reply yields an empty page, which ends paging and, at
                        // offset 0, shows an empty list.
                        List<ModelPostComment.CommentData> page = new ArrayList<>();
                        if (response.body() != null && response.body().getStatus() == 1 && response.body().getCom_data() != null) {
                            page.addAll(response.body().getCom_data());
                        }
                        // Example: 20 comments give hasMore true and the next call uses 0 + 20 =
                        // 20; 7 comments give false and no further request.
                        hasMore = page.size() == PAGE;
                        if (offset == 0) {
                            // A reload removes every scroll listener on rvComment before the new
                            // adapter, which is given rvComment, is attached.
                            rvComment.clearOnScrollListeners();
                            adapterComment = new AdapterComment(ActivitySinglePost.this, rvComment, page);
                            adapterComment.setOnLoadMoreListener(currentPage -> {
                                if (hasMore) {
                                    // Marks the adapter as loading before the request; the failure
                                    // path below ends that state.
                                    adapterComment.setLoading();
                                    getComments(start + PAGE);
                                }
                            });
                            rvComment.setAdapter(adapterComment);
                        } else {
                            // Later offsets append to the adapter already shown.
                            adapterComment.insertData(page);
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelPostComment> call, Throwable t) {
                        if (adapterComment != null) {
                            // Ends the loading state so the list does not stay in it; hasMore
                            // keeps its last value.
                            adapterComment.setLoaded();
                        }
                    }
                });
    }

    private void addComment() {
        String text = etComment.getText().toString().trim();
        // The text is trimmed, so whitespace alone counts as empty.
        if (text.isEmpty()) {
            Toast.makeText(this, "Enter Comment.", Toast.LENGTH_SHORT).show();
        } else if ("".equals(localUserToken)) {
            bottomSheetLoginDialog.show(getSupportFragmentManager(), "single_post");
        } else {
            // The "cmtAPI" value comes back as the type in success, which is how that reply is
            // told apart.
            simplePostRequest.profilePostComment(localUserToken, postId, text, "0", "cmtAPI");
        }
    }

    /**
     * Flips the like at once and tells the server; "yes" as the dislike value takes it back.
     */
    private void toggleLove() {
        if (post == null) {
            return;
        }
        if ("".equals(localUserToken)) {
            bottomSheetLoginDialog.show(getSupportFragmentManager(), "single_post");
            return;
        }
        // Example: isliked 1 becomes 0, the label reads "Love it" and "yes" is sent; isliked 0
        // becomes 1 with "" sent.
        boolean liked = post.getIsliked() == 1;
        post.setIsliked(liked ? 0 : 1);
        showCounts();
        simplePostRequest.profilePostAction(localUserToken, postId, "like", liked ? "yes" : "", "likepost");
    }

    @Override
    public void success(String msg, String type) {
        // Only comment replies act here; the like reply ("likepost") is ignored.
        if ("cmtAPI".equals(type)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            etComment.setText("");
            if (post != null) {
                int count = 0;
                try {
                    // A count that does not parse counts as 0, so the label then shows 1; "12"
                    // becomes "13".
                    count = Integer.parseInt(post.getComments_count().trim());
                } catch (Exception ignored) {
                }
                post.setComments_count("" + (count + 1));
                showCounts();
            }
            // Reloading from offset 0 shows the new comment and restarts paging.
            getComments(0);
        }
    }

    @Override
    public void error(String msg, String type) {
        // Errors from both comments and likes only show a toast; the typed comment stays in the
        // field.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // Setting the result inside finish also covers the back arrow, which calls finish.
        if (post != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", post));
        }
        super.finish();
    }
}
