/*
 * Drives the file picker that opens from the custom-path setting. It lists external storage,
 * enters a folder, goes up through the ".. 上一層" row, and records a tapped file in the static
 * DirectoryCache. Back must walk up one folder at a time and close the picker only once the
 * current folder is "/". A folder that cannot be listed must show only its path and the up row.
 */
package com.telmerel.msaccount.directory;

import android.os.Environment;

import com.telmerel.msaccount.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DirectoryActivityTest {

    @Test
    public void opensFoldersGoesUpSelectsAFileAndBackGoesUpThenCloses() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "game/inner.bin").getParentFile().mkdirs());
        assertTrue(new File(storage, "game/inner.bin").createNewFile());
        // The static cache is cleared so the picker starts from its default folder, which the next
        // assertion expects to be external storage.
        DirectoryCache.setNowFile(null);
        DirectoryCache.setSelectedFile(null);
        Screen screen = new Screen().drawer("設定").click("自訂路徑").click("點此選擇檔案");
        // The expected text is the app title, the current path, the up row, and then the entries.
        assertTrue(screen.text().startsWith("MS 帳號管理\n" + storage.getPath() + "\n.. 上一層\ngame\n"));

        screen.click("game");
        assertTrue(screen.text().contains(new File(storage, "game").getPath() + "\n.. 上一層\ninner.bin\n"));
        screen.click(".. 上一層");
        assertTrue(screen.text().contains(storage.getPath() + "\n.. 上一層\ngame\n"));
        screen.click("game").click("inner.bin");
        assertEquals(new File(storage, "game/inner.bin"), DirectoryCache.getSelectedFile());

        screen.back();
        assertTrue(screen.text().contains(storage.getPath() + "\n.. 上一層\ngame\n"));
        // Every back press while the folder is below "/" must keep DirectoryActivity open. Only
        // the press made at "/" may close it.
        while (!"/".equals(DirectoryCache.getNowFile().getPath())) {
            screen.back();
            assertTrue(screen.activity() instanceof DirectoryActivity);
        }
        screen.back();
        assertFalse(screen.activity() instanceof DirectoryActivity);
    }

    @Test
    public void aFolderThatCannotBeListedShowsEmpty() {
        File storage = Environment.getExternalStorageDirectory();
        // delete() on a folder succeeds only when the folder is empty. With the folder gone,
        // listing it fails, and the text must end right after the up row.
        assertTrue(storage.delete());
        DirectoryCache.setNowFile(null);
        Screen screen = new Screen().drawer("設定").click("自訂路徑").click("點此選擇檔案");
        assertTrue(screen.text().endsWith("\n" + storage.getPath() + "\n.. 上一層\n"));
    }
}
