/*
 * Checks the stage-list fragment against StageSite, which serves HTML built from data lines in a
 * temporary file and is reached through the JVM-wide http.proxyHost and http.proxyPort properties.
 * The tests cover the rendered names, recommendations, dates and countdowns, the material list
 * shown after a tap, parsing that fails when a block has no time, and the no-connection path.
 * tearDown clears the proxy properties and stops the server, so a later test never sends requests
 * to a stopped port.
 */
package com.telmerel.msaccount.stage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.telmerel.msaccount.R;
import com.telmerel.msaccount.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import stagesite.StageSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StageFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only serve() assigns this field. It stays null in tests that never serve, which is why
     * tearDown checks it.
     */
    private HttpServer site;

    /** Starts the stage website stand-in on these data lines and points the HTTP proxy at it. */
    private void serve(String... lines) throws IOException {
        // Lines follow StageSite's format: "stage|time|name|monster id" or "material|monster
        // id|text".
        File data = folder.newFile();
        Files.write(data.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port. The real port is then read back from the
        // server's address for the proxy setting.
        site = StageSite.start(data.getPath(), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (site != null) {
            site.stop(0);
        }
    }

    @Test
    public void listsTheStagesAndATapShowsTheMaterials() throws IOException {
        serve("stage|12月17日(四) 20:00 還有 2小時|限時【暗黑大神殿】(極)]推薦光屬性|1234",
                "stage|12月18日(五) 還沒開始|每日【火之試煉】]推薦水屬性|890",
                "material|1234|No.1235 路西法",
                "material|1234|No.1300 米迦勒");
        Screen screen = new Screen().drawer("降臨時間");
        // Waits at most 50 settles for the "[圖]" marker that the test expects once the pictures
        // are in.
        for (int i = 0; i < 50 && !screen.text().contains("[圖]"); i++) {
            screen.settle(); // Volley loads the pictures on threads of its own
        }
        String text = screen.text();
        // The test expects the raw time "12月17日(四) 20:00 還有 2小時" to show as "12/17  四 20:00 2小時",
        // and the recommendation after "]" to show on its own starred line.
        assertTrue(text, text.contains("【暗黑大神殿】 極 \n*推薦光屬性 *\n12/17  四 20:00 2小時\n"));
        assertTrue(text, text.contains("【火之試煉】\n*推薦水屬性 *\n12/18  五  未開\n"));
        assertTrue(text, text.contains("[圖]"));

        // Tapping the first stage's date line must open the materials for monster 1234. Those come
        // from the two material lines whose id is 1234.
        screen.click("12/17  四 20:00 2小時");
        assertTrue(screen.text().contains("素材清單\n可作為以下怪物的神化素材：\nNo.1235 路西法\nNo.1300 米迦勒\n"));
    }

    @Test
    public void aBlockWithoutTimeEmptiesTheListAndNoMaterialGivesNone() throws IOException {
        // The second stage's time field is empty. The expected result is an empty list for the
        // whole page, not just the first stage.
        serve("stage|12月17日 還有 1小時|限時【甲】|1234", "stage||限時【乙】|567");
        assertEquals(0, StageParser.parserHTML().size());
        StageModel model = new StageModel();
        model.setMonsterNumber("567");
        // No material line has id 567, so the expected result is the single entry "無".
        assertEquals(Arrays.asList("無"), StageParser.parserMonsterInfo(model));
    }

    @Test
    public void withoutConnectionShowsNoConnectionAndFetchesNothing() {
        Screen screen = new Screen();
        // The network is removed before the drawer opens, so the fragment sees no connection when
        // it starts.
        shadowOf((ConnectivityManager) screen.activity().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        screen.drawer("降臨時間");
        assertTrue(screen.text().contains("沒有網路連線"));
        // A null adapter shows that the fragment never built a list, so nothing was fetched.
        assertNull(((ListView) screen.activity().findViewById(R.id.stage_listView)).getAdapter());
    }
}
