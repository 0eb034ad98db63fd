/*
 * Lets the user choose which of four source and backup path pairs the app works with, and keeps
 * that choice in shared preferences. onCreateView binds the widgets. onStart attaches the
 * listeners before checkVersion restores the stored selection, so checking a radio button runs the
 * listener, which fills the source, backup and version fields. The custom option also shows an
 * editable path and a button that stores or clears it. onDestroyView writes the three fields back.
 */
package com.telmerel.msaccount.configure;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmerel.msaccount.BaseFragment;
import com.telmerel.msaccount.Constant;
import com.telmerel.msaccount.R;

public class ConfigFragment extends BaseFragment {

    private RadioGroup radioGroup;
    private RadioButton customRadio;
    private TextView pathTitle;
    private RadioButton playRadio;
    private RadioButton apkRadio;
    private RadioButton jpRadio;
    private EditText path;
    private Button chooser;

    /**
     * The pending selection, written by save() under SP_SOURCE, SP_BACKUP and SP_VERSION; the
     * radio listener sets all three, and the path button updates source.
     */
    private String source;
    private String backup;
    private String version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        getAppBar().setTitle(R.string.setting);
        radioGroup = view.findViewById(R.id.setting_radioGroup);
        pathTitle = view.findViewById(R.id.path_title_setting_textView);
        path = view.findViewById(R.id.path_setting_editText);
        chooser = view.findViewById(R.id.setting_button);
        playRadio = view.findViewById(R.id.play_setting_radioButton);
        apkRadio = view.findViewById(R.id.apk_setting_radioButton);
        jpRadio = view.findViewById(R.id.jp_setting_radioButton);
        customRadio = view.findViewById(R.id.custom_setting_radioButton);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners must be in place before checkVersion, because its setChecked call is what
        // reaches onCheckedChanged and fills source, backup and version.
        onClick();
        // SP_FIRST is set to "false" only when it has no value yet, so later starts skip this
        // write.
        if("".equals(getSharedPef().getString(Constant.SP_FIRST, ""))) {
            SharedPreferences.Editor editor = getSharedPef().edit();
            editor.putString(Constant.SP_FIRST, "false");
            editor.apply();
        }
        checkVersion();

    }

    /**
     * Checks the radio button that matches the stored version string. With no stored version,
     * nothing is checked and the three fields keep whatever they held. A stored value that equals
     * none of the custom, apk or jp strings checks the play button, whether it is the play string
     * or any other text.
     */
    private void checkVersion() {
        String version = getSharedPef().getString(Constant.SP_VERSION, "");
        if(!"".equals(version)) {
            if(version.equals(getResources().getString(R.string.version_custom))) {
                customRadio.setChecked(true);
            } else if(version.equals(getResources().getString(R.string.version_apk))) {
                apkRadio.setChecked(true);
            } else if(version.equals(getResources().getString(R.string.version_jp))) {
                jpRadio.setChecked(true);
            } else {
                playRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving as the view is destroyed keeps the last selection, including a custom path stored
        // by the button.
        save();
    }

    private void onClick() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hiding the path widgets first means only the custom case has to show them again.
                pathTitle.setVisibility(View.GONE);
                path.setVisibility(View.GONE);
                chooser.setVisibility(View.GONE);
                switch (checkedId) {

                    case R.id.play_setting_radioButton:
                        source = Constant.PLAY_SOURCE_PATH;
                        backup = Constant.PLAY_BACKUP_PATH;
                        version = getResources().getString(R.string.version_play);
                        break;
                    case R.id.apk_setting_radioButton:
                        source = Constant.APK_SOURCE_PATH;
                        backup = Constant.APK_BACKUP_PATH;
                        version = getResources().getString(R.string.version_apk);
                        break;
                    case R.id.jp_setting_radioButton:
                        source = Constant.JP_SOURCE_PATH;
                        backup = Constant.JP_BACKUP_PATH;
                        version = getResources().getString(R.string.version_jp);
                        break;
                    case R.id.custom_setting_radioButton:
                        pathTitle.setVisibility(View.VISIBLE);
                        path.setVisibility(View.VISIBLE);
                        // The box shows the saved custom path, or stays empty when none is saved,
                        // while source falls back to JP_SOURCE_PATH in that case.
                        path.setText(getSharedPef().getString(Constant.SP_CUSTOM, ""));
                        chooser.setVisibility(View.VISIBLE);
                        source = getSharedPef().getString(Constant.SP_CUSTOM, Constant.JP_SOURCE_PATH);
                        backup = Constant.CUSTOM_BACKUP_PATH;
                        version = getResources().getString(R.string.version_custom);
                        break;
                }
            }
        });

        chooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box removes the custom path, so the read that follows yields the
                // JP_SOURCE_PATH fallback and source returns to the default.
                if("".equals(path.getText().toString())) {
                    SharedPreferences.Editor editor = getSharedPef().edit();
                    editor.remove(Constant.SP_CUSTOM);
                    editor.apply();
                    source = getSharedPef().getString(Constant.SP_CUSTOM, Constant.JP_SOURCE_PATH);
                    showMsg(getView(), getResources().getString(R.string.restore_default));
                } else {
                    SharedPreferences.Editor editor = getSharedPef().edit();
                    // Source is read back from preferences after apply(), so it holds what was
                    // stored rather than the raw text.
                    editor.putString(Constant.SP_CUSTOM, path.getText().toString());
                    editor.apply();
                    source = getSharedPef().getString(Constant.SP_CUSTOM, Constant.JP_SOURCE_PATH);
                    showMsg(getView(), getResources().getString(R.string.save_success));
                }
            }
        });
    }

    /**
     * All three values go through one editor, so they are applied together.
     */
    private void save() {
        SharedPreferences.Editor editor = getSharedPef().edit();
        editor.putString(Constant.SP_SOURCE, source);
        editor.putString(Constant.SP_BACKUP, backup);
        editor.putString(Constant.SP_VERSION, version);
        editor.apply();
    }
}
