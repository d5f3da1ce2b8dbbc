/*
 * Drives the chat feature through Robolectric against an in-process backend. Each test signs a
 * user in, seeds the local SQLite database through AsSqlLite and the backend's Store, then runs
 * the real activities and services. Pushes are fed straight into the messaging service, and
 * started services are run by hand. The tests check the stored UploadStatus codes, the pushes the
 * backend accepted, the rows on screen and the notifications posted. Loads, broadcasts and list
 * refreshes land on the main looper, so steps are followed by an idle before anything is read.
 */
package com.evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.FCM.MyFirebaseInstanceIDService;
import com.evbeto.FCM.MyFirebaseMessagingService;
import com.evbeto.activity.ChatActivity;
import com.evbeto.activity.HomePageActivity;
import com.evbeto.activity.MainActivity;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.ChatsListPL;
import com.evbeto.service.ChatBackgroundService;
import com.evbeto.service.SendChat;
import com.evbeto.service.SendChatDelivery;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;
import stubs.backend.Store;

/** Chat: list, conversation, sending through the push service, receiving, receipts, blocking. */
@RunWith(TestSupport.Runner.class)
public class ChatTest {

    private Backend b;
    private Application app;
    private AsSqlLite sql;
    /**
     * me is the signed-in user's id, and rec is the id of the recruiter row created in setUp,
     * which plays the chat partner.
     */
    private String me;
    private String rec;

    @Before
    public void setUp() {
        b = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        Map<String, Object> user = TestSupport.signIn(b, "9800000001", "Asha Rao");
        me = Store.str(user, "UserID");
        // The device's push token, as registration leaves it on the device and the backend.
        user.put("FCMID", "fcm-asha");
        sql = new AsSqlLite(app);
        sql.UpdateFCMID("fcm-asha");
        // The partner is a verified user with RoleID 3, its own token key and a push token on the
        // backend, so that token can be fetched when a chat with it opens.
        rec = Store.str(b.store.insert("users", "UserID", Store.row("Mobile", "9811111111", "RoleID", "3",
                "Verified", "1", "TokenKey", "TKREC", "FCMID", "fcm-recruiter-t", "Name", "Ravi Mehta")), "UserID");
        // The device can play its sounds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    // ---- 1. conversation list -------------------------------------------------------------

    /** The chats tab over two stored conversations, Ravi Mehta's the newer. */
    MainActivity twoPartnersInChatsTab() {
        // The sixth argument is the row's UploadStatus. Ravi's message of 2 Jan 09:00 is 1 (sent)
        // and Nina's of 1 Jan is 4 (received), so Ravi's conversation is the newer one.
        sql.insJobChatTB(me, rec, "", "Hello, is the job open?", "Ravi Mehta", "1", "2026-01-02 09:00:00", "Ravi Mehta", "2", "C1", "0");
        sql.insJobChatTB("77", me, "", "Older partner", "Nina", "4", "2026-01-01 08:00:00", "Nina", "2", "C2", "4");
        return chatsTab();
    }

    @Test
    public void chatsTabListsOnePartnerPerRowWithNewestMessageAndOpensTheChat() {
        MainActivity main = twoPartnersInChatsTab();
        RecyclerView list = main.findViewById(R.id.myconnection);
        // There is one row per partner, ordered newest conversation first.
        assertEquals(List.of("Hello, is the job open?", "Older partner"), texts(list, R.id.txtchat));

        // A push arriving reloads the list.
        receive(chat(rec, me, "C3", "Yes, come tomorrow", "2026-01-02 10:30:00"));
        shadowOf(Looper.getMainLooper()).idle();
        // C3 from Ravi at 10:30 replaces his row's last message and keeps his row on top. Its time
        // "2026-01-02 10:30:00" is shown as "02-Jan 10:30 AM".
        assertEquals(List.of("Yes, come tomorrow", "Older partner"), texts(list, R.id.txtchat));
        assertEquals("02-Jan 10:30 AM", text(rowOf(list, "Ravi Mehta"), R.id.txtdate));

        // Tapping the row must start ChatActivity with the row's ChatsListPL under "AppliedList",
        // carrying the partner's user id.
        TestSupport.tap(list, rowOf(list, "Ravi Mehta"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(rec, ((ChatsListPL) started.getSerializableExtra("AppliedList")).UserId);
    }

    @Test
    public void searchKeepsTheMatchingPartnersAndEveryReloadClosesItsCursor() {
        MainActivity main = twoPartnersInChatsTab();
        RecyclerView list = main.findViewById(R.id.myconnection);
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.search).getActionView();
        // Cursors left open (or finalized open) so far; a list load may leave only what the
        // database's own user-id look-up leaves.
        int before = ShadowCloseGuard.getErrors().size();
        // One getuserId call measures how many close-guard errors that look-up alone leaves. This
        // is the most each list load may add.
        sql.getuserId();
        int perLoad = ShadowCloseGuard.getErrors().size() - before;
        before = ShadowCloseGuard.getErrors().size();
        // Filtering by "nin" keeps only Nina. Clearing the query brings back both rows in
        // newest-first order.
        search.setQuery("nin", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Nina"), texts(list, R.id.txtname));
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Ravi Mehta", "Nina"), texts(list, R.id.txtname));
        // Two reloads ran, one for the filter and one for the clear. With perLoad at 1, exactly 2
        // new errors are allowed, and any more means a list load left a cursor open.
        assertEquals(2 * perLoad, ShadowCloseGuard.getErrors().size() - before);
    }

    @Test
    public void chatsTabWithoutConversationsShowsTheEmptyState() {
        MainActivity main = chatsTab();
        // With no stored conversations, the empty-state layout shows and the list is removed from
        // the layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlmsgs).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.myconnection).getVisibility());
    }

    @Test
    public void scrollingALongListToTheEndKeepsOneRowPerPartner() {
        for (int i = 0; i < 30; i++) {
            // These are thirty partners, P0 to P29, with one message each from 10:00 to 10:29;
            // "%02d" turns 5 into "05".
            sql.insJobChatTB("P" + i, me, "", "msg " + i, "", "4", String.format("2026-01-01 10:%02d:00", i), "Name " + i, "2", "L" + i, "4");
        }
        RecyclerView list = chatsTab().findViewById(R.id.myconnection);
        // Scrolling three times by 5000 px drives the list to its end. The adapter must still hold
        // exactly 30 rows, one per partner.
        for (int k = 0; k < 3; k++) {
            list.scrollBy(0, 5000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(30, list.getAdapter().getItemCount());
    }

    // ---- 2. open a conversation ------------------------------------------------------------

    @Test
    public void conversationShowsMessagesOldestFirstWithDayDividersLastSeenAndPartnerToken() {
        // The rows are inserted out of order, with C1 at 1 Jan 18:00 the oldest. The user's own
        // "Second day" message has status 3 (seen).
        sql.insJobChatTB(me, rec, "", "Second day", "Ravi Mehta", "3", "2026-01-02 09:00:00", "Ravi Mehta", "2", "C2", "0");
        sql.insJobChatTB(rec, me, "", "First", "Ravi Mehta", "6", "2026-01-01 18:00:00", "Ravi Mehta", "2", "C1", "4");
        sql.insJobChatTB(rec, me, "", "Later", "Ravi Mehta", "6", "2026-01-02 11:00:00", "Ravi Mehta", "2", "C3", "4");
        // The LastSeen value on the partner's backend row is what the header shows after "last
        // seen".
        b.store.first("users", "UserID", rec).put("LastSeen", "01-Jan-2026 08:00 PM");

        ChatActivity chat = openChat().get();
        // The block item becomes visible once the backend's answer on block state has arrived, so
        // waiting for it means the screen has its data.
        TestSupport.waitUntil("block state", () -> menu(chat).findItem(R.id.action_block).isVisible());

        assertEquals("Ravi Mehta", ((TextView) chat.findViewById(R.id.txtName)).getText().toString());
        assertEquals("last seen 01-Jan-2026 08:00 PM (Ravi Mehta)", ((TextView) chat.findViewById(R.id.txtlastseen)).getText().toString());
        // Opening the chat stores the partner's push token, fetched from the backend, in the local
        // database.
        assertEquals("fcm-recruiter-t", sql.GetUserFcmId(rec));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rlchat).getVisibility());
        RecyclerView rv = chat.findViewById(R.id.gmail_list);
        // Adapter positions are 0 for the 1 Jan divider, 1 for First, 2 for the 2 Jan divider, 3
        // for Second day and 4 for Later. A divider row comes before the first message of each
        // day.
        assertEquals(List.of("01-Jan-2026", "First", "02-Jan-2026", "Second day", "Later"), texts(rv, R.id.txtdatetime, R.id.txtmsg));
        // Position 3 is the user's own "Second day" message with status 3, so its tick reads seen.
        assertEquals("seen", tick(rv, 3));
    }

    // ---- 3. send ---------------------------------------------------------------------------

    @Test
    public void typedMessageIsQueuedSentThroughThePushServiceAndTicksSent() {
        ChatActivity chat = openChat().get();
        // Sending needs the partner's token, which arrives from the backend only after the screen
        // opens.
        TestSupport.waitUntil("partner token", () -> sql.GetUserFcmId(rec).length() > 0);
        ((EditText) chat.findViewById(R.id.txtquery)).setText("When is the interview?");
        chat.findViewById(R.id.txtsentbtn).performClick();

        // Tapping send stores the message in JobChatTB with status 0 (queued), and the list shows
        // the grey sending tick before any network work.
        String chatId = column("select ChatId from JobChatTB where ChatText=?", "When is the interview?");
        assertEquals("0", status(chatId));
        RecyclerView rv = chat.findViewById(R.id.gmail_list);
        assertEquals("sending", tick(rv, rv.getAdapter().getItemCount() - 1));
        // This runs the sender service once, synchronously. Status 1 afterwards means the backend
        // accepted the push.
        runSendChat();

        assertEquals("1", status(chatId));
        Map<String, Object> push = lastPush();
        // The push is addressed to the partner's UserID. Its Data carries the chat type, the text,
        // the sender's id, name and push token.
        assertEquals(rec, Store.str(push, "UserID"));
        Map<?, ?> data = (Map<?, ?>) push.get("Data");
        assertEquals("Chat", data.get("ChatType"));
        assertEquals("When is the interview?", data.get("message"));
        assertEquals(me, data.get("FromId"));
        assertEquals("Asha Rao", data.get("CName"));
        assertEquals("fcm-asha", data.get("SenderFcmId"));
        // The tick changes only after the main looper has run the list refresh.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sent", tick(rv, rv.getAdapter().getItemCount() - 1));
    }

    @Test
    public void sendFailsForAnUnknownOrMissingTokenAndIsNotRetried() {
        // The partner's stored token is one the backend does not know, and partner 88 has no token
        // stored at all.
        sql.insUserFcmIdTB(rec, "fcm-nobody");
        sql.insJobChatTB(me, rec, "", "to a stale token", "Ravi Mehta", "0", "2026-01-02 09:00:00", "Ravi Mehta", "2", "C1", "0");
        sql.insJobChatTB(me, "88", "", "to no token", "Nina", "0", "2026-01-02 09:01:00", "Nina", "2", "C2", "0");
        runSendChat();
        // Both rows end with status 5 (failed), and no push is accepted. chceckpendingchats is
        // false, so neither row is queued to be sent again.
        assertEquals("5", status("C1"));
        assertEquals("5", status("C2"));
        assertTrue(b.store.table("pushes").isEmpty());
        assertFalse(sql.chceckpendingchats());
    }

    @Test
    public void backgroundServiceStartsSendChatWhileRowsWait() {
        // With nothing queued, the background service starts no sender.
        Robolectric.buildService(ChatBackgroundService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        sql.insJobChatTB(me, rec, "", "queued", "Ravi Mehta", "0", "2026-01-02 09:00:00", "Ravi Mehta", "2", "C1", "0");
        // One second of main-looper time is enough for the service to see the status-0 row and
        // start SendChat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SendChat.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void seenReceiptsOfAnOpenedChatGoOutOnTheNextTick() {
        // This is an unread message from the partner, with status 4 (received).
        sql.insJobChatTB(rec, me, "", "Unread", "Ravi Mehta", "4", "2026-01-02 09:00:00", "Ravi Mehta", "2", "U1", "4");
        openChat();
        TestSupport.waitUntil("partner token", () -> sql.GetUserFcmId(rec).length() > 0);
        // Opening the chat wrote a delivery row for U1 whose UploadStaus is 0, meaning not yet
        // sent.
        assertEquals("0", column("select UploadStaus from chatdeliveryTB where Chatid=?", "U1"));
        // This drops the services started while opening, so the next started service checked is
        // the one the background service launches.
        shadowOf(app).clearStartedServices();

        Robolectric.buildService(ChatBackgroundService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The receipt for U1 must go out with type 3 (seen).
        runsDeliverySenderAndPushesReceipt("U1", "3");
    }

    // ---- 4. receive ------------------------------------------------------------------------

    @Test
    public void messageForAClosedChatIsStoredNotifiedAndDeliveredReceiptSent() {
        // No ChatActivity is open here, so the message is handled as one for a closed chat.
        receive(chat(rec, me, "R1", "Please send your CV", "2026-01-03 10:00:00"));

        // The message is stored with status 4 (received), and the sender's token from SenderFcmId
        // is saved for the partner.
        assertEquals("4", status("R1"));
        assertEquals("fcm-recruiter-t", sql.GetUserFcmId(rec));
        // Notification 125 on channel-01 carries the sender's name as its title and the message as
        // its text.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(125);
        assertNotNull(n);
        assertEquals("channel-01", n.getChannelId());
        assertEquals("Ravi Mehta", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Please send your CV", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A delivery row of type 2 (delivered) is queued for the receipt.
        assertEquals("2", column("select type from chatdeliveryTB where Chatid=?", "R1"));

        runsDeliverySenderAndPushesReceipt("R1", "2");
        // The receipt push goes back to the sender's user id.
        assertEquals(rec, Store.str(lastPush(), "UserID"));
    }

    @Test
    public void messageForTheOpenChatAppearsWithoutNotificationAndIsReceiptedSeen() {
        // With this chat open, the incoming message must be appended to the visible list.
        ChatActivity chat = openChat().get();
        receive(chat(rec, me, "R2", "Are you free at 4?", "2026-01-03 11:00:00"));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = chat.findViewById(R.id.gmail_list);
        List<String> shown = texts(rv, R.id.txtmsg);
        assertEquals("Are you free at 4?", shown.get(shown.size() - 1));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(125));
        // Type 3 in chatdeliveryTB means the receipt reports the message as seen straight away,
        // not merely delivered.
        assertEquals("3", column("select type from chatdeliveryTB where Chatid=?", "R2"));
    }

    @Test
    public void statusUpdateForTheOpenChatKeepsEachMessageOnce() {
        sql.insJobChatTB(rec, me, "", "First", "Ravi Mehta", "6", "2026-01-01 18:00:00", "Ravi Mehta", "2", "C1", "4");
        sql.insJobChatTB(me, rec, "", "Second day", "Ravi Mehta", "3", "2026-01-02 09:00:00", "Ravi Mehta", "2", "C2", "0");
        ChatActivity chat = openChat().get();
        RecyclerView rv = chat.findViewById(R.id.gmail_list);
        List<String> shown = List.of("01-Jan-2026", "First", "02-Jan-2026", "Second day");
        assertEquals(shown, texts(rv, R.id.txtdatetime, R.id.txtmsg));

        // This is the broadcast for a partner status change. It must redraw the shown rows without
        // appending them a second time.
        app.sendBroadcast(new Intent("ChatUpdatelist").setPackage(app.getPackageName())
                .putExtra("NotiType", "UpdateUserSts").putExtra("Status", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, texts(rv, R.id.txtdatetime, R.id.txtmsg));
    }

    @Test
    public void ownMessageSentFromTheWebIsStoredAsSentWithoutReceiptOrNotification() {
        Map<String, String> web = chat(me, rec, "W1", "sent from the website", "2026-01-03 12:00:00");
        // ChatFrom "Web" with FromId set to me marks the user's own message sent from the website.
        web.put("ChatFrom", "Web");
        receive(web);
        // The message is stored straight away as status 1 (sent). No delivery row is created, so
        // column returns null, and no notification is posted.
        assertEquals("1", status("W1"));
        assertNull(column("select type from chatdeliveryTB where Chatid=?", "W1"));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(125));
    }

    // ---- delivery ticks --------------------------------------------------------------------

    @Test
    public void receiptsTurnOwnTickToDeliveredThenSeenAndNeverBack() {
        // The user's own message has status 1 (sent). It sits at adapter position 1, after its day
        // divider at position 0.
        sql.insJobChatTB(me, rec, "", "Mine", "Ravi Mehta", "1", "2026-01-02 09:00:00", "Ravi Mehta", "2", "M1", "0");
        ChatActivity chat = openChat().get();
        RecyclerView rv = chat.findViewById(R.id.gmail_list);
        assertEquals("sent", tick(rv, 1));

        // A type-2 receipt raises the status to 2 and turns the tick to delivered; the type-3
        // receipt below turns it to seen.
        receive(receipt("M1", "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", status("M1"));
        assertEquals("deliever", tick(rv, 1));

        receive(receipt("M1", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("seen", tick(rv, 1));

        // A late type-2 receipt must not lower the status from 3. Only the database is checked
        // here, so no looper idle is needed.
        receive(receipt("M1", "2"));
        assertEquals("3", status("M1"));
    }

    // ---- 5. block / unblock ----------------------------------------------------------------

    @Test
    public void blockHidesInputAndIsStoredForThePairUntilUnblocked() {
        ChatActivity chat = openChat().get();
        TestSupport.waitUntil("block item", () -> menu(chat).findItem(R.id.action_block).isVisible());
        // Blocking hides the input bar rlchat, swaps the menu to unblock, and adds me to
        // IsBlockedBy on the partner's backend row.
        chat.onOptionsItemSelected(menu(chat).findItem(R.id.action_block));
        TestSupport.waitUntil("blocked", () -> chat.findViewById(R.id.rlchat).getVisibility() == View.GONE);
        assertTrue(menu(chat).findItem(R.id.action_unblock).isVisible());
        assertEquals(List.of(me), b.store.first("users", "UserID", rec).get("IsBlockedBy"));

        // A fresh ChatActivity reads the block from the backend, so the input stays hidden until
        // unblocking empties the list.
        ChatActivity again = openChat().get();
        TestSupport.waitUntil("unblock item", () -> menu(again).findItem(R.id.action_unblock).isVisible());
        assertEquals(View.GONE, again.findViewById(R.id.rlchat).getVisibility());
        again.onOptionsItemSelected(menu(again).findItem(R.id.action_unblock));
        TestSupport.waitUntil("unblocked", () -> again.findViewById(R.id.rlchat).getVisibility() == View.VISIBLE);
        assertTrue(menu(again).findItem(R.id.action_block).isVisible());
        assertEquals(List.of(), b.store.first("users", "UserID", rec).get("IsBlockedBy"));
    }

    @Test
    public void chatBlockedByThePartnerHidesInputAndOffersNoUnblock() {
        // The partner has blocked me, so my backend row lists rec in IsBlockedBy. The list is
        // mutable so the backend can change it.
        b.store.first("users", "UserID", me).put("IsBlockedBy", new ArrayList<>(List.of(rec)));
        ChatActivity chat = openChat().get();
        TestSupport.waitUntil("block state", () -> chat.findViewById(R.id.rlchat).getVisibility() == View.GONE);
        // Neither menu item shows, so the user has no way to lift a block the partner set.
        assertFalse(menu(chat).findItem(R.id.action_unblock).isVisible());
        assertFalse(menu(chat).findItem(R.id.action_block).isVisible());
    }

    // ---- 6. push token ---------------------------------------------------------------------

    @Test
    public void tokenRefreshWithoutFirebaseKeepsTheStoredTokenAndTheAppGoing() {
        // The host runs without Firebase, so a token refresh must leave the stored token unchanged
        // and raise nothing.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("fcm-asha", sql.GetFCMId());
        // HomePageActivity must still forward to MainActivity, and the token must stay the same.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("fcm-asha", sql.GetFCMId());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static MainActivity chatsTab() {
        // Sets up MainActivity, switches the bottom navigation to the chats tab, and idles the
        // looper so the tab's list has loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigationView)).setSelectedItemId(R.id.navigation_chats);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private ActivityController<ChatActivity> openChat() {
        // The row ChatsFragment builds for this partner.
        Intent i = new Intent(app, ChatActivity.class).putExtra("AppliedList", new ChatsListPL("Ravi Mehta", "",
                "Ravi Mehta", rec, "", "", "", "", "", "", "", "", "Ravi Mehta", "", ""));
        // The fourth ChatsListPL argument is the partner id rec, which is what the tap test reads
        // back as UserId.
        ActivityController<ChatActivity> c;
        // The backend answers once the screen and its menu are up, as over a real network.
        synchronized (b) {
            c = Robolectric.buildActivity(ChatActivity.class, i).setup();
            // One second of main-looper time lets the screen's startup requests and their
            // callbacks run before the controller is returned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return c;
    }

    private static Menu menu(ChatActivity a) {
        // The block and unblock items live in the toolbar's own menu, not in the activity's
        // options menu.
        return ((Toolbar) a.findViewById(R.id.gmail_toolbar)).getMenu();
    }

    /**
     * Builds the data map of a chat push as a sending device fills it. CName and SenderFcmId
     * follow the sender, so a message from me carries "Asha Rao" and "fcm-asha".
     */
    private Map<String, String> chat(String from, String to, String chatId, String text, String cDt) {
        Map<String, String> d = new HashMap<>();
        d.put("ChatType", "Chat");
        d.put("ChatFrom", "Mob");
        d.put("FromId", from);
        d.put("ToId", to);
        d.put("JobId", "");
        d.put("message", text);
        d.put("Jobtitle", "Asha Rao");
        d.put("cDt", cDt);
        d.put("CName", from.equals(me) ? "Asha Rao" : "Ravi Mehta");
        d.put("type", "2");
        d.put("ChatId", chatId);
        d.put("SenderFcmId", from.equals(me) ? "fcm-asha" : "fcm-recruiter-t");
        return d;
    }

    /**
     * Builds the data map of a delivery receipt for chatId, where type 2 reports delivered and
     * type 3 reports seen.
     */
    private static Map<String, String> receipt(String chatId, String type) {
        Map<String, String> d = new HashMap<>();
        d.put("ChatType", "ChatDilivery");
        d.put("ChatId", chatId);
        d.put("JobId", "");
        d.put("cDt", "2026-01-02 09:05:00");
        d.put("type", type);
        return d;
    }

    /** What the host does with a push for this device. */
    private static void receive(Map<String, String> data) {
        // Creates the messaging service and calls onMessageReceived directly, with a RemoteMessage
        // that holds only the data map.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("evbeto@fcm.googleapis.com").setData(data).build());
    }

    /**
     * Runs SendChat once on this thread. It uses the last started service's intent, or a fresh
     * explicit intent when none was started, and fails if the started service was anything else.
     */
    private void runSendChat() {
        Intent start = shadowOf(app).getNextStartedService();
        if (start == null) {
            start = new Intent(Intent.ACTION_SYNC, null, app, SendChat.class);
        }
        assertEquals(SendChat.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(SendChat.class, start).handleIntent();
    }

    /**
     * Runs the delivery sender that was started last, then checks the receipt it pushed for the
     * chat and that the chat's delivery row is marked as uploaded.
     */
    private void runsDeliverySenderAndPushesReceipt(String chatId, String type) {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SendChatDelivery.class.getName(), start.getComponent().getClassName());
        // handleIntent runs the service's work right here, so its pushes and database updates are
        // in place when the checks below run.
        Robolectric.buildIntentService(SendChatDelivery.class, start).handleIntent();
        Map<?, ?> data = (Map<?, ?>) lastPush().get("Data");
        assertEquals("ChatDilivery", data.get("ChatType"));
        assertEquals(chatId, data.get("ChatId"));
        assertEquals(type, data.get("type"));
        assertEquals("1", column("select UploadStaus from chatdeliveryTB where Chatid=?", chatId));
    }

    /**
     * Returns the newest push the backend accepted, and fails with "no push accepted" when there
     * is none.
     */
    private Map<String, Object> lastPush() {
        List<Map<String, Object>> pushes = b.store.table("pushes");
        assertFalse("no push accepted", pushes.isEmpty());
        return pushes.get(pushes.size() - 1);
    }

    /**
     * The UploadStatus codes these tests rely on are 0 queued, 1 sent, 2 delivered, 3 seen, 4
     * received and 5 failed.
     */
    private String status(String chatId) {
        return column("select UploadStatus from JobChatTB where ChatId=?", chatId);
    }

    private String column(String query, String... args) {
        // Returns the first column of the first matching row, or null when no row matches.
        // Try-with-resources closes the cursor either way.
        try (Cursor c = sql.getReadableDatabase().rawQuery(query, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void layout(RecyclerView rv) {
        // Forces a measure and layout at 480 by 4000 px so the list binds and attaches its rows
        // without waiting for a real frame.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
    }

    /** The texts of the given views, row by row, of every row laid out. */
    private static List<String> texts(RecyclerView rv, int... ids) {
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (int id : ids) {
                View v = rv.getChildAt(i).findViewById(id);
                // Only views actually shown count, so a hidden date field adds nothing.
                // Non-breaking spaces become plain spaces and the text is trimmed before
                // comparison.
                if (v != null && v.isShown()) {
                    out.add(((TextView) v).getText().toString().replace('\u00A0', ' ').trim());
                }
            }
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View rowOf(RecyclerView rv, String name) {
        // Returns the attached row whose txtname equals name, or fails the test with that name.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.txtname).equals(name)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** The tick an outgoing row shows, told by its colour. */
    private static String tick(RecyclerView rv, int position) {
        layout(rv);
        ImageView img = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgcalltype);
        // This is the pixel at (12, 12) with its alpha byte masked off. For example, 0xFF1565C0 &
        // 0xFFFFFF is 0x1565C0, which reads as sent.
        int colour = ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(12, 12) & 0xFFFFFF;
        switch (colour) {
            case 0x9E9E9E: return "sending";
            case 0x1565C0: return "sent";
            case 0xF9A825: return "deliever";
            case 0x2E7D32: return "seen";
            // An unknown colour is returned as hex, so a failed assertion shows the colour that
            // was actually found.
            default: return Integer.toHexString(colour);
        }
    }
}
