/*
 * Loads a stage schedule from the web on a background task into StageCache and lists each stage's
 * name, time and monster image. Tapping a row fetches that stage's material list on a second task
 * and shows it in an AlertDialogFragment. The adapter reads StageCache on every call instead of
 * keeping its own copy, so it is attached only after the load finishes. One field holds the latest
 * task so that view teardown can cancel it.
 */
package com.telmerel.msaccount.stage;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telmerel.msaccount.BaseFragment;
import com.telmerel.msaccount.R;
import com.telmerel.msaccount.dialog.AlertDialogFragment;
import com.telmerel.msaccount.utils.ImageUtils;
import com.telmerel.msaccount.utils.ViewHolder;

import java.io.IOException;

/**
 * 顯示召喚時間清單
 */
public class StageFragment extends BaseFragment {
    private ListView listView;
    private ProgressBar progressBar;

    /**
     * Initialised in onCreateView with the activity, before any row asks it for an image.
     */
    private ImageUtils imageUtils;

    /**
     * Holds whichever task was started last; starting the material task replaces the reference to
     * the stage task.
     */
    private AsyncTask asyncTask;

    private StageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stage, container, false);
        getAppBar().setTitle(R.string.stage_time);
        listView = view.findViewById(R.id.stage_listView);
        progressBar = view.findViewById(R.id.stage_progressBar);

//        初始化Volley加載圖片方法
        imageUtils = ImageUtils.getInstance();
        imageUtils.init(getActivity());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is created before the load starts because onPostExecute attaches this same
        // instance.
        adapter = new StageAdapter();
        getStageTimeInBackground();
        getMonsterInfo();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so its UI steps do not
        // touch views that are being torn down.
        if (asyncTask != null && !asyncTask.isCancelled()){
            asyncTask.cancel(true);
        }
    }



    /**
     * 顯示讀取中圖示，暫時隱藏list物件
     */
    private void showLoading() {
        // INVISIBLE keeps the list's space in the layout while the spinner shows.
        listView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 結束讀取圖示，顯示list物件
     */
    private void hideLoading() {
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void getStageTimeInBackground() {
        // Without a network only a message is shown and no adapter is attached, so the list stays
        // empty until the next onStart.
        if (!isNetworkAvailable()) {
            showMsg(getView(), getResources().getString(R.string.no_connection));
        } else {
            asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
//                        取得列表内容
                        StageCache.setStageModels(StageParser.parserHTML());
                    } catch (IOException e) {
                        // An IOException leaves StageCache as it was, null on a first run, and the
                        // adapter then reports zero rows.
                        e.printStackTrace();
                    }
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
                    hideLoading();
                    // The adapter is attached only now, after doInBackground has filled
                    // StageCache, so getCount sees the new list.
                    listView.setAdapter(adapter);
                }
            }.execute();
        }
    }


    private void getMonsterInfo() {
        // This only wires up taps; nothing is fetched until a row is tapped, and rows exist only
        // once the adapter is attached.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getMonsterInfoInBackground(position);
            }
        });
    }

    private void getMonsterInfoInBackground(final int position) {
        if (!isNetworkAvailable()) {
            showMsg(getView(), getResources().getString(R.string.no_connection));
        } else {
            // A one-element array lets the anonymous task create the dialog in onPreExecute and
            // dismiss it in onPostExecute, since a captured local cannot be reassigned.
            final ProgressDialog[] progressDialog = new ProgressDialog[1];
            asyncTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String infoText;
                    try {
                        // The result starts with a heading string and adds each material on its
                        // own line; entries A and B give the heading, then A, then B.
                        infoText = getResources().getString(R.string.can_be_material);
                        // position is the tapped row, which indexes the same StageCache list the
                        // adapter displays.
                        StageCache.setMonsterInfoList(StageParser.parserMonsterInfo(StageCache.getStageModels().get(position)));
                        for (String s : StageCache.getMonsterInfoList()) {
                            infoText = infoText + "\n" + s;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a connection or parse failure the whole text is replaced by the
                        // no-data string.
                        infoText = getResources().getString(R.string.no_data);
                    }
                    return infoText;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog[0] = new ProgressDialog(getActivity());
                    progressDialog[0].setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog[0].setMessage(getResources().getString(R.string.loading));
                    progressDialog[0].setCancelable(false);
                    progressDialog[0].show();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    progressDialog[0].dismiss();
                    AlertDialogFragment alertDialogFragment = AlertDialogFragment
                            .newInstance(s, getResources().getString(R.string.material_list));
                    // Shown through the activity's fragment manager, so the dialog belongs to the
                    // activity rather than to this fragment.
                    alertDialogFragment.show(getActivity().getSupportFragmentManager(), "");
                }
            }.execute();
        }
    }

    public class StageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
//            讀取失敗時列表為空
            if (StageCache.getStageModels() == null) {
                return 0;
            }
            return StageCache.getStageModels().size();
        }

        @Override
        public Object getItem(int position) {
            return StageCache.getStageModels().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.list_stage, parent, false);
            }
            NetworkImageView image = ViewHolder.hold(convertView, R.id.list_stage_networkImageView);
            TextView name = ViewHolder.hold(convertView, R.id.name_list_stage_textView);
            TextView time = ViewHolder.hold(convertView, R.id.time_list_stage_textView);

            name.setText(StageCache.getStageModels().get(position).getStageInfo());
            time.setText(StageCache.getStageModels().get(position).getStageTime());
            // The URL was built by StageParser from the monster number and is passed with the view
            // to ImageUtils.getImg.
            imageUtils.getImg(StageCache.getStageModels().get(position).getMonsterImg(), image);

            return convertView;
        }
    }


}
