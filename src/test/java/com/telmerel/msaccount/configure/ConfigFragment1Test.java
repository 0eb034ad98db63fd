/*
 * Checks the settings screen against the stored preferences. Picking any of the three preset
 * versions must hide the file prompt, show its label on the clear screen and store that version's
 * source and backup paths. A custom path must not save until a file has been picked in
 * DirectoryActivity. After saving, the picked path is stored as both the custom path and the
 * source path, the backup path is CUSTOM_BACKUP_PATH, and the settings list marks the custom
 * option with "(x)".
 */
package com.telmerel.msaccount.configure;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.telmerel.msaccount.Constant;
import com.telmerel.msaccount.Screen;
import com.telmerel.msaccount.directory.DirectoryActivity;
import com.telmerel.msaccount.directory.DirectoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigFragment1Test {

    @Test
    public void eachVersionStoresItsPathsAndCustomStoresThePickedFile() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        // Each row holds the label clicked in settings, the expected SP_SOURCE and the expected
        // SP_BACKUP.
        String[][] versions = {
                {"台版 (Google Play)", Constant.PLAY_SOURCE_PATH, Constant.PLAY_BACKUP_PATH},
                {"台版 (APK)", Constant.APK_SOURCE_PATH, Constant.APK_BACKUP_PATH},
                {"日版", Constant.JP_SOURCE_PATH, Constant.JP_BACKUP_PATH}};
        Screen screen = new Screen();
        for (String[] version : versions) {
            screen.drawer("設定").click(version[0]);
            assertFalse(screen.text().contains("點此選擇檔案"));
            screen.drawer("清除帳號");
            assertTrue(screen.text().contains(version[0]));
            assertEquals(version[1], preferences.getString(Constant.SP_SOURCE, ""));
            assertEquals(version[2], preferences.getString(Constant.SP_BACKUP, ""));
        }

        // DirectoryCache keeps static state that can carry over from other tests. It is cleared
        // here so that saving without a picked file must not report success.
        DirectoryCache.setNowFile(null);
        DirectoryCache.setSelectedFile(null);
        screen.drawer("設定").click("自訂路徑").click("儲存路徑");
        assertFalse(screen.text().contains("儲存成功"));
        File picked = new File(Environment.getExternalStorageDirectory(), "data10.bin");
        assertTrue(picked.createNewFile());
        screen.drawer("設定").click("自訂路徑").click("點此選擇檔案");
        assertTrue(screen.activity() instanceof DirectoryActivity);
        screen.click("data10.bin");
        // How many back presses it takes to leave the picker depends on how deep it went, so the
        // loop presses back until another activity is on top.
        while (screen.activity() instanceof DirectoryActivity) {
            screen.back();
        }
        screen.click("儲存路徑");
        assertTrue(screen.text().contains("儲存成功"));
        screen.drawer("清除帳號");
        assertTrue(screen.text().contains("自訂路徑"));
        assertEquals(picked.getPath(), preferences.getString(Constant.SP_CUSTOM, ""));
        assertEquals(picked.getPath(), preferences.getString(Constant.SP_SOURCE, ""));
        assertEquals(Constant.CUSTOM_BACKUP_PATH, preferences.getString(Constant.SP_BACKUP, ""));
        // The expected block runs in order: the marked option, a path heading, and the picked
        // path.
        assertTrue(screen.drawer("設定").text().contains("(x) 自訂路徑\n遊戲資料路徑\n" + picked.getPath() + "\n"));
    }
}
