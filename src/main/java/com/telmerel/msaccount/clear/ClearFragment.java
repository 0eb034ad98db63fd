/*
 * Screen that deletes the game's stored data files from a chosen data directory on a rooted
 * device. Each onStart reads the directory path and version label from the activity's preferences,
 * then checks that the directory exists and that root access works; either failure hides the
 * button and shows a note. The button runs a background task deleting data10.bin, data13.bin, the
 * files folder and the shared_prefs folder, with a progress bar meanwhile and a message
 * afterwards. Ads are resumed, paused and destroyed along with the fragment.
 */
package com.telmerel.msaccount.clear;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerel.msaccount.BaseFragment;
import com.telmerel.msaccount.R;
import com.telmerel.msaccount.utils.AdMobHelper;
import com.telmerel.msaccount.utils.FileUtils;
import com.telmerel.msaccount.utils.LinuxCommander;

import java.io.File;

import static com.telmerel.msaccount.Constant.CHMOD;
import static com.telmerel.msaccount.Constant.DATA10;
import static com.telmerel.msaccount.Constant.DATA13;
import static com.telmerel.msaccount.Constant.FILES;
import static com.telmerel.msaccount.Constant.SHARED_PREFS;
import static com.telmerel.msaccount.Constant.SP_SOURCE;
import static com.telmerel.msaccount.Constant.SP_VERSION;

public class ClearFragment extends BaseFragment {
    /**
     * Directory to clean, re-read from preferences on each onStart; an empty string when none has
     * been saved.
     */
    private String source;

    private AdMobHelper adMobHelper;

    /**
     * Kept only so onDestroyView can cancel a run still in progress.
     */
    private AsyncTask asyncTask;

    private TextView version, note;
    private Button clearButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clear, container, false);
        adMobHelper = new AdMobHelper(view);

        getAppBar().setTitle(R.string.clear_account);
        version = view.findViewById(R.id.version_clear_textView);
        note = view.findViewById(R.id.note_clear);
        clearButton = view.findViewById(R.id.clear_button);
        progressBar = view.findViewById(R.id.clear_progressBar);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reading here rather than once in onCreateView picks up a source changed on another
        // screen when this one returns.
        source = getSharedPef().getString(SP_SOURCE, "");
        version.setText(getSharedPef().getString(SP_VERSION, ""));
        checkSource();
        // Setting the listener again replaces the earlier one, so repeated starts still leave a
        // single click handler.
        onClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        adMobHelper.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        adMobHelper.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (asyncTask != null && !asyncTask.isCancelled()) {
            // cancel(true) interrupts the worker and stops onPostExecute from running, so no view
            // or resource lookups happen after the view is gone.
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adMobHelper.destroy();
    }

    private void checkSource() {
        // A missing source and missing root access show the same note with the button hidden,
        // differing only in the text.
        if (!FileUtils.isExist(source)) {
            progressBar.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            note.setVisibility(View.VISIBLE);
            note.setText(getResources().getString(R.string.no_source));
            Animation a = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            note.startAnimation(a);
        } else {
            checkRoot();
        }
    }

    private void checkRoot() {
        // && short-circuits, so when the chmod command fails the folder test is skipped; chmod
        // runs first so the folder test can write inside the directory.
        if (LinuxCommander.input(CHMOD + source) && isRoot()) {
            hideLoading();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            note.setVisibility(View.VISIBLE);
            note.setText(getResources().getString(R.string.no_root));
            Animation a = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            note.startAnimation(a);
        }
    }

    // Being able to create a folder inside the game's data directory proves root access
    private boolean isRoot() {
        File file = new File(source + "/root");
        // exists() comes first because mkdir() returns false for a folder already there, which a
        // previous check leaves behind.
        return file.exists() || file.mkdir();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        note.setVisibility(View.INVISIBLE);
        clearButton.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
        note.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        note.startAnimation(a);
    }

    private void onClick() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
    }

    /**
     * Each click builds and starts a new task, replacing the stored reference; onPreExecute runs
     * on the main thread before the deletions begin.
     */
    private void clear() {
        asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Deletes run one after another on the worker thread, each as a path under source.
                FileUtils.delete(source + "/" + DATA10);
                FileUtils.delete(source + "/" + DATA13);
                FileUtils.delete(source + "/" + FILES);
                FileUtils.delete(source + "/" + SHARED_PREFS);
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // getView() may return null here, in which case showMsg falls back to a Toast.
                showMsg(getView(), getResources().getString(R.string.clear_success));
                hideLoading();
            }
        }.execute();
    }
}
