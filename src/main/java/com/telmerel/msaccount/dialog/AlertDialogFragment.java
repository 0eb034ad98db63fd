/*
 * Builds a plain message dialog whose text and optional title are carried in the fragment
 * arguments, so it must be created through newInstance for onCreateDialog to find them.
 */
package com.telmerel.msaccount.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * 顯示dialog
 */
public class AlertDialogFragment extends AppCompatDialogFragment {

    public static AlertDialogFragment newInstance(String msg, String title) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("title", title);
        // Storing both strings as arguments lets the framework hand them back when it recreates
        // the fragment, for instance after a rotation.
        fragment.setArguments(bundle);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String msg = getArguments().getString("msg", "");
        String title = getArguments().getString("title", "");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(msg);
        // A missing title falls back to "" above, so the dialog then shows only the message.
        if (!"".equals(title)) {
            alertDialog.setTitle(title);
        }
        return alertDialog.create();
    }
}
