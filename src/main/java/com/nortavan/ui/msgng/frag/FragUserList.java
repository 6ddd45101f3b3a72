/*
 * Shows the signed-in user's chat contacts and lets them search the server for other users to
 * start a chat with. Contacts load in a chain: getFirebaseConUser listens on the user's
 * "users_conn" node, hands the connection list to getFirebaseUser, which joins it against the
 * "users" node, sorts it and builds the adapter, and getLastMessage then fills each row's latest
 * message. Typing two or more characters switches to a Retrofit search, and picking a result
 * checks or creates that user's record before opening FragChat. Lifecycle callbacks write the
 * local user's presence, Online or Offline plus last_seen, under "users".
 */
package com.nortavan.ui.msgng.frag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortavan.R;
import com.nortavan.model.ModelFirebaseConnection;
import com.nortavan.model.ModelFirebaseUser;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.msgng.ada.AdapterFirebaseUsers;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragUserList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private Context mContext;
    private ImageView ivBack,ivSearch;
    private CustomTextSemiBold tvHeading;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvUser;
    private ArrayList<ModelFirebaseUser> tempTireUserList;
    private ArrayList<ModelFirebaseUser> tempFireUserList;
    private Firebase myFirebaseRef;
    /**
     * The listener registered on users_conn, kept so the next reload and onDestroy can detach it
     * before another one is added.
     */
    private ValueEventListener conListener;
    private final boolean firebaseinit = false;
    private AdapterFirebaseUsers adapterFirebaseUsers;
    private CustomEditText etSearch;
    private LinearLayout noMessage;
    /**
     * Search text passed in by the second constructor. Empty means onResume reloads contacts;
     * anything else opens search mode prefilled with it. Picking a search result resets it to "".
     */
    private String direct="";
  private  BottomNavigationView bottom_navigation;
    /**
     * Used by the framework when it recreates the fragment; onCreateView then takes the bottom
     * navigation from the activity.
     */
    public FragUserList() {
    }

    /**
     * The bar stored here is replaced in onCreateView by the activity's own view, so both
     * constructors end up with the same reference.
     */
    public FragUserList(BottomNavigationView bottom_navigation, String direct) {
      this.bottom_navigation = bottom_navigation;
      this.direct = direct;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_frag_user_list, container, false);

        // Pan mode lets the keyboard slide the window instead of resizing the list when the search
        // field gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mContext = getActivity();
        bottom_navigation = getActivity().findViewById(R.id.bottom_navigation);
        // mContext must be set before init, which builds the list's layout manager with it.
        init(view);


        return view;

    }


    @Override
    public void onResume() {
        super.onResume();

      // Every resume in contact mode clears the search field and shows the spinner before
      // reloading. getFirebaseUser turns the spinner off.
      if("".equalsIgnoreCase(direct)){
        etSearch.setText("");
        swipeRefreshLayout.setRefreshing(true);
        // Posting defers the load until the spinner view has handled the refresh state.
        swipeRefreshLayout.post(
            () ->{
            // This method performs the actual data-refresh operation.
            getFirebaseConUser();

          });

      }
      else{
          // Setting the text fires the TextWatcher, so a value of two or more characters starts a
          // server search at once.
          etSearch.setText(direct);
          etSearch.setVisibility(View.VISIBLE);
          tvHeading.setVisibility(View.GONE);
          ivBack.setVisibility(View.VISIBLE);
          etSearch.requestFocus();
          InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.toggleSoftInputFromWindow(ivSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
      }
    // Opening a chat hides the bar, so returning here has to show it again.
    bottom_navigation.setVisibility(View.VISIBLE);
    // Runs on every resume and rewrites status as Online after onPause set it to Offline.
    updateStatus();

    }


    /**
     * Binds the views and wires every listener. It runs once per created view, and the fields set
     * here are used by all later callbacks.
     */
    private void init(View view) {
        ivBack = view.findViewById(R.id.ivBack);
        tvHeading = view.findViewById(R.id.tvHeading);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        etSearch = view.findViewById(R.id.etSearch);
        noMessage = view.findViewById(R.id.noMessage);
        ivSearch = view.findViewById(R.id.ivSearch);
        CustomButton btStart = view.findViewById(R.id.btStart);
        rvUser =   view.findViewById(R.id.rvUser);
        rvUser.setLayoutManager(new LinearLayoutManager(mContext));
        swipeRefreshLayout.setColorSchemeColors(
            Color.GRAY,
            Color.RED,
            Color.BLACK
        );
        swipeRefreshLayout.setOnRefreshListener(this);
        tempTireUserList = new ArrayList<>();
        // Legacy Firebase client rooted at the project URL; every read goes through it, while
        // presence and user writes use FirebaseDatabase.
        myFirebaseRef = new Firebase("https://YOUR_FIREBASE_PROJECT.firebaseio.com/");

            // The start button and the search icon do the same thing: swap the heading for the
            // search field, focus it and force the keyboard open.
            btStart.setOnClickListener(v -> {
                etSearch.setVisibility(View.VISIBLE);
                tvHeading.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(ivSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            });

        ivSearch.setOnClickListener(v -> {
            etSearch.setVisibility(View.VISIBLE);
            tvHeading.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            etSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(ivSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        });
            // Reverses search mode and hides the keyboard. The field keeps its text, so the list
            // it produced stays on screen.
            ivBack.setOnClickListener(v -> {
                etSearch.setVisibility(View.GONE);
                tvHeading.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.GONE);
                etSearch.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            });

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    noMessage.setVisibility(View.GONE);
                    // Length decides the action: one character changes nothing, two or more
                    // search, and zero reloads contacts. Typing "a" keeps the current list, while
                    // "ab" sends a request, and each later keystroke sends another whose response
                    // replaces the adapter.
                    if (charSequence.toString().length() >= 2)
                        searchUser(charSequence.toString());
                    else if(charSequence.toString().length()==0) getFirebaseConUser();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


            //updating user into the firbase db
        updateStatus();
    }
    /**
     * Returns "" when the key is absent, so every model field filled through it is a string, never
     * null.
     */
    private String checkChildAvailability(DataSnapshot dataSnapshot, String key){
        String value = "";
        if(dataSnapshot.hasChild(key))
            value = dataSnapshot.child(key).getValue().toString();

        return value;
    }
    //fetching the firebase users that match the connection list

    private void getFirebaseUser(ArrayList<ModelFirebaseConnection> conList) {
        // The listener stays registered, so the whole join below runs again whenever anything
        // under "users" changes.
        myFirebaseRef.child("users").orderByValue().
            addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    swipeRefreshLayout.setRefreshing(false);
                    ArrayList<ModelFirebaseUser> tempTodoList = new ArrayList<>();
                    // For each connection it scans every user, so the work is connections times
                    // users. Rows start in connection order before the sort.
                    for(ModelFirebaseConnection con : conList){
                        for (DataSnapshot child : snapshot.getChildren()) {
                            // A user matches when the record's key equals the connection's
                            // username, ignoring case.
                            if (con.getConn_uname().equalsIgnoreCase(child.getKey())) {

                                try {
                                    ModelFirebaseUser fu = new ModelFirebaseUser();
                                    fu.setUser_uname(child.getKey().toString());
                                    fu.setLast_seen(checkChildAvailability(child,"last_seen"));
                                    fu.setUser_name(checkChildAvailability(child,"user_name"));
                                    fu.setUser_id(checkChildAvailability(child,"user_id"));
                                    fu.setStatus(checkChildAvailability(child,"status"));
                                    // Sort time and unique id come from the connection entry, not
                                    // from the user record.
                                    fu.setUpdate_at(con.getUpdate_at());
                                    fu.setUniqueId(con.getUnique_id());
                                    fu.setUser_pic(getImageUrl(fu.getUser_id(),checkChildAvailability(child,"user_pic")));
                                    tempTodoList.add(fu);
                                    // Asynchronous: the row is already in the list, and the reply
                                    // later overwrites its last message and update time.
                                    getLastMessage(fu);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                        }
                    }
                    // Newest first by string comparison, which is numeric only for digit strings
                    // of equal length. For example "1700000000500" sorts above "1700000000100".
                    Collections.sort(tempTodoList, (o1, o2) -> o2.getUpdate_at().compareTo(o1.getUpdate_at()));
                    // The "fbase" tag marks contact-list mode for the adapter, as opposed to
                    // "mySearch" for search results.
                    adapterFirebaseUsers = new AdapterFirebaseUsers(mContext, tempTodoList,"fbase");
                    rvUser.setAdapter(adapterFirebaseUsers);
                    if (adapterFirebaseUsers != null)
                        adapterFirebaseUsers.setOnItemClickEvent((view, obj) -> {
                            // Rows here are existing connections, so the chat opens as "oldUser".
                            replaceFragment(new FragChat(obj, "oldUser"));
                            etSearch.setVisibility(View.GONE);
                            etSearch.setText("");
                          bottom_navigation.setVisibility(View.GONE);
                        });
                    // An empty join shows the no-messages view instead of the list.
                    if(adapterFirebaseUsers.getItemCount()==0){
                        noMessage.setVisibility(View.VISIBLE);
                    }
                    else{
                        noMessage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });


    }
    private void getLastMessage(ModelFirebaseUser f){
        String FbaseUid =  f.getUser_id();
        // chat path is both user ids joined by "_", lower id first
        String path="";
        // Both ids must parse as ints, or NumberFormatException is thrown. The lower id goes first
        // so both participants build the same key, e.g. ids 12 and 7 give "7_12" from either side.
        if(Integer.parseInt(ActivityBase.localUserID)<Integer.parseInt(FbaseUid))
            path = ActivityBase.localUserID+"_"+FbaseUid;
        else
            path = FbaseUid+"_"+ActivityBase.localUserID;

            // With keys in order, limitToLast(1) keeps only the highest key. The single-value read
            // leaves no listener behind.
            myFirebaseRef.child("messages/" + path).orderByKey().limitToLast(1).
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The loop sees at most one child. With no messages the row keeps its
                        // connection time and no last message.
                        for (DataSnapshot child : snapshot.getChildren()) {
                            String lastMsg = checkChildAvailability(child, "message");
                            String time = checkChildAvailability(child, "time");
                            f.setLast_message(lastMsg);
                            f.setUpdate_at(time);

                        }
                        // Notifies the adapter held by the field at reply time, since the model
                        // was changed in place.
                        adapterFirebaseUsers.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                        Log.v("SNAP", "err"+firebaseError.getDetails());

                    }

                });
    }

    /**
     * Detaching the old listener first keeps only one active on users_conn, however often swipe,
     * resume or an emptied search field reload.
     */
    private void getFirebaseConUser() {
        if (conListener != null)
            myFirebaseRef.child("users_conn/" + ActivityBase.localUserUName).removeEventListener(conListener);
        conListener = myFirebaseRef.child("users_conn/" + ActivityBase.localUserUName).
            addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    ArrayList<ModelFirebaseConnection> conList = new ArrayList<>();
                    for (DataSnapshot snapshotUsers : snapshot.getChildren()) {
                        ModelFirebaseConnection fc = new ModelFirebaseConnection();
                        // Each connection child must have conn_uname, conn_status and update_at.
                        // If one is missing, getValue() returns null and toString() throws inside
                        // the callback.
                        fc.setConn_uname(snapshotUsers.child("conn_uname").getValue().toString());
                        fc.setConn_status(snapshotUsers.child("conn_status").getValue().toString());
                        fc.setUpdate_at(snapshotUsers.child("update_at").getValue().toString());
                        // The connection's own key becomes the row's unique id, later passed into
                        // the chat.
                        fc.setUnique_id(snapshotUsers.getKey());
                        Log.v("FragUserList", "getFirebaseConUser "+snapshotUsers.child("conn_uname").getValue().toString());
                        conList.add(fc);
                    }
                    getFirebaseUser(conList);

                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
    }


    @Override
    public void onRefresh() {
        // Created on the main thread, where onRefresh runs, so the reload is posted there one
        // second later. The spinner stays on until getFirebaseUser turns it off.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFirebaseConUser();
            }
        }, 1000);
    }

    /**
     * Tags by class name, so every FragChat shares one tag. If one is on the back stack it is
     * popped back into view, and flag 0 keeps it. If one exists under the tag, nothing is added.
     * Otherwise the new fragment replaces frameHome and is pushed.
     */
    private void replaceFragment(Fragment ttFragment) {
        String backStateName = ttFragment.getClass().getName();
        FragmentManager manager = getFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frameHome, ttFragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }
    /**
     * An empty picture name gives the default image. Otherwise the thumbnail path replaces every
     * "." with "_thumb.", so "pic.jpg" becomes "pic_thumb.jpg" and "a.b.jpg" becomes
     * "a_thumb.b_thumb.jpg".
     */
    private String getImageUrl(String user_id, String user_profile) {
        String user_profile_url ="";

        if (user_profile.equals("")) {
            user_profile_url ="https://media.example/repo/images/user/user.png" ;
        } else {
            user_profile_url ="https://cdn.media.example/aud_"+user_id+"/images/"+user_profile.replace(".","_thumb.") ;
        }
        return user_profile_url;
    }
    private void searchUser(String key) {

        // Each call builds a new service from the shared client and runs the request
        // asynchronously. The callbacks below run on the main thread.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<ModelFirebaseUser>> call = apiService.searchFirebaseUsers(key);

        call.enqueue(new Callback<List<ModelFirebaseUser>>() {
            @Override
            public void onResponse(Call<List<ModelFirebaseUser>> call, Response<List<ModelFirebaseUser>> response) {

                // A null body leaves the current list and adapter unchanged.
                if (response.body() != null) {
                    List<ModelFirebaseUser> UserList = response.body();
                    ArrayList<ModelFirebaseUser> TempUserList = new ArrayList<>();
                    for (ModelFirebaseUser user: UserList
                        ) {
                       // Drops the local user from the results by comparing ids, ignoring case.
                       if(!ActivityBase.localUserID.equalsIgnoreCase(user.getUser_id())) {
                           user.setUser_pic(getImageUrl(user.getUser_id(), user.getUc_pic()));
                           TempUserList.add(user);
                       }
                    }
                    adapterFirebaseUsers = new AdapterFirebaseUsers(mContext, TempUserList,"mySearch");
                    rvUser.setAdapter(adapterFirebaseUsers);
                    if (adapterFirebaseUsers != null)
                        adapterFirebaseUsers.setOnItemClickEvent((view, modelFirebaseUser) -> {
                            etSearch.setVisibility(View.GONE);
                            etSearch.setText("");
                            direct = "";
                            bottom_navigation.setVisibility(View.GONE);
                            // Reads the tapped user's node once. Whether that node exists decides
                            // between creating the record and looking up a connection.
                            myFirebaseRef.child("users/" + modelFirebaseUser.getUser_uname()).
                                orderByChild(modelFirebaseUser.getUser_id()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if( !dataSnapshot.exists() ) {
                                        // A user unknown to the database gets a record written
                                        // first; createUser opens the chat after the write
                                        // succeeds.
                                        createUser(modelFirebaseUser);
                                    }
                                    else {
                                        // Reads the local user's whole connection list once to see
                                        // if the tapped user is already a contact.
                                        myFirebaseRef.child("users_conn/")
                                            .child(ActivityBase.localUserUName).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot snapshot) {
                                                // A connection to the searched user opens the chat
                                                // as "oldUser" and none opens it as "newUser".
                                                // replaceFragment runs once per matching child, but
                                                // repeats find the chat already stacked.
                                                boolean found = false;
                                                if(snapshot.getValue()!=null){
                                                    for (DataSnapshot snapshotUsers : snapshot.getChildren()) {
                                                            if (!modelFirebaseUser.getUser_uname().equalsIgnoreCase(checkChildAvailability(snapshotUsers, "conn_uname")))
                                                                continue;
                                                            found = true;
                                                            // Replaces the URL built in onResponse with the raw
                                                            // uc_pic value from the search result.
                                                            modelFirebaseUser.setUser_pic(modelFirebaseUser.getUc_pic());
                                                            modelFirebaseUser.setUniqueId(snapshotUsers.getKey());
                                                            modelFirebaseUser.setStatus(checkChildAvailability(snapshotUsers, "conn_status"));
                                                            // The connection's update_at is stored as the
                                                            // model's last_seen.
                                                            modelFirebaseUser.setLast_seen(checkChildAvailability(snapshotUsers, "update_at"));
                                                            replaceFragment(new FragChat(modelFirebaseUser, "oldUser"));
                                                         }
                                                }
                                                if(!found){
                                                    replaceFragment(new FragChat(modelFirebaseUser, "newUser"));

                                                }
                                            }
                                            @Override
                                            public void onCancelled(FirebaseError firebaseError) {
                                            }
                                        });
                                    }
                                }
                                @Override
                                public void onCancelled(FirebaseError firebaseError) {
                                }
                            });
                        });


                }

            }

            @Override
            public void onFailure(Call<List<ModelFirebaseUser>> call, Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }


    /**
     * Merges five presence fields into the local user's node; updateChildren leaves other children
     * alone. The "" + concatenation stores a null picture as the text "null".
     */
    private void updateStatus(){

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(ActivityBase.localUserUName);
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("last_seen", System.currentTimeMillis());
        userMap.put("status", "Online");
        userMap.put("user_id", ActivityBase.localUserID);
        userMap.put("user_name", ActivityBase.localUserName);
        userMap.put("user_pic", "" + ActivityBase.localUserPic);
        reference.updateChildren(userMap);

    }
    @Override
    public void onDestroy() {
        // Detaches the connection listener before the view goes away.
        if (conListener != null)
            myFirebaseRef.child("users_conn/" + ActivityBase.localUserUName).removeEventListener(conListener);
        // Same write as updateStatus, but with status Offline.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(ActivityBase.localUserUName);
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("last_seen", System.currentTimeMillis());
        userMap.put("status", "Offline");
        userMap.put("user_id", ActivityBase.localUserID);
        userMap.put("user_name", ActivityBase.localUserName);
        userMap.put("user_pic", "" + ActivityBase.localUserPic);
        reference.updateChildren(userMap);
        super.onDestroy();
    }
    /**
     * Writes a record for the searched user so the contact join can find them later.
     * updateChildren merges the map first, then setValue replaces the whole node with the same
     * map. The chat opens as "newUser" only once setValue succeeds, and a failure shows a toast
     * instead.
     */
    private void createUser(ModelFirebaseUser modelFirebaseUser){

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users").child(modelFirebaseUser.getUser_uname());
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("last_seen", System.currentTimeMillis());
        userMap.put("status", "Offline");
        userMap.put("user_id", modelFirebaseUser.getUser_id());
        userMap.put("user_name", modelFirebaseUser.getUser_name());
        userMap.put("user_pic", "" + modelFirebaseUser.getUc_pic());
        reference.updateChildren(userMap);
        // The model gets Offline status and a last_seen time before the write completes, so the
        // chat screen has both at hand.
        modelFirebaseUser.setStatus("Offline");
        modelFirebaseUser.setLast_seen(""+System.currentTimeMillis());
        reference.setValue(userMap).addOnSuccessListener(aVoid -> {
          replaceFragment(new FragChat(modelFirebaseUser, "newUser"));
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getActivity(), "Unable To Connect To "+modelFirebaseUser.getUser_name(),Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }
  /**
   * Times from today show only the clock, as "hh:mm a"; older ones add month, day and year. Both
   * formats use a 12-hour clock and the default locale and time zone.
   */
  @SuppressLint("SimpleDateFormat")
  public static String convertTimestampToDate(long lastSeen) {
    // Timestamp is a Date subclass, so SimpleDateFormat formats it directly from the millisecond
    // value.
    Timestamp ts  = new Timestamp(lastSeen);
    if (DateUtils.isToday(lastSeen)) {
      return "" + new SimpleDateFormat("hh:mm a").format(ts);
    } else {
      return new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Timestamp(lastSeen));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Leaving the screen marks the user Offline. onResume writes Online again through updateStatus.
    DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(ActivityBase.localUserUName);
    // Same map as onDestroy: Offline with the current time as last_seen.
    Map<String, Object> userMap = new HashMap<>();
    userMap.put("last_seen", System.currentTimeMillis());
    userMap.put("status", "Offline");
    userMap.put("user_id", ActivityBase.localUserID);
    userMap.put("user_name", ActivityBase.localUserName);
    userMap.put("user_pic", "" + ActivityBase.localUserPic);
    reference.updateChildren(userMap);
    super.onDestroy();
  }
}
