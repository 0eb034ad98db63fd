/*
 * Shows one folder from DirectoryCache as a list. Opening a folder updates the cache and then
 * swaps in a new instance of this fragment, whose onStart reads the new state. Tapping a file only
 * records it as the selected file, and the back row or back key moves to the parent.
 */
package com.telmerel.msaccount.directory;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerel.msaccount.BaseFragment;
import com.telmerel.msaccount.R;

import java.io.File;

/**
 * 顯示本地端檔案列表
 */
public class DirectoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View back;
    private TextView now;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        this.recyclerView = view.findViewById(R.id.directory_recyclerView);
        this.back = view.findViewById(R.id.directory_back_view);
        this.now = view.findViewById(R.id.directory_now_textView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setHomeAsUp();

//        第一次進入時，抓取根目錄檔案
        if (DirectoryCache.getNowFile() == null) {
            DirectoryCache.setFileList(
                    new File(Environment.getExternalStorageDirectory().getPath()).listFiles());
            DirectoryCache.setNowFile(
                    new File(Environment.getExternalStorageDirectory().getPath()));
        }
        File file = DirectoryCache.getNowFile();
        // At a root path the back row is hidden, since going up would need a parent folder that
        // does not exist.
        if (file.getParent() == null) {
            back.setVisibility(View.GONE);
        }

        setRecyclerView();
    }

    private void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DirectoryAdapter adapter = new DirectoryAdapter(DirectoryCache.getFileList(), new DirectoryAdapter.Callback() {
            @Override
            public void onClick(int position) {
                // The position indexes the cache's list, the same array given to the adapter
                // above, so a row and its file line up.
                File file = DirectoryCache.getFileList()[position];
//                如果點擊的物件不為資料夾
                if (!file.isDirectory()) {
//                    將檔案存到快取存檔案
                    DirectoryCache.setSelectedFile(file);
                } else {
//                    資料夾，進入點擊的檔案
                    DirectoryCache.setFileList(file.listFiles());
                    DirectoryCache.setNowFile(file);
                    replaceFragment(R.id.content, new DirectoryFragment(), "DirectoryFragment", false);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Does the same parent step as DirectoryActivity.onBackPressed; the row is only visible
        // when a parent exists.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                回退上一層
                File file = DirectoryCache.getNowFile();
                DirectoryCache.setFileList(file.getParentFile().listFiles());
                DirectoryCache.setNowFile(file.getParentFile());
                replaceFragment(R.id.content, new DirectoryFragment(), "DirectoryFragment", false);
            }
        });
        now.setText(DirectoryCache.getNowFile().getPath());
    }
}
