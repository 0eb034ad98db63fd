/*
 * Base activity that sets up a toolbar and navigation drawer, swaps fragments into one content
 * container and offers helpers for preferences, connectivity and messages. init must run first,
 * because it inflates the layout and caches the drawer and navigation view that
 * setupNavigationView and openDrawer dereference. Drawer picks replace the content fragment
 * without a back-stack entry, while other replaceFragment callers may add one. onBackPressed pops
 * entries while two or more remain and closes the activity otherwise.
 */
package com.telmerel.msaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.telmerel.msaccount.account.AccountFragment;
import com.telmerel.msaccount.clear.ClearFragment;
import com.telmerel.msaccount.configure.ConfigFragment1;
import com.telmerel.msaccount.directory.DirectoryFragment;
import com.telmerel.msaccount.stage.StageFragment;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    /**
     * setContentView has to come first, because the toolbar, drawer and navigation view are looked
     * up in the inflated layout and would be null before it.
     */
    public void init(int layout) {
        setContentView(layout);
        setSupportActionBar(findViewById(R.id.toolbar));
        drawerLayout = findViewById(R.id.navigation_drawer);
        navigationView = findViewById(R.id.navigation_view);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With zero or one entry the activity finishes instead of popping, so a single stacked
        // entry is never popped back to the fragment beneath it.
        if (fm.getBackStackEntryCount() < 2) {
            finish();
        } else {
            fm.popBackStack();
        }
    }

    /**
     * Only the indicator drawable changes; this does not make the home button visible.
     */
    public void setHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
    }

    public void setHomeAsDrawer() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
        }
    }

    /**
     * The tag names the fragment for find-by-tag and, when stacking, the back-stack entry, so one
     * back press undoes exactly this replacement.
     */
    public void replaceFragment(int content, Fragment to, String tag, boolean isAddToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(content, to, tag);
        if (isAddToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commit();
        // commit() only schedules the transaction, so this count is taken before the new entry is
        // added.
        Log.d(TAG, "BackStack has " + fm.getBackStackEntryCount() + " transition");
    }

    public void clearFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // A null name with the inclusive flag pops every entry; the pop is also asynchronous, so
        // the logged count still includes them.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Log.d(TAG, "Clear " + fm.getBackStackEntryCount() + " transition from BackStack");
    }

    public SharedPreferences getSharedPef() {
        // getPreferences uses a file private to this activity class, so fragments hosted by the
        // same activity class read the same values.
        return getPreferences(MODE_PRIVATE);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    public void showMsg(View parentView, String msg) {
        if (parentView == null) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            Snackbar.make(parentView, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    public void setupNavigationView(int selectedMenuItem) {
        // Ids listed here are hidden on each setup; with the backup item listed, its case below
        // cannot be reached by a tap.
        int[] invisibleMenuItems = {
                R.id.backup_menu
        };
        Menu menu = navigationView.getMenu();
        if (invisibleMenuItems.length > 0) {
            for (int id : invisibleMenuItems) {
                // findItem returns null for an id absent from the menu, so every listed id and
                // selectedMenuItem must exist in the navigation menu.
                menu.findItem(id).setVisible(false);
            }
        }
        menu.findItem(selectedMenuItem).setChecked(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                // The drawer closes before the swap; each pick builds a fresh fragment and adds no
                // back-stack entry.
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.account_menu:
                        replaceFragment(R.id.content, new AccountFragment(), "AccountFragment", false);
                        break;
                    case R.id.clear_menu:
                        replaceFragment(R.id.content, new ClearFragment(), "ClearFragment", false);
                        break;
                    case R.id.stage_menu:
                        replaceFragment(R.id.content, new StageFragment(), "StageFragment", false);
                        break;
                    case R.id.backup_menu:
                        replaceFragment(R.id.content, new DirectoryFragment(), "DirectoryFragment", false);
                        break;
                    case R.id.setting_menu:
                        replaceFragment(R.id.content, new ConfigFragment1(), "ConfigFragment1", false);
                        break;
                    default:
                        break;
                }
                // Returning true marks the event handled and keeps the tapped item shown as
                // selected.
                return true;
            }
        });
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
