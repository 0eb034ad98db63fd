/*
 * Checks the clear-account screen opened from the drawer. With a game folder that exists, clicking
 * "清除" must delete the account files and folders, keep unrelated entries and report success; with
 * a folder that is missing, a no-folder message must show and the clear button must be hidden.
 * Each test writes the "MainActivity" preferences before it builds the Screen, so the fragment
 * reads the prepared source path and version when it starts.
 */
package com.telmerel.msaccount.clear;

import android.content.Context;
import android.view.View;

import com.telmerel.msaccount.Constant;
import com.telmerel.msaccount.R;
import com.telmerel.msaccount.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClearFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * apply() runs before new Screen(), so the activity already sees these values when it opens.
     * The first-run flag is set to "false", and "日版" is given as the version label, which the
     * clear screen must display.
     */
    private Screen clearScreen(String source) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putString(Constant.SP_FIRST, "false").putString(Constant.SP_SOURCE, source)
                .putString(Constant.SP_VERSION, "日版").apply();
        return new Screen().drawer("清除帳號");
    }

    @Test
    public void clearDeletesTheAccountsFiles() throws IOException {
        File source = folder.newFolder("game");
        // The account items are two data files, a files/a folder and a folder under SHARED_PREFS.
        // mkdirs creates the missing parents of these nested paths.
        assertTrue(new File(source, Constant.DATA10).createNewFile() && new File(source, Constant.DATA13).createNewFile());
        assertTrue(new File(source, "files/a").mkdirs() && new File(source, Constant.SHARED_PREFS + "/b").mkdirs());
        assertTrue(new File(source, "keep.txt").createNewFile());

        Screen screen = clearScreen(source.getPath()).click("清除");
        assertTrue(screen.text().contains("日版"));
        assertTrue(screen.text().contains("清除成功"));
        // File.list gives no fixed order, so the names are sorted through a TreeSet before they
        // are compared. Only keep.txt and "root" may remain.
        assertArrayEquals(new String[]{"keep.txt", "root"}, new TreeSet<>(Arrays.asList(source.list())).toArray());
    }

    @Test
    public void missingSourceShowsNoSourceAndHidesTheButton() {
        Screen screen = clearScreen(new File(folder.getRoot(), "none").getPath());
        assertTrue(screen.text().contains("找不到遊戲資料夾"));
        // INVISIBLE, not GONE, is expected, so the hidden button still keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, screen.activity().findViewById(R.id.clear_button).getVisibility());
    }
}
