/*
 * Robolectric tests of the chat screens, each started with chat_id and chat_type extras. They seed
 * raids, clubs and messages into the emptied database. They then check the title and raid card,
 * the first page of messages, sending and confirming, and that listeners stop on destroy. Other
 * tests check that the messaging token is stored once, the share text and its link, and opening a
 * raid from that link through MainActivity. The last checks how a raid card formats distance.
 */
package mx.meldanor.pokeraidio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.stfalcon.chatkit.messages.MessageInput;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import mx.meldanor.pokeraidio.activities.ChatBaseActivity;
import mx.meldanor.pokeraidio.activities.ChatClubActivity;
import mx.meldanor.pokeraidio.activities.ChatRaidActivity;
import mx.meldanor.pokeraidio.activities.MainActivity;
import mx.meldanor.pokeraidio.model.Message;
import mx.meldanor.pokeraidio.model.User;
import mx.meldanor.pokeraidio.services.NotificationTokenService;

public class ChatTest extends AppTestBase {

    /** The controller of the last startChat. */
    private ActivityController<? extends ChatBaseActivity> chatController;

    /**
     * Builds the screen without starting it, so a test can run lifecycle steps one at a time, as
     * deletedRaidShowsItsError does.
     */
    private <T extends ChatBaseActivity> ActivityController<T> buildChat(Class<T> type, String chatId) {
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("chat_id", chatId).putExtra("chat_type", "raid"));
    }

    /**
     * setup runs create, start and resume; the controller is kept so a test can destroy the screen
     * later.
     */
    private <T extends ChatBaseActivity> T startChat(Class<T> type, String chatId) {
        ActivityController<T> controller = buildChat(type, chatId).setup();
        chatController = controller;
        idle();
        return controller.get();
    }

    private void seedMessages(String chatId, int count) {
        for (int i = 0; i < count; i++) {
            // push gives each message a generated key in time order, so "hi 0" is the oldest and
            // "hi count-1" the newest.
            db.child("chats/" + chatId).push().setValue(new Message(new User("other", "Ana"), "hi " + i));
        }
        idle();
    }

    private void send(ChatBaseActivity chat, int inputId, String text) {
        MessageInput input = chat.findViewById(inputId);
        input.getInputEditText().setText(text);
        // Taps send as a user would; whether empty text gets stored is up to the input's handler.
        input.getButton().performClick();
        idle();
    }

    private String uid() {
        // Only valid once a chat has signed in; before that getCurrentUser returns null.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Test
    public void raidChatShowsTheRaidAndItsMessagesSendsAndConfirms() {
        seedRaid("raidChat", 25, "Pikachu", 1, "Fountain");
        seedMessages("raidChat", 30);
        ChatRaidActivity chat = startChat(ChatRaidActivity.class, "raidChat");

        assertEquals("Raid - Pikachu", chat.getSupportActionBar().getTitle().toString());
        assertEquals("Pikachu", text(chat.getWindow().getDecorView(), R.id.chat_raid_name));
        RecyclerView messages = layOut((RecyclerView) chat.findViewById(R.id.chat_messages_list));
        // Of the 30 seeded messages only 25 are shown, so the first load is capped at 25; position
        // 0 is the newest, "hi 29".
        assertEquals(25, messages.getAdapter().getItemCount());
        View newest = messages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ana", text(newest, R.id.messageUserName));
        assertEquals("hi 29", text(newest, com.stfalcon.chatkit.R.id.messageText));

        send(chat, R.id.chat_input_with_attach, "");
        // Empty text stores nothing, so the count stays at 30.
        assertEquals(30, ((Map<?, ?>) read("chats/raidChat")).size());
        send(chat, R.id.chat_input_with_attach, "On my way");
        Map<?, ?> sent = (Map<?, ?>) read("chats/raidChat");
        assertEquals(31, sent.size());
        // Sending also marks this user as present in usersOnChat for the chat.
        assertEquals(Boolean.TRUE, read("usersOnChat/raidChat/" + uid()));
        // The list grows to 26 with the sent message, and the user's own newest message has no
        // name view.
        assertEquals(26, layOut(messages).getAdapter().getItemCount());
        assertNull(layOut(messages).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.messageUserName));

        // On this input the attachment button confirms the raid, storing the user's saved username
        // under raidsConfirmed.
        chat.findViewById(R.id.chat_input_with_attach).findViewById(com.stfalcon.chatkit.R.id.attachmentButton).performClick();
        idle();
        // Expects the username in preferences, or that fallback text when none is stored.
        assertEquals(prefs().getString("username", "You found a bug :)"),
                read("raidsConfirmed/raidChat/users/" + uid() + "/username"));
        db.child("raidsConfirmed/raidChat/confirmed").setValue(4);
        idle();
        // The confirmed count on the card follows the database as it changes.
        assertEquals("4", text(chat.getWindow().getDecorView(), R.id.raid_chat_confirmed));

        assertEquals(View.INVISIBLE, chat.findViewById(R.id.chat_raid_container).getVisibility());
        shadowOf(chat).clickMenuItem(R.id.action_raid);
        // The raid card starts hidden, and the action_raid menu item shows it.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_raid_container).getVisibility());

        // A closed chat stops listening for messages and confirmations.
        chatController.pause().stop().destroy();
        seedMessages("raidChat", 1);
        db.child("raidsConfirmed/raidChat/confirmed").setValue(5);
        // Writes made after destroy must not reach the screen: the counts below stay at 26 and 4.
        idle();
        assertEquals(26, messages.getAdapter().getItemCount());
        assertEquals("4", text(chat.getWindow().getDecorView(), R.id.raid_chat_confirmed));
    }

    @Test
    public void deletedRaidShowsItsError() {
        // Confirming is tapped before the sign-in and the raid have loaded, and again after.
        ChatRaidActivity chat = buildChat(ChatRaidActivity.class, "raidGone").create().start().resume().get();
        View attach = chat.findViewById(R.id.chat_input_with_attach).findViewById(com.stfalcon.chatkit.R.id.attachmentButton);
        // This first tap comes before idling, when neither sign-in nor the raid has loaded; idling
        // then delivers the missing raid and its error dialog.
        attach.performClick();
        idle();
        assertEquals(app.getString(R.string.raid_deleted_title), title(dialog()));
        // A second tap, after the raid is known to be gone, must not throw.
        attach.performClick();
    }

    @Test
    public void clubChatTakesTheClubNameAndSends() {
        seedGroup("clubChat", "Night Club", 1);
        ChatClubActivity chat = startChat(ChatClubActivity.class, "clubChat");
        // A club chat's title is the club name alone, and the raid card stays hidden.
        assertEquals("Night Club", chat.getSupportActionBar().getTitle().toString());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.chat_raid_container).getVisibility());

        send(chat, R.id.chat_input, "Hello club");
        // Takes the single stored message; the chat had none before.
        Map<?, ?> message = (Map<?, ?>) ((Map<?, ?>) read("chats/clubChat")).values().iterator().next();
        assertEquals("Hello club", message.get("text"));
        RecyclerView messages = layOut((RecyclerView) chat.findViewById(R.id.chat_messages_list));
        // Child 0 is the newest message, here the only one.
        assertEquals("Hello club", text(messages.getChildAt(0), com.stfalcon.chatkit.R.id.messageText));
    }

    @Test
    public void tokenFromTheMessagingServiceIsStoredOnceAfterSignIn() {
        // The service saves the token in preferences, marked as unsent, before any chat starts.
        Robolectric.setupService(NotificationTokenService.class).onNewToken("token-1");
        seedGroup("clubToken", "Night Club", 1);
        startChat(ChatClubActivity.class, "clubToken");
        startChat(ChatClubActivity.class, "clubToken");

        Map<?, ?> tokens = (Map<?, ?>) read("users/" + uid() + "/notificationTokens");
        // Two chat starts sign in twice, yet only one token entry exists, because the sent flag
        // stops a second upload.
        assertEquals(1, tokens.size());
        assertEquals("token-1", tokens.values().iterator().next());
    }

    /** Shares from the raid chat's card and returns the text put in the chooser, or null. */
    private String share(String key, double kmNorth, String gym) {
        seedRaid(key, 25, "Pikachu", kmNorth, gym);
        ChatRaidActivity chat = startChat(ChatRaidActivity.class, key);
        chat.findViewById(R.id.chat_raid_share).performClick();
        idle();
        Intent chooser = nextStarted(chat);
        // The started intent is a chooser that wraps the send intent under EXTRA_INTENT, whose
        // EXTRA_TEXT is the share text; the result is null when nothing was started.
        return chooser == null ? null : chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsTheRaidTextAndAShortLink() {
        String text = share("raidShare", 1, "Fountain");
        assertTrue(text, text.contains("*Pikachu*"));
        assertTrue(text, text.contains("Boss level: 5"));
        // Coordinates are printed from floats with %f, six decimals, and a US decimal point.
        assertTrue(text, text.contains(String.format(java.util.Locale.US, "CC: %f, %f", (float) (LAT + KM), (float) LNG)));
        assertTrue(text, text.contains("Attack time: 02:00 PM"));
        assertTrue(text, text.contains("Gym: Fountain"));
        assertTrue(text, text.contains("Confirmed: 1"));
        // The text must end with a link of word characters after the link domain.
        assertTrue(text, text.matches("(?s).*Link: https://YOUR_DYNAMIC_LINK_DOMAIN/\\w+$"));

        // An empty gym leaves out the Gym line entirely.
        assertFalse(share("raidNoGym", 1, "").contains("Gym:"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, no chooser starts and null comes back.
        assertNull(share("raidOffline", 1, "Fountain"));
    }

    @Test
    public void sharedLinkToAFarRaidOpensItsChatWithItsMessages() {
        // kmNorth of -8 puts the raid about 8 km south of the device, so the link must open it
        // even though it is not close by.
        String text = share("raidLinked", -8, "");
        seedMessages("raidLinked", 2);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("https://"))))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route a browsable view of this link to MainActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        // MainActivity takes the link and starts the raid chat, with chat_id set to the raid key.
        MainActivity main = startMain(view);
        Intent chat = nextStarted(main);
        assertEquals(ChatRaidActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("raidLinked", chat.getStringExtra("chat_id"));

        ChatRaidActivity opened = Robolectric.buildActivity(ChatRaidActivity.class, chat).setup().get();
        idle();
        assertEquals("Raid - Pikachu", opened.getSupportActionBar().getTitle().toString());
        assertEquals("Pikachu", text(opened.getWindow().getDecorView(), R.id.chat_raid_name));
        RecyclerView messages = layOut((RecyclerView) opened.findViewById(R.id.chat_messages_list));
        assertEquals(2, messages.getAdapter().getItemCount());
        // Both messages were seeded after the share; position 0 holds the newest, "hi 1".
        assertEquals("hi 1", text(messages.findViewHolderForAdapterPosition(0).itemView, com.stfalcon.chatkit.R.id.messageText));
    }

    @Test
    public void raidCardDistanceIsInMetresBelowOneKilometreElseKilometres() {
        // One raid 0.85 km north of the device and one 1.53 km north.
        seedRaid("raid850", 25, "Pikachu", 0.85, "");
        seedRaid("raid1530", 26, "Raichu", 1.53, "");
        MainActivity main = startMain(null);
        RecyclerView list = showList(main);

        // About 850 m shows in metres, and the pattern accepts 840 to 859 for rounding of the
        // stored coordinates; 1.53 km shows in kilometres with one decimal, 1.5.
        String[] expected = {"8[45]\\d mts", "1\\.5 km"};
        for (int i = 0; i < 2; i++) {
            // Card i is expected to be the raid at the distance in expected[i]; each click queues
            // a ChatRaidActivity intent, which nextStarted takes.
            list.getChildAt(i).performClick();
            ChatRaidActivity chat = Robolectric.buildActivity(ChatRaidActivity.class, nextStarted(main)).setup().get();
            idle();
            String distance = text(chat.getWindow().getDecorView(), R.id.chat_raid_distance);
            assertTrue(distance, distance.matches(expected[i]));
        }
    }
}
