/*
 * Robolectric tests of the chat screen over the Firebase database kept in LocalTree, using the
 * users ann (1001), bob (1002) and carl (1003) added before each test. Each test seeds the tree
 * through conversation() or message(), logs in with rememberedLogin and opens ChatActivity through
 * chatScreen. It then polls the screen with waitFor, reading RecyclerView rows after a forced
 * layout, and checks both the visible rows and the stored paths under users, users_conn and
 * messages. connKey ties the two connection entries written by conversation() to the assertions
 * that read them back.
 */
package com.nortavan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.nortavan.AppTest;
import com.nortavan.R;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.msgng.ChatActivity;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localfirebase.LocalTree;

/** The chat: conversations, messages and the way to a profile (ann 1001, bob 1002, carl 1003). */
public class ChatTest extends AppTest {
    /**
     * Key shared by ann's and bob's connection entries from conversation(); it is set only once
     * that helper has run.
     */
    private String connKey;

    @Before
    public void users() {
        // Clears the in-memory database so no connections or messages carry over from the previous
        // test.
        LocalTree.reset();
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        addUser("bob@example.com", "secret123", "Bob Ray", "bob");
        addUser("carl@example.com", "secret123", "Carl Lee", "carl");
    }

    /** Logs in (remember me ticked: only then is the session logged in) and opens the bottom navigation's chat. */
    private ChatActivity openChat(String email) {
        return chatScreen(email).get();
    }

    private ActivityController<ChatActivity> chatScreen(String email) {
        // The login screen must report its next activity as the web home; otherwise the session
        // was not remembered and the chat screen would have nobody logged in.
        ActivityLogin login = rememberedLogin(email);
        assertEquals(ActivityHomeWebsite.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The web home can't be built in tests yet (its crash reporting wants a Firebase project):
        // its bottom navigation's chat item (ActivityBase.onNavigationItemSelected) starts this.
        Intent next = new Intent(login, ChatActivity.class);
        // setup() takes the activity through create, start and resume, so its listeners are
        // attached before the controller is returned.
        return Robolectric.buildActivity(ChatActivity.class, next).setup();
    }

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    private static Object stored(String path) {
        return LocalTree.read(LocalTree.split(path));
    }

    /**
     * Every message goes under messages/1001_1002, so this helper only serves the ann–bob pair.
     * time is written as a string and read_status as "0".
     */
    private static void message(String from, String to, String text, long time) {
        ref("messages/1001_1002").push().setValue(Db.map("message", text, "sender", from, "receiver", to,
                "time", "" + time, "read_status", "0"));
    }

    /** bob (online) and ann have talked: both connection entries under one key, two messages. */
    private void conversation() {
        // One timestamp is shared by bob's presence, both connection entries and the newest
        // message, so they agree on when the conversation was last updated.
        long t = System.currentTimeMillis();
        ref("users/bob").setValue(Db.map("user_id", "1002", "user_name", "Bob Ray", "user_pic", "bob.jpg",
                "status", "Online", "last_seen", t));
        // push() only generates a fresh key here; nothing is written under bob's path until the
        // next two lines. Both users' entries then reuse that key.
        connKey = ref("users_conn/bob").push().getKey();
        ref("users_conn/ann/" + connKey).setValue(Db.map("conn_uname", "bob", "conn_status", 1, "update_at", t, "last_message", "Hi Bob"));
        ref("users_conn/bob/" + connKey).setValue(Db.map("conn_uname", "ann", "conn_status", 1, "update_at", t, "last_message", "Hi Bob"));
        // Written one minute (60000 ms) before "Hi Bob", so "Hi Ann" sorts first in the
        // conversation.
        message("1002", "1001", "Hi Ann", t - 60000);
        message("1001", "1002", "Hi Bob", t);
    }

    /** The list's rows after a layout pass. */
    private static List<View> rows(ChatActivity chat, int list) {
        RecyclerView rv = chat.findViewById(list);
        List<View> rows = new ArrayList<>();
        // An absent or hidden list yields no rows instead of failing, so waitFor can keep polling
        // while the other list is on screen.
        if (rv == null || !rv.isShown()) return rows;
        // Robolectric runs no real layout pass, and a RecyclerView binds no children until it is
        // measured and laid out. The fixed 480 x 4000 px size is tall enough to bind every row
        // these small lists hold.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The conversation's rows as "me: text" / "other: text". */
    private static List<String> messages(ChatActivity chat) {
        List<String> out = new ArrayList<>();
        for (View row : rows(chat, R.id.rvMessage)) {
            // Each message row holds both bubbles; a visible llMy marks the logged-in user's own
            // message, and any other row is read from the other bubble's text.
            out.add(row.findViewById(R.id.llMy).getVisibility() == View.VISIBLE
                    ? "me: " + text(row, R.id.tvMmessage) : "other: " + text(row, R.id.tvOMessage));
        }
        return out;
    }

    private static View rowNamed(ChatActivity chat, String name) {
        // Returns the first row whose tvName matches exactly, or null, so it can serve as a
        // waitFor condition.
        for (View row : rows(chat, R.id.rvUser)) if (name.equals(text(row, R.id.tvName))) return row;
        return null;
    }

    /** Logs out (the drawer's last item): else the login screen would send the remembered session home. */
    private static void logOut(ChatActivity chat) {
        ListView drawer = chat.findViewById(R.id.drawerListView);
        // The row is built straight from the adapter with no recycled view, and its rl_navitem is
        // clicked. The drawer therefore does not need to be laid out.
        drawer.getAdapter().getView(drawer.getCount() - 1, null, drawer).findViewById(R.id.rl_navitem).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    private static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.etMessage)).setText(text);
        // Only the text field and the send button are touched, as a user would; whether anything
        // is stored is left to the screen.
        chat.findViewById(R.id.llSend).performClick();
    }

    @Test
    public void conversationsListConnectionsAndSearchFindsOthers() {
        conversation();
        // An empty chat name marks an account whose sign-up is unfinished; search must not list
        // it.
        addUser("dana@example.com", "secret123", "Dana Lee", ""); // sign-up unfinished: no chat name
        ChatActivity chat = openChat("ann@example.com");
        waitFor(() -> rowNamed(chat, "Bob Ray") != null);
        View bob = rowNamed(chat, "Bob Ray");
        // Only one connection exists for ann, so the list holds exactly bob's row, showing his
        // last message, a time and the online marker.
        assertEquals(1, rows(chat, R.id.rvUser).size());
        assertEquals("Hi Bob", text(bob, R.id.tvUserChar));
        assertNotEquals("", text(bob, R.id.tvUserTime));
        assertEquals(View.VISIBLE, bob.findViewById(R.id.onlineImage).getVisibility());

        ((TextView) chat.findViewById(R.id.etSearch)).setText("lee");
        waitFor(() -> rowNamed(chat, "Carl Lee") != null);
        assertEquals(1, rows(chat, R.id.rvUser).size()); // not ann herself, not dana
        // A found user with no conversation yet shows the new-message prompt in place of a last
        // message.
        assertEquals("Tap to send new message", text(rowNamed(chat, "Carl Lee"), R.id.tvUserChar));

        ((TextView) chat.findViewById(R.id.etSearch)).setText("");
        waitFor(() -> rowNamed(chat, "Bob Ray") != null);
        assertEquals(1, rows(chat, R.id.rvUser).size());
    }

    @Test
    public void openingAConversationShowsItsMessagesAndSendingAddsOne() {
        conversation();
        ChatActivity chat = openChat("ann@example.com");
        waitFor(() -> rowNamed(chat, "Bob Ray") != null);
        rowNamed(chat, "Bob Ray").performClick();
        waitFor(() -> messages(chat).size() == 2);
        assertEquals(List.of("other: Hi Ann", "me: Hi Bob"), messages(chat));
        // The conversation header mirrors bob's status, which conversation() stored as Online.
        assertEquals("Online", text(chat.findViewById(R.id.llName), R.id.tvUserChar));

        send(chat, "How are you?");
        waitFor(() -> messages(chat).size() == 3);
        assertEquals("me: How are you?", messages(chat).get(2));
        // The input is read from the root view, and it must be empty once the message is sent.
        assertEquals("", text(chat.findViewById(R.id.llSend).getRootView(), R.id.etMessage));
        Map<?, ?> stored = (Map<?, ?>) stored("messages/1001_1002");
        // The third stored value is taken as the new message, which relies on the stored map
        // keeping push order.
        Map<?, ?> last = (Map<?, ?>) new ArrayList<>(stored.values()).get(2);
        assertEquals(List.of("How are you?", "1001", "1002"), List.of(last.get("message"), last.get("sender"), last.get("receiver")));
        // Sending updates last_message in both users' connection entries. Bob's entry keeps
        // conn_uname "ann", so the sender's update does not overwrite who he talks to.
        assertEquals("How are you?", stored("users_conn/ann/" + connKey + "/last_message"));
        assertEquals("How are you?", stored("users_conn/bob/" + connKey + "/last_message"));
        assertEquals("ann", stored("users_conn/bob/" + connKey + "/conn_uname"));

        // Written straight to the database, not through the screen, so the fourth row proves the
        // conversation listens live.
        message("1002", "1001", "Fine, thanks", System.currentTimeMillis()); // bob answers
        waitFor(() -> messages(chat).size() == 4);
        assertEquals("other: Fine, thanks", messages(chat).get(3));
    }

    @Test
    public void theNameOpensTheOtherProfileOrOnesOwn() {
        conversation();
        // A connection of ann with herself, under the fixed key "self", lets the list show her own
        // name as a row.
        ref("users_conn/ann/self").setValue(Db.map("conn_uname", "ann", "conn_status", 1, "update_at", 1, "last_message", ""));
        ChatActivity chat = openChat("ann@example.com");
        waitFor(() -> rowNamed(chat, "Bob Ray") != null && rowNamed(chat, "Ann Lee") != null);
        rowNamed(chat, "Bob Ray").performClick();
        waitFor(() -> chat.findViewById(R.id.llName) != null);
        chat.findViewById(R.id.llName).performClick();
        // The other user's profile is opened with the other user's id, 1002, in the user_id extra.
        Intent other = shadowOf(chat).getNextStartedActivity();
        assertEquals(ActivityOtherProfile.class.getName(), other.getComponent().getClassName());
        assertEquals("1002", other.getStringExtra("user_id"));

        // ivBack returns from the conversation to the list, where ann's own row can be opened
        // next.
        chat.findViewById(R.id.ivBack).performClick();
        waitFor(() -> rowNamed(chat, "Ann Lee") != null);
        rowNamed(chat, "Ann Lee").performClick();
        waitFor(() -> chat.findViewById(R.id.llName) != null);
        chat.findViewById(R.id.llName).performClick();
        assertEquals(ActivityMainUserProfile.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewConversationFromSearchCreatesBothConnectionsAndReachesTheOtherSide() {
        ChatActivity chat = openChat("bob@example.com"); // bob 1002 writes to ann 1001
        ((TextView) chat.findViewById(R.id.etSearch)).setText("ANN");
        waitFor(() -> rowNamed(chat, "Ann Lee") != null);
        rowNamed(chat, "Ann Lee").performClick();
        waitFor(() -> chat.findViewById(R.id.etMessage) != null);
        // Opening someone without a users node creates one with status Offline and their numeric
        // id.
        assertEquals("Offline", stored("users/ann/status")); // ann had no chat node: created for her
        assertEquals("1001", stored("users/ann/user_id"));
        send(chat, "Hello Ann");
        waitFor(() -> messages(chat).size() == 1);
        assertEquals("me: Hello Ann", messages(chat).get(0));
        Map<?, ?> anns = (Map<?, ?>) stored("users_conn/ann"), bobs = (Map<?, ?>) stored("users_conn/bob");
        // Both users get an entry under one shared key, each naming the other in conn_uname.
        assertEquals(anns.keySet(), bobs.keySet()); // one shared key
        Map<?, ?> annConn = (Map<?, ?>) anns.values().iterator().next(), bobConn = (Map<?, ?>) bobs.values().iterator().next();
        assertEquals(List.of("bob", "Hello Ann"), List.of(annConn.get("conn_uname"), annConn.get("last_message")));
        assertEquals(List.of("ann", "Hello Ann"), List.of(bobConn.get("conn_uname"), bobConn.get("last_message")));
        // Bob (1002) writes to ann (1001), yet the messages sit under 1001_1002: the smaller id
        // comes first whoever sends.
        assertEquals(1, ((Map<?, ?>) stored("messages/1001_1002")).size()); // smaller id first

        // Logging out is needed before switching users; otherwise the remembered session would
        // send the login screen straight home.
        logOut(chat);
        ChatActivity anns2 = openChat("ann@example.com");
        // Ann sees bob's row only with the new last message, and the message shows as coming from
        // the other side.
        waitFor(() -> rowNamed(anns2, "Bob Ray") != null && "Hello Ann".equals(text(rowNamed(anns2, "Bob Ray"), R.id.tvUserChar)));
        rowNamed(anns2, "Bob Ray").performClick();
        waitFor(() -> List.of("other: Hello Ann").equals(messages(anns2)));
    }

    @Test
    public void aNewConversationWithSomeoneWhoTalksToOthersLeavesTheirOtherConversation() {
        conversation(); // bob already talks to ann
        ChatActivity chat = openChat("carl@example.com");
        ((TextView) chat.findViewById(R.id.etSearch)).setText("Bob");
        waitFor(() -> rowNamed(chat, "Bob Ray") != null);
        rowNamed(chat, "Bob Ray").performClick();
        waitFor(() -> chat.findViewById(R.id.etMessage) != null);
        send(chat, "Hello Bob");
        // Bob ends with two entries: the existing one with ann and a new one with carl.
        waitFor(() -> ((Map<?, ?>) stored("users_conn/bob")).size() == 2);
        // The entry under connKey is untouched: it still names ann and keeps "Hi Bob" as its last
        // message.
        assertEquals("ann", stored("users_conn/bob/" + connKey + "/conn_uname"));
        assertEquals("Hi Bob", stored("users_conn/bob/" + connKey + "/last_message"));
        Map<?, ?> carls = (Map<?, ?>) stored("users_conn/carl");
        assertEquals(1, carls.size());
        // Carl's only key must also exist under bob, carrying carl's message.
        assertEquals("Hello Bob", stored("users_conn/bob/" + carls.keySet().iterator().next() + "/last_message"));
    }

    @Test
    public void usersWhoseIdsJoinToTheSameDigitsDoNotShareAConversation() {
        // addUser returns the stored user, whose id is overwritten here. Ids 100 and 11002 joined
        // without a separator give 10011002, the same digits as 1001 and 1002 joined.
        addUser("dana@example.com", "secret123", "Dana Lee", "dana").put("id", "100");
        addUser("erin@example.com", "secret123", "Erin Ray", "erin").put("id", "11002");
        ChatActivity chat = openChat("ann@example.com"); // ann 1001 writes to bob 1002
        ((TextView) chat.findViewById(R.id.etSearch)).setText("Bob");
        waitFor(() -> rowNamed(chat, "Bob Ray") != null);
        rowNamed(chat, "Bob Ray").performClick();
        waitFor(() -> chat.findViewById(R.id.etMessage) != null);
        send(chat, "Just between us");
        waitFor(() -> messages(chat).size() == 1);
        logOut(chat);

        ChatActivity danas = openChat("dana@example.com"); // dana 100 writes to erin 11002
        ((TextView) danas.findViewById(R.id.etSearch)).setText("Erin");
        waitFor(() -> rowNamed(danas, "Erin Ray") != null);
        rowNamed(danas, "Erin Ray").performClick();
        // With no message expected, the wait is for the adapter to exist instead of a row count,
        // and then the list must be empty.
        waitFor(() -> danas.<RecyclerView>findViewById(R.id.rvMessage).getAdapter() != null);
        assertEquals(List.of(), messages(danas));
    }

    @Test
    public void aRecreatedChatScreenComesBackWithItsConversations() {
        conversation();
        ActivityController<ChatActivity> screen = chatScreen("ann@example.com");
        waitFor(() -> rowNamed(screen.get(), "Bob Ray") != null);
        rowNamed(screen.get(), "Bob Ray").performClick();
        waitFor(() -> messages(screen.get()).size() == 2);
        // recreate() destroys the activity and builds a new one, so the old instance must not be
        // used after this line.
        screen.recreate(); // as on a rotation
        ChatActivity chat = screen.get();
        waitFor(() -> rowNamed(chat, "Bob Ray") != null);
        // The bottom navigation is shown with the conversations list and hidden once a
        // conversation is open.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bottom_navigation).getVisibility());
        rowNamed(chat, "Bob Ray").performClick();
        waitFor(() -> messages(chat).size() == 2);
        assertEquals(View.GONE, chat.findViewById(R.id.bottom_navigation).getVisibility());
    }

    @Test
    public void blankMessagesAreNotSentAndLinksShowAPreviewThatFailsOffline() {
        conversation();
        ChatActivity chat = openChat("ann@example.com");
        waitFor(() -> rowNamed(chat, "Bob Ray") != null);
        rowNamed(chat, "Bob Ray").performClick();
        waitFor(() -> messages(chat).size() == 2);
        // A whitespace-only message counts as blank.
        send(chat, "   ");
        waitFor(() -> true);
        // The message count stays at the two seeded messages, so the blank message never reached
        // the database.
        assertEquals(2, ((Map<?, ?>) stored("messages/1001_1002")).size());

        send(chat, "http://127.0.0.1:9/news"); // nothing listens there: the preview's fetch fails
        waitFor(() -> messages(chat).size() == 3);
        View link = rows(chat, R.id.rvMessage).get(2);
        // A link message is drawn with the link-preview layout of the own bubble.
        assertEquals(View.VISIBLE, link.findViewById(R.id.lltextLinkOur).getVisibility());
        // The row is looked up again on each poll because rebinding can replace the view. The
        // preview's sender text is hidden once the fetch fails.
        waitFor(() -> rows(chat, R.id.rvMessage).get(2).findViewById(R.id.textSender).getVisibility() == View.GONE);
    }

    @Test
    public void presenceFollowsTheUsersLive() {
        conversation();
        // The user's image on the stub server is set before login, so opening the chat copies it
        // into users/ann/user_pic.
        server.db.find("users", "user_uname", "ann").put("image", "http://127.0.0.1:8089/ann.jpg");
        ChatActivity chat = openChat("ann@example.com");
        waitFor(() -> rowNamed(chat, "Bob Ray") != null);
        // Opening the list marks the logged-in user Online and copies her name and picture into
        // her users node.
        assertEquals("Online", stored("users/ann/status"));
        assertEquals("Ann Lee", stored("users/ann/user_name"));
        assertEquals("http://127.0.0.1:8089/ann.jpg", stored("users/ann/user_pic"));
        ref("users/bob/status").setValue("Offline");
        // Changing bob's stored status hides his online marker in the list without reopening the
        // screen.
        waitFor(() -> rowNamed(chat, "Bob Ray").findViewById(R.id.onlineImage).getVisibility() == View.GONE);
        rowNamed(chat, "Bob Ray").performClick();
        waitFor(() -> chat.findViewById(R.id.llName) != null);
        assertNotEquals("Online", text(chat.findViewById(R.id.llName), R.id.tvUserChar));
        ref("users/bob/status").setValue("Online");
        // The open conversation's header follows bob's status back to Online.
        waitFor(() -> "Online".equals(text(chat.findViewById(R.id.llName), R.id.tvUserChar)));
        assertEquals("Offline", stored("users/ann/status")); // the list was left for the chat
    }
}
