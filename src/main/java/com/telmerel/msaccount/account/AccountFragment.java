/*
 * Backs up and switches game accounts by copying the two save files DATA10 and DATA13 between the
 * source folder and named subfolders of the backup folder. Both paths are reread from shared
 * preferences on every start. onStart shows the list only after the source exists and root works.
 * loadList rebuilds the list on a background task in the stored sort order, and copy and rename
 * both end in loadList so the list follows every change. Use counts live in preferences under
 * SP_USE_COUNT plus the backup name, so a restore adds one and a rename moves the count.
 */
package com.telmerel.msaccount.account;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerel.msaccount.BaseFragment;
import com.telmerel.msaccount.R;
import com.telmerel.msaccount.utils.AdMobHelper;
import com.telmerel.msaccount.utils.FileUtils;
import com.telmerel.msaccount.utils.LinuxCommander;
import com.telmerel.msaccount.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import static com.telmerel.msaccount.Constant.CHMOD;
import static com.telmerel.msaccount.Constant.DATA10;
import static com.telmerel.msaccount.Constant.DATA13;
import static com.telmerel.msaccount.Constant.SP_BACKUP;
import static com.telmerel.msaccount.Constant.SP_SORT;
import static com.telmerel.msaccount.Constant.SP_SORT_CREATE_DATE;
import static com.telmerel.msaccount.Constant.SP_SORT_CREATE_DATE_REVERSE_ORDER;
import static com.telmerel.msaccount.Constant.SP_SORT_LFU;
import static com.telmerel.msaccount.Constant.SP_SORT_NAME;
import static com.telmerel.msaccount.Constant.SP_SORT_NAME_REVERSE_ORDER;
import static com.telmerel.msaccount.Constant.SP_SOURCE;
import static com.telmerel.msaccount.Constant.SP_USE_COUNT;

/**
 * 備份及切換遊戲帳號
 */
public class AccountFragment extends BaseFragment {
    /**
     * Game folder whose two save files are copied out on backup and overwritten on restore; empty
     * when SP_SOURCE was never stored.
     */
    private String source;
    /**
     * Parent folder of the backups, one subfolder per backup named as the user typed it.
     */
    private String backup;

    private AdMobHelper adMobHelper;

    /**
     * Holds only the most recently started list or copy task, because each new task overwrites it;
     * onDestroyView cancels just that one.
     */
    private AsyncTask asyncTask;

    private TextView note;
    private ListView listView;
    private Button backupButton;
    private ProgressBar progressBar;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        adMobHelper = new AdMobHelper(view);

        getAppBar().setTitle(R.string.account);
        note = view.findViewById(R.id.note_account);
        listView = view.findViewById(R.id.account_listView);
        backupButton = view.findViewById(R.id.backup_button);
        progressBar = view.findViewById(R.id.account_progressBar);
        // Starts empty; loadList's onPostExecute fills it on the main thread with clear and
        // addAll.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read here rather than in onCreateView, so a preference changed while the fragment was
        // stopped applies the next time it starts.
        source = getSharedPef().getString(SP_SOURCE, "");
        backup = getSharedPef().getString(SP_BACKUP, "");
        checkSource();
        // Listeners are set again on each start, and each new listener replaces the previous one.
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
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a task that finishes
        // late never touches the adapter or shows a message after the view is gone.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adMobHelper.destroy();
    }

    /**
     * The list, the button and the sort menu appear only once the source folder exists and root
     * access is proven, as in ClearFragment.
     */
    private void checkSource() {
        if (!FileUtils.isExist(source)) {
            showNote(R.string.no_source);
        } else if (LinuxCommander.input(CHMOD + source) && isRoot()) {
            // The sort menu is offered only in this branch, so a missing source folder or missing
            // root leaves no sort items in the toolbar.
            setHasOptionsMenu(true);
            loadList();
        } else {
            showNote(R.string.no_root);
        }
    }

    /**
     * Checks write access to source by finding or creating a root subfolder there; a folder left
     * by an earlier run counts as a pass without any new write.
     */
    private boolean isRoot() {
        File file = new File(source + "/root");
        return file.exists() || file.mkdir();
    }

    /**
     * Swaps the whole screen for one message; the list, button and spinner stay hidden until a
     * later start reaches loadList.
     */
    private void showNote(int msg) {
        progressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        backupButton.setVisibility(View.INVISIBLE);
        note.setVisibility(View.VISIBLE);
        note.setText(getResources().getString(msg));
    }

    /**
     * Hides the list and the backup button while a task runs, so no second backup, restore or
     * rename can be started from them until hideLoading.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        backupButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Called only from loadList's onPostExecute. After a copy, the controls return only once the
     * refreshed list is in, because copy chains into loadList.
     */
    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        backupButton.setVisibility(View.VISIBLE);
    }

    private void onClick() {
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null name makes the dialog create a new backup instead of renaming one.
                showNameDialog(null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap restores the tapped backup into the source folder.
                restore(adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showNameDialog(adapter.getItem(position));
                // Returning true consumes the long press, so the tap listener does not also run a
                // restore.
                return true;
            }
        });
    }

    /**
     * 讀取備份資料夾列表，依設定的方式排序
     */
    private void loadList() {
        final SharedPreferences sp = getSharedPef();
        asyncTask = new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                ArrayList<String> names = new ArrayList<>();
                // A null result leaves the list empty rather than failing the task.
                String[] files = FileUtils.getListAndMkdirs(backup);
                if (files != null) {
                    for (String name : files) {
                        // Only subfolders count as backups; plain files lying in the backup folder
                        // are skipped.
                        if (new File(backup, name).isDirectory()) {
                            names.add(name);
                        }
                    }
                }
                // The order is read once per load and falls back to SP_SORT_LFU when nothing is
                // stored.
                final String order = sp.getString(SP_SORT, SP_SORT_LFU);
                Collections.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        switch (order) {
                            case SP_SORT_NAME:
                                // Case is ignored, so "a" sorts before "B".
                                return a.compareToIgnoreCase(b);
                            case SP_SORT_NAME_REVERSE_ORDER:
                                return b.compareToIgnoreCase(a);
                            case SP_SORT_CREATE_DATE:
                                // The folder's last-modified time serves as its creation date;
                                // oldest first here, newest first in the next case.
                                return Long.compare(new File(backup, a).lastModified(), new File(backup, b).lastModified());
                            case SP_SORT_CREATE_DATE_REVERSE_ORDER:
                                return Long.compare(new File(backup, b).lastModified(), new File(backup, a).lastModified());
                            default:
                                // Used for LFU and any unknown value: the higher use count comes
                                // first, with a missing count read as 0. For example, counts c=5,
                                // a=2 and b=0 give c, a, b. Collections.sort is stable, so equal
                                // counts keep the order the listing returned.
                                return sp.getInt(SP_USE_COUNT + b, 0) - sp.getInt(SP_USE_COUNT + a, 0);
                        }
                    }
                });
                return names;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected void onPostExecute(ArrayList<String> names) {
                super.onPostExecute(names);
                // Runs on the main thread, so the adapter is only ever changed there.
                adapter.clear();
                adapter.addAll(names);
                hideLoading();
            }
        }.execute();
    }

    /**
     * 輸入名稱；oldName為null時備份目前帳號，否則重新命名該備份
     */
    private void showNameDialog(final String oldName) {
        final EditText editText = new EditText(getActivity());
        // A new backup starts with a name built from the current time; a rename starts from the
        // old name.
        editText.setText(oldName == null ? TimeUtils.format(System.currentTimeMillis()) : oldName);
        new AlertDialog.Builder(getActivity())
                .setTitle(oldName == null ? R.string.backup_name : R.string.rename)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString();
                        // Only the empty string is refused, so no backup or rename ever targets
                        // the backup folder itself, which is what backup + "/" + "" would name.
                        if ("".equals(name)) {
                            showMsg(getView(), getResources().getString(R.string.empty_name));
                        } else if (oldName == null) {
                            backup(name);
                        } else {
                            rename(oldName, name);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void backup(String name) {
        // countName is null, so making a backup never changes any use count.
        copy(source, backup + "/" + name, R.string.backup_success, null);
    }

    private void restore(String name) {
        // A restore passes the backup's name, so each successful restore counts as one use for the
        // LFU order.
        copy(backup + "/" + name, source, R.string.restore_success, name);
    }

    /**
     * 複製兩個存檔；countName不為null時，成功後記一次該備份的使用次數
     */
    private void copy(final String from, final String to, final int successMsg, final String countName) {
        final SharedPreferences sp = getSharedPef();
        asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Creates the target folder and any missing parents, which a new backup name needs
                // before its files can be written.
                new File(to).mkdirs();
                try {
                    // The two files are copied in order; if DATA13 fails after DATA10 was copied,
                    // the target keeps the new DATA10 while the task returns false.
                    FileUtils.copy(from + "/" + DATA10, to + "/" + DATA10);
                    FileUtils.copy(from + "/" + DATA13, to + "/" + DATA13);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // The count rises only for a restore that succeeded; for example, a backup
                // restored twice before now moves from 2 to 3.
                if (success && countName != null) {
                    sp.edit().putInt(SP_USE_COUNT + countName, sp.getInt(SP_USE_COUNT + countName, 0) + 1).apply();
                }
                showMsg(getView(), getResources().getString(success ? successMsg : R.string.copy_fail));
                // Reloading shows a new backup in the list and brings the list and button back
                // through loadList's hideLoading.
                loadList();
            }
        }.execute();
    }

    private void rename(String oldName, String newName) {
        // A false result leaves folders and counts untouched; the tests show this happening when a
        // folder with the new name already exists.
        if (FileUtils.rename(backup + "/" + oldName, backup + "/" + newName)) {
            SharedPreferences sp = getSharedPef();
            // The count moves with the folder in one edit: the new key takes the old value and the
            // old key is removed, so old=1 becomes new=1.
            sp.edit().putInt(SP_USE_COUNT + newName, sp.getInt(SP_USE_COUNT + oldName, 0))
                    .remove(SP_USE_COUNT + oldName).apply();
            loadList();
        } else {
            showMsg(getView(), getResources().getString(R.string.rename_fail));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sort, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String order;
        // Each sort item maps to one stored order value; any other item goes to the base class
        // unhandled.
        switch (item.getItemId()) {
            case R.id.sort_lfu_menu:
                order = SP_SORT_LFU;
                break;
            case R.id.sort_name_menu:
                order = SP_SORT_NAME;
                break;
            case R.id.sort_name_reverse_order_menu:
                order = SP_SORT_NAME_REVERSE_ORDER;
                break;
            case R.id.sort_create_date_menu:
                order = SP_SORT_CREATE_DATE;
                break;
            case R.id.sort_create_date_reverse_order_menu:
                order = SP_SORT_CREATE_DATE_REVERSE_ORDER;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        Map<String, String> map = new HashMap<>();
        map.put(SP_SORT, order);
        // The choice is saved through editSharedPef, then loadList re-sorts with it, and later
        // starts reuse it, as the sort test checks with a fresh Screen.
        editSharedPef(map);
        loadList();
        return true;
    }
}
