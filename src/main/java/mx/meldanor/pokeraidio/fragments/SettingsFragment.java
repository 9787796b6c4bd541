/*
 * Lets the user edit the display name stored under "username" in the default SharedPreferences,
 * and opens a dialog listing third-party licenses. The change button is enabled only when the
 * field holds a non-empty name that differs from the saved one. updateChangeButton re-checks this
 * on every text change and after saving. One onClick handles both clickable views by their id.
 */
package mx.meldanor.pokeraidio.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import info.hoang8f.widget.FButton;

import mx.meldanor.pokeraidio.IconsLicense;
import mx.meldanor.pokeraidio.R;

/**
 * Lets the user change the display name and view the licenses.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener{

    private FButton changeNameButton;
    private EditText userNameEditText;
    private SharedPreferences sharedPref;
    /**
     * Mirrors the last saved name, and the field's text is compared against it.
     */
    private String username;

    public SettingsFragment() {
        // Required empty public constructor
    }



    /**
     * The comparison is exact and case-sensitive. With "abc" saved, "abc" disables the button, ""
     * disables it, and "abcd" or " abc" enables it.
     */
    private void updateChangeButton(){
        String newUserName = userNameEditText.getText().toString();

        if (newUserName.isEmpty() || username.equals(newUserName)){
            changeNameButton.setEnabled(false);
        } else {
            changeNameButton.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        LinearLayout licenses = view.findViewById(R.id.settings_licenses);
        userNameEditText = view.findViewById(R.id.settings_username);
        changeNameButton = view.findViewById(R.id.settings_username_button);

        licenses.setOnClickListener(this);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // When no name is saved, this fallback text fills the field and becomes the value the
        // field is compared with.
        username = sharedPref.getString("username", "You found a bug :)");
        userNameEditText.setText(username);
        // The text watcher is added only afterwards, so the starting button state has to be
        // computed by hand here.
        updateChangeButton();
        changeNameButton.setOnClickListener(this);

        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only this callback is used. It re-checks the button on each edit.
                updateChangeButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        // Both the licenses row and the change button use this fragment as their click listener,
        // so the view id picks the action.
        switch (view.getId()) {
            case R.id.settings_licenses:
                // The notice list is rebuilt on each click. setIncludeOwnLicense also adds the
                // dialog library's own license.
                Notices notices = new Notices();
                notices.addNotice(new Notice("Creature assets :)", "http://theartificial.nl/pokemonicons/", "The artificial", new IconsLicense()));
                notices.addNotice(new Notice("Android Flat Button", "https://github.com/hoang8f/android-flat-button", "Le Van Hoan", new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice("Picasso", "http://square.github.io/picasso", "Square, Inc", new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice("Sweet Alert Dialog", "https://github.com/pedant/sweet-alert-dialog", "Pedant", new MITLicense()));
                notices.addNotice(new Notice("Chat UI Kit", "https://github.com/stfalcon-studio/ChatKit", "stfalcon.com", new ApacheSoftwareLicense20()));
                new LicensesDialog.Builder(getContext())
                        .setNotices(notices)
                        .setIncludeOwnLicense(true)
                        .build()
                        .show();
                break;
            case R.id.settings_username_button:
                String newUserName = userNameEditText.getText().toString();
                // apply writes in the background. The field is updated at once, so the button
                // disables straight away because the text now equals the saved name.
                sharedPref.edit().putString("username", newUserName).apply();
                username = newUserName;
                updateChangeButton();

                new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.name_changed))
                        .show();
                break;
        }
    }
}
