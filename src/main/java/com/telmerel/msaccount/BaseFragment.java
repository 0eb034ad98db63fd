/*
 * Fragment-side copy of the activity helpers, reaching the host through getActivity() so
 * subclasses can set the app bar, swap fragments in the host's manager, use the host's private
 * preferences, check connectivity and show messages. Each method needs the fragment attached to an
 * AppCompatActivity, since getActivity() is null when detached and the casts fail for other hosts.
 * editSharedPef writes to the same preferences file that getSharedPef reads.
 */
package com.telmerel.msaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.Map;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseActivity";

    public ActionBar getAppBar() {
        // getSupportActionBar returns null when the host has set no action bar, so callers should
        // expect null.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public void setHomeAsUp() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
    }

    public void setHomeAsDrawer() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
        }
    }

    public void replaceFragment(int content, Fragment to, String tag, boolean isAddToBackStack) {
        // Uses the activity's manager, not the child manager, so replacing the container that
        // holds this fragment replaces this fragment itself.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(content, to, tag);
        if (isAddToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
        Log.d(TAG, "BackStack has " + fm.getBackStackEntryCount() + " transition");
    }

    public void clearFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Log.d(TAG, "Clear " + fm.getBackStackEntryCount() + " transition from BackStack");
    }

    public SharedPreferences getSharedPef() {
        // getPreferences keys the file by the activity class, so this matches the activity's
        // getSharedPef when hosted by that activity.
        return getActivity().getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * All entries go into one editor and apply() saves them as one batch; a null value removes
     * that key, and an empty map changes nothing.
     */
    public void editSharedPef(Map<String, String> data) {
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        for (String key : data.keySet()) {
            editor.putString(key, data.get(key));
        }
        editor.apply();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    public void showMsg(View parentView, String msg) {
        // Toast needs only a context, so it serves when no view exists for a Snackbar to attach
        // to.
        if (parentView == null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            Snackbar.make(parentView, msg, Snackbar.LENGTH_LONG).show();
        }
    }
}
