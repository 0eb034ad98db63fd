/*
 * Hosts the file browser. Every start puts a fresh DirectoryFragment in the content view, and the
 * back key moves up one folder through the shared DirectoryCache until the current path has no
 * parent.
 */
package com.telmerel.msaccount.directory;

import android.os.Bundle;

import com.telmerel.msaccount.BaseActivity;
import com.telmerel.msaccount.R;

import java.io.File;

/**
 * 選取檔案頁面
 */
public class DirectoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_base);
    }

    @Override
    protected void onStart() {
        super.onStart();
        replaceFragment(R.id.content, new DirectoryFragment(), "DirectoryFragment", false);
    }

    @Override
    public void onBackPressed() {
        File file = DirectoryCache.getNowFile();
        // A null parent means the current path is a filesystem root, so back closes the screen
        // instead of climbing.
        if (file.getParent() == null){
            finish();
        }else{
            DirectoryCache.setFileList(file.getParentFile().listFiles());
            DirectoryCache.setNowFile(file.getParentFile());
            replaceFragment(R.id.content, new DirectoryFragment(), "DirectoryFragment", false);
        }

    }
}
