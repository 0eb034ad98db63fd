/*
 * Hosts the app's screens in one content area beside a navigation drawer. On creation it reads
 * SP_FIRST: while the value is empty it passes the settings menu id to setupNavigationView and
 * shows ConfigFragment1, otherwise it does the same with the account menu id and AccountFragment.
 * The action bar's home button opens the drawer instead of navigating up.
 */
package com.telmerel.msaccount;

import android.os.Bundle;
import android.view.MenuItem;

import com.telmerel.msaccount.account.AccountFragment;
import com.telmerel.msaccount.configure.ConfigFragment1;

/**
 * 主頁面：第一次開啟時先到設定頁面，之後開啟帳號頁面
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_base);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHomeAsDrawer();
        // The settings screen writes SP_FIRST the first time it is shown.
        if ("".equals(getSharedPef().getString(Constant.SP_FIRST, ""))) {
            setupNavigationView(R.id.setting_menu);
            replaceFragment(R.id.content, new ConfigFragment1(), "ConfigFragment1", false);
        } else {
            setupNavigationView(R.id.account_menu);
            replaceFragment(R.id.content, new AccountFragment(), "AccountFragment", false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true consumes the home press, so it never reaches
            // super.onOptionsItemSelected as up navigation.
            openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
