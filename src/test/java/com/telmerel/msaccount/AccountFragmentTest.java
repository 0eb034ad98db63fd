/*
 * Drives AccountFragment through Screen under Robolectric with real files in a temporary folder.
 * Each test starts with a game folder holding both save files, and with preferences that mark the
 * first start done and point source and backup at those folders. The tests back up, restore,
 * rename and sort, then check the files on disk, the list rows and the stored use counts.
 */
package com.telmerel.msaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File source;
    private File backup;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws IOException {
        source = folder.newFolder("game");
        // Only a path is made here, so creating the folder is left to the app's own listing and
        // copying.
        backup = new File(folder.getRoot(), "backup");
        write(Constant.DATA10, "first 10");
        write(Constant.DATA13, "first 13");
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        // A non-empty SP_FIRST makes MainActivity open the account screen instead of the settings
        // screen.
        preferences.edit().putString(Constant.SP_FIRST, "false").putString(Constant.SP_SOURCE, source.getPath())
                .putString(Constant.SP_BACKUP, backup.getPath()).apply();
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(source, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads the adapter's items instead of drawn rows, so the order checked is the sorted list
     * itself.
     */
    private static List<String> rows(Screen screen) {
        ListView list = screen.activity().findViewById(R.id.account_listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static Screen backUp(Screen screen, String name) {
        return screen.click("備份目前帳號").type(name).click("確定");
    }

    @Test
    public void backsUpTwoAccountsAndRestoresOne() throws IOException {
        Screen screen = backUp(new Screen(), "first");
        assertTrue(screen.text().contains("備份成功"));
        write(Constant.DATA10, "second 10");
        write(Constant.DATA13, "second 13");
        backUp(screen, "second");
        assertEquals(2, rows(screen).size());
        // The first backup still holds the first contents after the source changed, so the backup
        // was copied when it was made.
        assertEquals("first 10", read(new File(backup, "first/" + Constant.DATA10)));

        // Tapping the row restores it: the source holds the first contents again, and that
        // backup's use count becomes 1.
        screen.click("first");
        assertTrue(screen.text().contains("切換成功"));
        assertEquals("first 10", read(new File(source, Constant.DATA10)));
        assertEquals("first 13", read(new File(source, Constant.DATA13)));
        assertEquals(1, preferences.getInt(Constant.SP_USE_COUNT + "first", 0));
    }

    @Test
    public void sortsByTheStoredOrder() {
        long now = System.currentTimeMillis();
        String[] names = {"b", "c", "a"};
        for (int i = 0; i < names.length; i++) {
            File account = new File(backup, names[i]);
            // Times 300, 200 and 100 seconds ago make b the oldest folder and a the newest.
            assertTrue(account.mkdirs() && account.setLastModified(now - 100000 * (3 - i)));
        }
        // Counts c=5, a=2 and b=0 make the default LFU order c, a, b.
        preferences.edit().putInt(Constant.SP_USE_COUNT + "c", 5).putInt(Constant.SP_USE_COUNT + "a", 2).apply();

        Screen screen = new Screen();
        assertEquals(Arrays.asList("c", "a", "b"), rows(screen));
        assertEquals(Arrays.asList("a", "b", "c"), rows(screen.option("名稱 A → Z")));
        assertEquals(Arrays.asList("c", "b", "a"), rows(screen.option("名稱 Z → A")));
        assertEquals(Arrays.asList("b", "c", "a"), rows(screen.option("建立日期 舊 → 新")));
        assertEquals(Arrays.asList("a", "c", "b"), rows(screen.option("建立日期 新 → 舊")));
        assertEquals(Constant.SP_SORT_CREATE_DATE_REVERSE_ORDER, preferences.getString(Constant.SP_SORT, ""));
        // The last choice is stored, so a freshly started Screen opens already sorted newest
        // first.
        assertEquals(Arrays.asList("a", "c", "b"), rows(new Screen()));
        assertEquals(Arrays.asList("c", "a", "b"), rows(screen.option("最常使用")));
    }

    @Test
    public void emptyNameSavesNothingAndRenameKeepsTheCount() {
        // An empty name is refused with a message, and nothing at all is written into the backup
        // folder.
        Screen screen = backUp(new Screen(), "");
        assertTrue(screen.text().contains("名稱不可空白"));
        assertEquals(0, backup.list().length);

        // Backs up, restores once so the count is 1, then renames; the count must follow the new
        // name.
        backUp(screen, "old").click("old").longClick("old").type("new").click("確定");
        assertEquals(Arrays.asList("new"), rows(screen));
        assertEquals(1, preferences.getInt(Constant.SP_USE_COUNT + "new", 0));
        assertTrue(new File(backup, "new/" + Constant.DATA10).exists());

        // A folder that already exists under the target name, with content inside, makes the
        // rename fail.
        assertTrue(new File(backup, "taken/x").mkdirs());
        screen.longClick("new").type("taken").click("確定");
        assertTrue(screen.text().contains("重新命名失敗"));
    }
}
