/*
 * Settings screen loaded from R.xml.settings_preference that mirrors choices into the app's named
 * SharedPreferences file. The two list preferences store their chosen values as ints under their
 * own keys. Tapping the folder preference opens a dialog with a text field. The entered folder
 * name is saved only if it is non-empty and has none of the rejected punctuation characters;
 * otherwise a toast reports bad input.
 */
package gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.caltania.photoreducer.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Assigned in onCreatePreferences; the listeners and dialog methods read it, so they rely on
     * that having run first.
     */
    SharedPreferences prefs;

    /**
     * Falls back to QReduce when the key is absent or the read throws, for example if prefs is
     * still null.
     */
    private String getFolderName()
    {
        String fldName="QReduce";
        try {

            fldName = prefs.getString("foldername", "QReduce");

        }catch (Exception e)
        {

        }
        return fldName;
    }

    /**
     * List values arrive as Strings, so a non-numeric entry would throw NumberFormatException from
     * parseInt; returning true lets the ListPreference accept the change.
     */
    private boolean onDetailChanged(Preference preference, Object newValue) {

        prefs.edit().putInt("defphotodetail",Integer.parseInt((String) newValue)).apply();

        return true;

    }

    private boolean onMaxSizeChanged(Preference preference, Object newValue) {

        prefs.edit().putInt("maximagesize",Integer.parseInt((String) newValue)).apply();

        return true;

    }

    private boolean onSetFolderClicked(Preference preference) {

        showFolderDialog();
        return true;

    }

    /**
     * Empty input is ignored without feedback. Letters, digits, spaces and underscores pass, so My
     * Photos is saved, while a.b or a'b is rejected with a toast.
     */
    private void onFolderInputConfirmed(EditText editText, DialogInterface dialogInterface, int i) {

        if(editText.getText().toString().length()>0) {

            Pattern pattern = Pattern.compile("[~`!@#$%^&*()+=|:;<,>.?/-]");
            Matcher matcher = pattern.matcher(editText.getText().toString());

            if (matcher.find()||
                    editText.getText().toString().contains("'") ||
                    editText.getText().toString().contains("\"") ||
                    editText.getText().toString().contains("\\") ||
                    editText.getText().toString().contains("-")) {

                //The string contains special character
                Toast.makeText(requireContext(), getResources().getString(R.string.badinput), Toast.LENGTH_LONG).show();
            } else {
                saveFolderName(editText.getText().toString());
            }
        }
    }

    private void showFolderDialog()
    {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        // Setting Dialog Title
        alertDialog.setCancelable(true);
        alertDialog.setTitle(R.string.enterfoldername);

        // Form elements
        ScrollView sv_form = new ScrollView(requireContext());

        // Layout
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(15,15,15,15);
        form.setGravity(Gravity.CENTER);

        // Folder name input field
        final EditText editText = new EditText(requireContext());
        // The hint shows the name currently saved, or the default.
        editText.setHint(getFolderName());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,10,10,10);
        editText.setLayoutParams(lp);
        form.addView(editText);

        // Populate scroll view
        sv_form.addView(form);

        alertDialog.setView(sv_form);

        // On pressing OK, validate and save the folder name
        alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> onFolderInputConfirmed(editText,dialog,which));

        // Showing Alert Message
        alertDialog.create().show();

    }

    /**
     * apply writes in the background; any exception while editing is dropped and the old name
     * stays.
     */
    private void saveFolderName( final String folderName){

        try {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("foldername", folderName);
            prefsEditor.apply();
        }catch (Exception e)
        {

        }

    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState,String rootKey) {
        setPreferencesFromResource(R.xml.settings_preference, rootKey);
        // Uses the named file from AppPrefs rather than the preference library's default storage.
        prefs = getContext().getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE);

        // findPreference returns null when the key is not in the XML, hence each check before
        // adding a listener.
        ListPreference defaultDetailListPref = findPreference("defphotodetail");
        if (defaultDetailListPref != null) {
            defaultDetailListPref.setOnPreferenceChangeListener((preference, newValue) -> onDetailChanged(preference,newValue));
        }

        ListPreference maxSizeListPref = findPreference("maximagesize");
        if (maxSizeListPref != null) {
            maxSizeListPref.setOnPreferenceChangeListener((preference, newValue) -> onMaxSizeChanged(preference,newValue));
        }

        Preference setDestFolderPref = findPreference("setFolder");
        if(setDestFolderPref!=null)
        {

            setDestFolderPref.setOnPreferenceClickListener(preference -> onSetFolderClicked(preference));
        }

    }
}
