package com.garletor.torg;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import marketserver.MarketServer;
import torgserver.TorgServer;

/**
 * The host's part for the start command: starts the replacement servers and the launcher in
 * Robolectric, then reads one action a line from standard input (see Driver), each optionally
 * followed by "> file.png"; after each it prints the texts on the screen and writes the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        TorgServer server = TorgServer.start(api.getPort(), "stubs/server/torg-data.json");
        MarketServer market = new MarketServer(URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
        market.start();
        Driver.locate(41.311, 69.279);
        Driver app = new Driver(new Intent(Intent.ACTION_MAIN));
        System.out.println(app.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String png = null;
            int gt = line.lastIndexOf(" > ");
            if (gt > 0) {
                png = line.substring(gt + 3).trim();
                line = line.substring(0, gt).trim();
            }
            System.out.println("> " + line);
            try {
                app.run(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.println(app.screen());
            if (png != null) {
                app.screenshot(png);
                System.out.println("screenshot: " + png);
            }
        }
        server.stop();
        market.stop();
    }
}
