/*
 * Shows a one-to-one chat with another user, backed by a Firebase realtime database. It lists the
 * messages of a room shared by both users and keeps the other user's online or last-seen line
 * current. The user and a type string arrive through the fragment arguments. onCreateView builds
 * the root reference, then init fills the header and starts the two listeners in getAllMessage,
 * which onDestroyView removes. A send tap goes through onClick: for type "newUser", createSession
 * first writes connection entries under "users_conn" and then calls sendMessage; otherwise
 * sendMessage runs directly, storing the message in the room and updating both users' connection
 * entries.
 */
package com.nortavan.ui.msgng.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelFirebaseMessage;
import com.nortavan.model.ModelFirebaseUser;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.msgng.ada.AdapterChat;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragChat extends Fragment implements View.OnClickListener {

    private Context mContext;
    private ImageView ivBack,ivSend;
    private RecyclerView rvMessage;
    private CustomTextSemiBold tvUserChar,tvName;
    private CustomEditText etMessage;
    /**
     * "newUser" sends the first tap through createSession; sendMessage sets this to "old", so
     * later taps send directly.
     */
    private String userType = "";
    /**
     * Root database reference set in onCreateView; every message, status and connection path read
     * through the old client is a child of it.
     */
    private Firebase myFirebaseRef;
    private LinearLayout llEndChat,llSend,llName;
    /**
     * Replaced with a fresh list on every messages snapshot, so it always holds the whole room as
     * last delivered.
     */
    private ArrayList<ModelFirebaseMessage> data;
    CircleImageView ivUser;
    private int main = 1010;
    private ModelFirebaseUser modelFirebaseUser;
    /**
     * References and listeners are kept so that onDestroyView can detach the exact listener
     * objects it attached.
     */
    private Firebase messagesRef, statusRef;
    private com.firebase.client.ValueEventListener messagesListener, statusListener;


    /**
     * The framework recreates fragments through the no-argument constructor; onCreate then takes
     * the user and type back from the arguments.
     */
    public FragChat() {
    }

    /**
     * Packs both values into the arguments bundle as well as the fields, so a copy rebuilt through
     * the no-argument constructor gets them back in onCreate. The keys "user" and "userType" must
     * match the ones read there.
     */
    public FragChat(ModelFirebaseUser modelFirebaseUser, String userType) {
        this.modelFirebaseUser = modelFirebaseUser;
        this.userType = userType;
        Bundle args = new Bundle();
        args.putSerializable("user", modelFirebaseUser);
        args.putString("userType", userType);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set; with none, getArguments() returns null and this line
        // throws.
        modelFirebaseUser = (ModelFirebaseUser) getArguments().getSerializable("user");
        userType = getArguments().getString("userType");
    }


    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With ADJUST_RESIZE the window shrinks when the soft keyboard opens, so the input row
        // stays visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_frag_chat, container, false);
        mContext = getActivity();
        // Created for each new view, before init, because the listeners started in init hang off
        // this reference.
        myFirebaseRef = new Firebase("https://chat-db.example/");
        init(view);
        return view;
    }

    /**
     * Finds the views, fills the header from the user model and registers click handlers, then
     * starts the listeners; the status text set here holds only until the status listener
     * delivers.
     */
    private void init(View view) {
        rvMessage = view.findViewById(R.id.rvMessage);
        tvUserChar = view.findViewById(R.id.tvUserChar);
        tvName = view.findViewById(R.id.tvName);
        ivSend = view.findViewById(R.id.ivSend);
        llSend = view.findViewById(R.id.llSend);
        ivBack = view.findViewById(R.id.ivBack);
        ivUser = view.findViewById(R.id.ivUser);
        llName = view.findViewById(R.id.llName);
        etMessage = view.findViewById(R.id.etMessage);
        etMessage.requestFocus();

        // An empty picture string falls back to a default image; the value must not be null, or
        // equalsIgnoreCase throws.
        if(!modelFirebaseUser.getUser_pic().equalsIgnoreCase("")){
            Glide.with(mContext).load(modelFirebaseUser.getUser_pic()).into(ivUser);
        }else {
            Glide.with(mContext).load("https://media.example/repo/images/user/user.png").into(ivUser);
        }
        tvName.setText(modelFirebaseUser.getUser_name());
        Log.v("FIREBASE",""+modelFirebaseUser.getUser_pic());
        if ("online".equalsIgnoreCase(modelFirebaseUser.getStatus())){
            tvUserChar.setText("Online");
        }else {
            // last_seen is read as milliseconds since the epoch in a decimal string; a non-numeric
            // value makes Long.parseLong throw. An empty value leaves the status blank.
            if(!modelFirebaseUser.getLast_seen().equalsIgnoreCase("")) {
                tvUserChar.setText(convertTimestampToDate(Long.parseLong(modelFirebaseUser.getLast_seen())));
            }else {
                tvUserChar.setText("");
            }
        }
        // Clicks on these four views are handled by onClick below.
        llSend.setOnClickListener(this);
        llName.setOnClickListener(this);
        ivUser.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        getAllMessage();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view.
        switch (view.getId()){
            case R.id.ivBack:
                // Pops this fragment's transaction, returning to the screen below it.
                getFragmentManager().popBackStack();
                break;
            case R.id.llName:
            case R.id.ivUser:
                // The ids are compared case-insensitively. When the partner is the local user, the
                // own-profile screen opens with no extra; otherwise the other-profile screen gets
                // "user_id". putExtra applies only to the second Intent.
                Intent intent = ActivityBase.localUserID.equalsIgnoreCase(modelFirebaseUser.getUser_id())?
                        new Intent(mContext, ActivityMainUserProfile.class):
                        new Intent(mContext, ActivityOtherProfile.class)
                                .putExtra("user_id",modelFirebaseUser.getUser_id());
                mContext.startActivity(intent);
                break;
            case R.id.llSend:
            case R.id.ivSend:
                // The "newUser" path calls createSession without checking the field; whatever text
                // is in it is sent once the connection entries are written.
                if(userType.equalsIgnoreCase("newUser")){
                    createSession();
                }else {
                    // On the normal path, empty or whitespace-only input is ignored, and the text
                    // is trimmed before sending.
                    if(!etMessage.getText().toString().trim().equalsIgnoreCase("")) {
                        sendMessage(CheckNullString(etMessage.getText().toString()));
                    }
                }
                break;
        }
    }

    /**
     * Attaches two persistent listeners: one on the room's messages, and one on the other user's
     * node under "users", which is keyed by user name.
     */
    private void getAllMessage() {
        String sender = "";
        // The room key puts the numerically smaller user id first, so both participants build the
        // same path no matter who opens the chat. For example, ids 42 and 7 both give "7_42"; the
        // separator keeps ids 1 and 23 apart from 12 and 3. Both ids must parse as int, or
        // Integer.parseInt throws NumberFormatException.
        if (Integer.parseInt(ActivityBase.localUserID) < Integer.parseInt(modelFirebaseUser.getUser_id())) {
            sender = ActivityBase.localUserID + "_" + modelFirebaseUser.getUser_id();
        } else {
            sender = modelFirebaseUser.getUser_id() + "_" + ActivityBase.localUserID;
        }
        messagesRef = myFirebaseRef.child("messages/" + sender);
        // A value listener delivers the whole room each time anything in it changes, so the list
        // and adapter are rebuilt from scratch rather than appended to.
        messagesListener = messagesRef.addValueEventListener(new com.firebase.client.ValueEventListener() {
            @Override
            public void onDataChange(com.firebase.client.DataSnapshot data1) {
                data = new ArrayList<>();
                    // Every child must have message, read_status, receiver, sender and time, or
                    // getValue() returns null and toString throws. Children come in key order, and
                    // keys made by push() sort by creation time, so the oldest message comes
                    // first.
                    for (com.firebase.client.DataSnapshot ds : data1.getChildren()) {
                        Log.e("DS", ds.child("message").getValue().toString());
                        ModelFirebaseMessage modelFirebaseMessage = new ModelFirebaseMessage();
                        modelFirebaseMessage.setMessage(CheckNullString(ds.child("message").getValue().toString()));
                        modelFirebaseMessage.setRead_status(CheckNullString(ds.child("read_status").getValue().toString()));
                        modelFirebaseMessage.setReceiver(CheckNullString(ds.child("receiver").getValue().toString()));
                        modelFirebaseMessage.setSender(CheckNullString(ds.child("sender").getValue().toString()));
                        modelFirebaseMessage.setTime(CheckNullString(ds.child("time").getValue().toString()));
                        data.add(modelFirebaseMessage);
                    }
                    AdapterChat adapterChat = new AdapterChat(data, mContext);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                    rvMessage.setLayoutManager(mLayoutManager);
                    // Stacking from the end fills the list from the bottom, and scrolling to the
                    // last index shows the newest message.
                    mLayoutManager.setStackFromEnd(true);
                    rvMessage.setAdapter(adapterChat);
                    rvMessage.scrollToPosition(data.size()-1);

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
        // Status lives under users/<user name>, not under the numeric id used for the room key.
        statusRef = myFirebaseRef.child("users/" + modelFirebaseUser.getUser_uname());
        statusListener = statusRef.addValueEventListener(new com.firebase.client.ValueEventListener() {
            @Override
            public void onDataChange(com.firebase.client.DataSnapshot data) {
                // Only an existing node changes the header. "online" shows Online; any other
                // status shows the formatted last_seen, which must then be present and numeric.
                if (data.exists()) {
                    if ("online".equalsIgnoreCase(data.child("status").getValue().toString())){
                        tvUserChar.setText("Online");
                    }else {
                        tvUserChar.setText(convertTimestampToDate(Long.parseLong(data.child("last_seen").getValue().toString())));
                    }
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Log.v("SNAP", "err" + firebaseError.getDetails());

            }
        });
    }

    /**
     * Detaches both listeners so that snapshots stop arriving for views that no longer exist. The
     * null checks cover a view destroyed before getAllMessage attached them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (messagesRef != null && messagesListener != null) {
            messagesRef.removeEventListener(messagesListener);
        }
        if (statusRef != null && statusListener != null) {
            statusRef.removeEventListener(statusListener);
        }
    }

    /**
     * Returns the string with surrounding whitespace trimmed; for example "  hi " becomes "hi".
     */
    private String CheckNullString(String s) {
        s = s.trim();
        if (s != null)
            return s;
        else
            return "";
    }


    /**
     * push() gives each request its own key, so repeated requests are added side by side instead
     * of overwriting one another.
     */
    public void sendNotificationToUser(String user, final String message) {
        Firebase notifications = myFirebaseRef.child("notificationRequests");

        Map notification = new HashMap();
        notification.put("username", user);
        notification.put("message", message);

        notifications.push().setValue(notification);
    }


    /**
     * time is in milliseconds since the epoch. If it falls on today in the device's time zone,
     * only a 12-hour time such as "09:05 PM" is returned. Otherwise the month abbreviation, day
     * and year are added before the time. Both formats use the default locale.
     */
    public static String convertTimestampToDate(long time) {
        Timestamp ts = new Timestamp(time);
        if (DateUtils.isToday(time)) {
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            String strDate = "" + formatter.format(ts);
            return strDate;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
        Timestamp date = new Timestamp(time);
        String strDate = formatter.format(date);
        return strDate;
    }

    /**
     * Builds the same room key as getAllMessage, so the message lands in the room the listener
     * watches, and that listener then redraws the list with it.
     */
    private void sendMessage(String message) {
        String sender = "";
        if (Integer.parseInt(ActivityBase.localUserID) < Integer.parseInt(modelFirebaseUser.getUser_id())) {
            sender = ActivityBase.localUserID + "_" + modelFirebaseUser.getUser_id();
        } else {
            sender = modelFirebaseUser.getUser_id() + "_" + ActivityBase.localUserID;
        }
        ModelFirebaseMessage msg = new ModelFirebaseMessage();

        msg.setMessage(CheckNullString(message));
        // The send time is stored as a decimal string of the current milliseconds.
        msg.setTime("" + System.currentTimeMillis());

        msg.setSender(CheckNullString(ActivityBase.localUserID));
        msg.setReceiver(CheckNullString(modelFirebaseUser.getUser_id()));
        // push() on the root only generates a unique, time-ordered key on the client; nothing is
        // written at the root. The message is stored under messages/<room>/<key>.
        String uniqueMessageId = myFirebaseRef.push().getKey();

        myFirebaseRef.child("messages/" + sender).child(uniqueMessageId).setValue(msg);
        // Set right after the write, so any further send skips createSession.
        userType = "old";

        // Connection entries go through the com.google.firebase client, at users_conn/<local user
        // name>/<uniqueId>. uniqueId is set by createSession on the first send.
        DatabaseReference ownConnRef = FirebaseDatabase.getInstance().getReference("users_conn").child(ActivityBase.localUserUName).child(modelFirebaseUser.getUniqueId());
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("update_at", System.currentTimeMillis());
        updateMap.put("last_message", etMessage.getText().toString());
        updateMap.put("conn_uname", modelFirebaseUser.getUser_uname());
        updateMap.put("conn_status", 1);
        ownConnRef.updateChildren(updateMap);

        // The entry for the other side names the local user in conn_uname and is written under the
        // other user's name with the same uniqueId.
        Map<String, Object> updateMap1 = new HashMap<>();
        updateMap1.put("update_at", System.currentTimeMillis());
        updateMap1.put("last_message", etMessage.getText().toString());
        updateMap1.put("conn_uname", ActivityBase.localUserUName);
        updateMap1.put("conn_status", 1);
        FirebaseDatabase.getInstance().getReference("users_conn").child(modelFirebaseUser.getUser_uname()).child(modelFirebaseUser.getUniqueId()).updateChildren(updateMap1);
        // Cleared only after both maps have read the field.
        etMessage.setText("");
    }

    /**
     * Generates a push key under users_conn/<other user name> and stores it as the model's
     * uniqueId, which sendMessage then uses for both connection paths. The single-value reads that
     * follow fire once and detach themselves.
     */
    private void createSession() {
        DatabaseReference from = FirebaseDatabase.getInstance().getReference().child("users_conn").child(modelFirebaseUser.getUser_uname());
        DatabaseReference sessionIdRef = from.push();
        String sessionKey = sessionIdRef.getKey();
        modelFirebaseUser.setUniqueId(sessionKey);
        myFirebaseRef.child("users_conn/" + modelFirebaseUser.getUser_uname()).addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
            @Override
            public void onDataChange(com.firebase.client.DataSnapshot data1) {
                // The other user has no connections yet: write their entry at the new key, naming
                // the local user, before looking at the local side.
                if (!data1.exists()) {

                    Map<String, Object> insertSessionMap = new HashMap<>();
                    insertSessionMap.put("conn_status", 1);
                    insertSessionMap.put("conn_uname", ActivityBase.localUserUName);
                    insertSessionMap.put("update_at", System.currentTimeMillis());
                    insertSessionMap.put("last_message", "");

                    // Only after that write succeeds is the local entry under users_conn/<local
                    // name>/<other user name> checked. If it is missing, an entry is written at
                    // users_conn/<local name>/<session key>, and then the message is sent. If it
                    // is present, this branch sends nothing.
                    sessionIdRef.setValue(insertSessionMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            myFirebaseRef.child("users_conn/").child(ActivityBase.localUserUName).child(modelFirebaseUser.getUser_uname()).addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
                                @Override
                                public void onDataChange(com.firebase.client.DataSnapshot data2) {
                                    if (!data2.exists()) {
                                        DatabaseReference to = FirebaseDatabase.getInstance().getReference().child("users_conn").child(ActivityBase.localUserUName).child(sessionKey);

                                        Map<String, Object> insertSessionMap = new HashMap<>();
                                        insertSessionMap.put("conn_status", 1);
                                        insertSessionMap.put("conn_uname", "");
                                        insertSessionMap.put("update_at", System.currentTimeMillis());
                                        insertSessionMap.put("last_message", "");
                                        to.setValue(insertSessionMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Log.v("ONE", "qwerty");
                                                // Passes the untrimmed field text, which sendMessage
                                                // trims; on this path, empty input is not filtered
                                                // before sending.
                                                sendMessage(etMessage.getText().toString());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancelled(FirebaseError firebaseError) {
                                    Log.v("SNAP", "err" + firebaseError.getDetails());
                                }
                            });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    });

                } else {
                    // The other user already has connections, so only the local user's entry for
                    // this user is checked. If it exists, no entry is written and no message is sent.
                    myFirebaseRef.child("users_conn/").child(ActivityBase.localUserUName).child(modelFirebaseUser.getUser_uname()).addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
                        @Override
                        public void onDataChange(com.firebase.client.DataSnapshot data3) {
                            if (!data3.exists()) {
                                // Same local entry as in the first branch, and again the message
                                // is sent only after the write succeeds.
                                DatabaseReference to = FirebaseDatabase.getInstance().getReference().child("users_conn").child(ActivityBase.localUserUName).child(sessionKey);

                                Map<String, Object> insertSessionMap = new HashMap<>();
                                insertSessionMap.put("conn_status", 1);
                                insertSessionMap.put("conn_uname", "");
                                insertSessionMap.put("update_at", System.currentTimeMillis());
                                insertSessionMap.put("last_message", "");
                                to.setValue(insertSessionMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.v("ONE", "zxcvbn");
                                        sendMessage(etMessage.getText().toString());
                                    }
                                });
                            } else {
                                Log.v("ONE", "asdfgh");
                            }

                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {
                            Log.v("SNAP", "err" + firebaseError.getDetails());
                        }
                    });

                }

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Log.v("SNAP", "err" + firebaseError.getDetails());
            }
        });
    }
}
