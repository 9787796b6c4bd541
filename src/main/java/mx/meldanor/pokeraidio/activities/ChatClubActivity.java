/*
 * Opens a club chat on top of the shared chat activity. onCreate runs the base setup and then
 * getChatInfo, which starts the base sign-in and separately reads the club record once to use its
 * name as the action bar title. A missing record leaves the default title, and a failed read shows
 * the error details in a short toast.
 */
package mx.meldanor.pokeraidio.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import mx.meldanor.pokeraidio.model.Group;

/**
 * <h3>Chat for clubs</h3>
 * <p>
 * This activity shows the messages of a club chat, using the club name
 * as the title.
 */
public class ChatClubActivity extends ChatBaseActivity {

    @Override
    protected void getChatInfo() {
        super.getChatInfo();
        // Depends on super.getChatInfo having set chatId from the intent; the sign-in it starts is
        // asynchronous, so this read does not wait for it.
        databaseRef.child("groups/" + chatId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            Group group = dataSnapshot.getValue(Group.class);
                            getSupportActionBar().setTitle(group.name);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(ChatClubActivity.this,
                                databaseError.getDetails(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the databaseRef that the group read uses.
        getChatInfo();
    }
}
