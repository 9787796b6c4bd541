/*
 * Shows the two posting forms in a swipeable pager with a tab for each: page 0 is the raid form
 * and page 1 is the club form. The pager adapter builds each fragment when the pager asks for it,
 * and each tab takes its title from a string resource. TabLayout follows the pager, so a swipe and
 * a tab tap always agree.
 */
package mx.meldanor.pokeraidio.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.fragments.AddGroupFragment;
import mx.meldanor.pokeraidio.fragments.AddRaidFragment;

/**
 * Posting screen: the raid form and the club form, one tab each.
 */
public class AddChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager pager = findViewById(R.id.add_chat_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the club form; getCount limits positions to 0
                // and 1.
                return position == 0 ? new AddRaidFragment() : new AddGroupFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.raid : R.string.club);
            }
        });
        TabLayout tabs = findViewById(R.id.add_chat_tabs);
        tabs.setupWithViewPager(pager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes this screen, so the screen that started it shows again; returning
        // true marks the event handled.
        finish();
        return true;
    }
}
