/*
 * Lets the user choose which of four source and backup path pairs the app works with; the custom
 * path is taken from a directory picker rather than typed. onStart attaches the listeners, then
 * restores the stored version, which checks a radio button and so fills source, backup and
 * version. Tapping the path row opens DirectoryActivity, and the button then copies
 * DirectoryCache's selected file into SP_CUSTOM. Every preference write passes a map to
 * editSharedPef, and onStop stores the three fields.
 */
package com.telmerel.msaccount.configure;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmerel.msaccount.BaseFragment;
import com.telmerel.msaccount.Constant;
import com.telmerel.msaccount.R;
import com.telmerel.msaccount.directory.DirectoryActivity;
import com.telmerel.msaccount.directory.DirectoryCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen where the custom path is picked in DirectoryActivity instead of being typed. The
 * choice is written to shared preferences when the screen is left.
 */
public class ConfigFragment1 extends BaseFragment {

    private RadioGroup radioGroup;
    private RadioButton customRadio;
    private TextView pathTitle;
    private RadioButton playRadio;
    private RadioButton apkRadio;
    private RadioButton jpRadio;
    private TextView path;
    private Button chooser;

    /**
     * The pending selection saved on stop; the radio listener sets all three, and the button
     * updates source from the picked file.
     */
    private String source;
    private String backup;
    private String version;

    /**
     * Row that wraps the path text. It is the view that gets shown and hidden, and tapping it
     * opens the picker.
     */
    private View pathView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        getAppBar().setTitle(R.string.setting);
        radioGroup = view.findViewById(R.id.config_radioGroup);
        pathTitle = view.findViewById(R.id.path_title_config_textView);
        path = view.findViewById(R.id.path_config_textView);
        chooser = view.findViewById(R.id.config_button);
        playRadio = view.findViewById(R.id.play_config_radioButton);
        apkRadio = view.findViewById(R.id.apk_config_radioButton);
        jpRadio = view.findViewById(R.id.jp_config_radioButton);
        customRadio = view.findViewById(R.id.custom_config_radioButton);
        pathView = view.findViewById(R.id.path_config_view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners go on before checkVersion, so its setChecked call reaches onCheckedChanged and
        // fills the fields.
        onClick();
        // SP_FIRST is written only while it has no value, so later starts leave it alone.
        if("".equals(getSharedPef().getString(Constant.SP_FIRST, ""))) {
            Map<String, String> map = new HashMap<>();
            map.put(Constant.SP_FIRST, "false");
            editSharedPef(map);
        }
        checkVersion();
    }

    /**
     * Checks the button matching the stored version string; with none stored, nothing is checked.
     * A value equal to none of the custom, apk or jp strings checks play, whether it is the play
     * string or any other text.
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
    public void onStop() {
        super.onStop();
        // Saving on stop keeps the last selection however the user leaves the screen, also for the
        // directory picker, so that onStart's checkVersion() finds it on the way back.
        save();
    }

    private void onClick() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hiding the path row, title and button first leaves only the custom case to show
                // them.
                pathTitle.setVisibility(View.GONE);
                pathView.setVisibility(View.GONE);
                chooser.setVisibility(View.GONE);
                switch (checkedId) {

                    case R.id.play_config_radioButton:
                        source = Constant.PLAY_SOURCE_PATH;
                        backup = Constant.PLAY_BACKUP_PATH;
                        version = getResources().getString(R.string.version_play);
                        break;
                    case R.id.apk_config_radioButton:
                        source = Constant.APK_SOURCE_PATH;
                        backup = Constant.APK_BACKUP_PATH;
                        version = getResources().getString(R.string.version_apk);
                        break;
                    case R.id.jp_config_radioButton:
                        source = Constant.JP_SOURCE_PATH;
                        backup = Constant.JP_BACKUP_PATH;
                        version = getResources().getString(R.string.version_jp);
                        break;
                    case R.id.custom_config_radioButton:
                        pathTitle.setVisibility(View.VISIBLE);
                        pathView.setVisibility(View.VISIBLE);
                        // The row shows the stored custom path or an empty string. Here source
                        // falls back to PLAY_SOURCE_PATH when no custom path is stored.
                        path.setText(getSharedPef().getString(Constant.SP_CUSTOM, ""));
                        chooser.setVisibility(View.VISIBLE);
                        source = getSharedPef().getString(Constant.SP_CUSTOM, Constant.PLAY_SOURCE_PATH);
                        backup = Constant.CUSTOM_BACKUP_PATH;
                        version = getResources().getString(R.string.version_custom);
                        break;
                }
            }
        });

        chooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the path last selected in DirectoryActivity, through DirectoryCache, and
                // stores it as the custom path. Until a file is picked there is nothing to store.
                if (DirectoryCache.getSelectedFile() == null) {
                    return;
                }
                // The picked path is stored under SP_CUSTOM and then read back into source, so
                // source ends up with what the preferences return.
                source = DirectoryCache.getSelectedFile().getPath();
                Map<String, String> map = new HashMap<String, String>();
                map.put(Constant.SP_CUSTOM, source);
                editSharedPef(map);
                source = getSharedPef().getString(Constant.SP_CUSTOM, Constant.JP_SOURCE_PATH);
                showMsg(getView(), getResources().getString(R.string.save_success));
            }
        });

        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's choice is not applied on return; it waits in DirectoryCache until
                // the button is tapped.
                startActivity(new Intent(getActivity(), DirectoryActivity.class));
            }
        });
    }

    /**
     * Writes all three fields in one editSharedPef call; runs from onStop, including when
     * DirectoryActivity covers the screen.
     */
    private void save() {
        Map<String, String> map = new HashMap<>();
        map.put(Constant.SP_SOURCE, source);
        map.put(Constant.SP_BACKUP, backup);
        map.put(Constant.SP_VERSION, version);
        editSharedPef(map);
    }
}
