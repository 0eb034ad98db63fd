package com.telmerel.msaccount;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stagesite.StageSite;

/**
 * Starts the app: MainActivity under Robolectric, with the stage website stand-in on a free port
 * of 127.0.0.1 as its HTTP proxy. It runs the steps given in -Dsteps (separated by ";") and prints
 * the screen after the start and after each step:
 * drawer TITLE, click TEXT, long TEXT, type TEXT, option TITLE, back, restart, png FILE.
 * Not a test: `mvn test -Dtest=StartApp -Dsteps=...` runs it, plain `mvn test` doesn't.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        HttpServer site = StageSite.start("stubs/stagesite/stages.txt", 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
        Screen screen = new Screen();
        System.out.println("== start\n" + screen.text());
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String command = step.split(" ", 2)[0];
            String arg = step.substring(command.length()).trim();
            switch (command) {
                case "drawer": screen.drawer(arg); break;
                case "click": screen.click(arg); break;
                case "long": screen.longClick(arg); break;
                case "type": screen.type(arg); break;
                case "option": screen.option(arg); break;
                case "back": screen.back(); break;
                case "restart": screen = new Screen(); break;
                case "png": screen.png(arg); break;
                default: throw new IllegalArgumentException("Unknown step: " + step);
            }
            System.out.println("== " + step + "\n" + screen.text());
        }
        site.stop(0);
    }
}
