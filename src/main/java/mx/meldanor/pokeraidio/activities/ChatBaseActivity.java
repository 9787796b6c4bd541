package mx.meldanor.pokeraidio.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.adapters.CustomIncomingMessageViewHolder;
import mx.meldanor.pokeraidio.model.Message;
import mx.meldanor.pokeraidio.model.User;

/**
 * <h3>Base of different chat activities</h3>
 * <p>
 * This class contains the base of a chat and different methods related to
 * Firebase to control activity states related to a particular type of chat,
 * such as clubs and raids. The private methods in the
 * class are related about how this implementation works with Firebase
 * (the main API for database) but it's not possible to override them because
 * its implementation its fixed and without them this class can't work.
 */
public class ChatBaseActivity extends AppCompatActivity implements MessageInput.InputListener,
        MessagesListAdapter.OnLoadMoreListener {

    /**
     * Chat identifier in the intent data passed.
     */
    public static final String CHAT_ID = "chat_id";

    /**
     * Chat type in the intent data passed.
     */
    public static final String CHAT_TYPE = "chat_type";

    /**
     * Signed in user who writes in the chat.
     */
    protected User user;

    /**
     * Message input field from Chat Kit component
     */
    protected MessageInput messageInput;

    /**
     * Variable to reference to the database
     */
    protected DatabaseReference databaseRef;

    /**
     * Shared preference to get login data
     */
    protected SharedPreferences sharedPref;

    /**
     * Chat identifier
     */
    protected String chatId;

    /**
     * Instance of library which helps to crate a simple way to handle messages in a list
     */
    private MessagesListAdapter<Message> messagesAdapter;

    /**
     * List of Firebase unique identifiers of the messages in chat activity
     */
    private List<String> messagesKeys;

    /**
     * User authentication instance
     */
    private FirebaseAuth mAuth;

    /**
     * Component from the library which initialize a custom view of the message list
     */
    private MessagesList messagesList;

    private ImageLoader imageLoader;

    /**
     * Query on the chat's messages and its listener, set once signed in and released when the
     * activity is destroyed.
     */
    private Query chatQuery;
    private ChildEventListener chatListener;

    /**
     * Child listener for the last 25 messages of the chat. Every new message
     * that isn't already shown is added to the start of the messages list.
     */
    private void setChatListener() {
        // On attach, onChildAdded fires once for each of up to the last 25 stored messages, then
        // once for every message added later.
        chatQuery = databaseRef.child("chats/" + chatId).limitToLast(25);
        chatListener = chatQuery.addChildEventListener(new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Message message = dataSnapshot.getValue(Message.class);
                // Each signIn call attaches another listener that replays the same children, so
                // the key list keeps every message shown once. contains is a linear scan over
                // every key seen so far.
                if (!messagesKeys.contains(dataSnapshot.getKey())) {
                    // The key is recorded only after the message is added. The second argument
                    // asks the list to scroll to the new message.
                    messagesAdapter.addToStart(message, true);
                    messagesKeys.add(dataSnapshot.getKey());
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Method to configure custom view of message list based on resource layout and
     * to register this activity as the load more listener.
     */
    private void configChatView() {
        // Incoming messages use the custom holder, and outgoing ones only swap the layout.
        final MessageHolders holdersConfig = new MessageHolders()
                .setIncomingTextConfig(CustomIncomingMessageViewHolder.class, R.layout.item_custom_incoming_message)
                .setOutcomingTextLayout(R.layout.item_custom_outcoming_message);

        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Picasso.with(ChatBaseActivity.this).load(url).into(imageView);
            }
        };

        // Messages sent by the current user are shown as outcoming ones.
        messagesAdapter = new MessagesListAdapter<>(user.getId(), holdersConfig, imageLoader);

        // Needs user to be set first, because its id decides which messages count as outgoing.
        // signIn builds user before calling this.
        messagesList.setAdapter(messagesAdapter);
        messagesAdapter.setLoadMoreListener(this);
    }

    /**
     * Stores the notification token under the signed in user, once.
     *
     * @param fUser signed in Firebase user
     */
    private void sendToken(final FirebaseUser fUser) {
        // "none" is the fallback when no token has been stored yet. Nothing is sent in that case.
        String notificationToken = sharedPref.getString("notificationToken", "none");
        Boolean notificationTokenSent = sharedPref.getBoolean("notificationTokenSent", false); // Boolean (local) to prevent to send tokens to data base more than once.

        // This is local validation to prevent to request by tokens already sent to the database.
        if (!notificationToken.equals("none") && !notificationTokenSent) {
            // Points at the database root again, the same reference onCreate already set.
            databaseRef = FirebaseDatabase.getInstance().getReference();

            // Is important to have the user id valid because it will be the user in data base who will
            // storage that token. If don't have it is useless send the token.
            if (user != null) {
                // push() creates a new child for every send, so a user can end up with several
                // tokens stored.
                databaseRef.child("/users/" + fUser.getUid() + "/notificationTokens").push().setValue(notificationToken,
                        new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    // The sent flag stays false on failure, so the next successful
                                    // sign-in tries again.
                                    Log.e("FCM", "Error sending notification token");
                                } else {
                                    // Storage in the shared preferences that the token it's been sent to data base.
                                    sharedPref.edit().putBoolean("notificationTokenSent", true).apply();
                                }
                            }
                        });
            } else {
                Log.e("FCM", "Error generating notification token");
            }
        }
    }

    /**
     * Signs in anonymously, then builds the chat. The order matters: sharedPref must exist before
     * the username and token are read, user before the adapter, and the adapter before the
     * listener adds messages to it.
     */
    protected void signIn() {
        // Passing the activity ties the completion listener to its lifecycle.
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            FirebaseUser fUser = mAuth.getCurrentUser();

                            sharedPref = PreferenceManager
                                    .getDefaultSharedPreferences(ChatBaseActivity.this);

                            // Used as the display name when no username is stored.
                            String userName = sharedPref.getString("username", "You found a bug :)");

                            user = new User(fUser.getUid(), userName);
                            configChatView();
                            setChatListener();
                            sendToken(fUser);
                        } else {
                            // If sign in fails, display a message to the user.
                            String message;
                            if (task.getException() != null)
                                message = task.getException().getLocalizedMessage();
                            else
                                message = "Try again";
                            // Send error message.
                            new SweetAlertDialog(ChatBaseActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Sign in failure")
                                    .setContentText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The chat cannot work without a signed-in user, so
                                            // confirming the error closes the activity.
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
    }

    /**
     * Get relation to the chat from the intent.
     */
    protected void getChatInfo() {
        // Sign-in starts if either extra is present. chatId is null when only CHAT_TYPE was
        // passed.
        if (this.getIntent().hasExtra(CHAT_ID) || this.getIntent().hasExtra(CHAT_TYPE)) {
            this.chatId = this.getIntent().getStringExtra(CHAT_ID);

            signIn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAuth = FirebaseAuth.getInstance();
        // Subclasses call super.onCreate first and rely on these fields and views being set before
        // their own setup.
        databaseRef = FirebaseDatabase.getInstance().getReference();

        messageInput = findViewById(R.id.chat_input);
        messagesList = findViewById(R.id.chat_messages_list);
        // Created before any sign-in, so the chat listener always has a list to check.
        messagesKeys = new ArrayList<>();

        messageInput.setInputListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatQuery != null)
            chatQuery.removeEventListener(chatListener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {

    }

    @Override
    public boolean onSubmit(CharSequence input) {
        // user stays null until the anonymous sign-in completes, so sending before that only shows
        // an error.
        if (user == null) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops... Sign in failure")
                    .show();
        } else {
            Message message = new Message(user, input.toString());

            // The push key is only used to get a unique, time-ordered id. The message itself is
            // written through the multi-path update below.
            String itemId = databaseRef.child("chats").push().getKey();
            Map<String, Object> updates = new HashMap<>();
            // Writes the message and marks the sender as a member of the chat in one atomic
            // multi-path update.
            updates.put("chats" + "/" + chatId + "/" + itemId, message);
            updates.put("usersOnChat" + "/" + chatId + "/" + user.getId(), true);
            databaseRef.updateChildren(updates);
        }
        // Returning true clears the input field, so typed text stays when nothing was sent.
        return user != null;
    }
}
