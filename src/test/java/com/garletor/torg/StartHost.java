package com.garletor.torg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import marketserver.MapEngine;
import marketserver.MarketServer;
import pl.velvolin.data.fields.ParameterField;
import torgserver.TorgServer;

/**
 * The host's part for the start command: starts the replacement servers and the launcher in
 * Robolectric, then reads one action a line from standard input (see Driver), each optionally
 * followed by "> file.png"; after each it prints the texts on the screen and writes the screenshot.
 * "open <class> [key=value ...]" opens another screen over the current one as the first argument does, in the same app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {MapEngine.class, PlayLocation.class},
        instrumentedPackages = {"com.google.android.gms.maps", "com.google.android.gms.common.api"})
public class StartHost {

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader: the screen to open and the device's
        // location (--location=lat,lon) reach it as properties.
        List<String> screen = new ArrayList<>();
        for (String arg : args) {
            if (arg.startsWith("--location=")) {
                System.setProperty("start.location", arg.substring(11));
            } else {
                screen.add(arg);
            }
        }
        System.setProperty("start.screen", String.join("\n", screen));
        Result result = JUnitCore.runClasses(StartHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() && System.getProperty("start.failed") == null ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        TorgServer server = TorgServer.start(api.getPort(), "stubs/server/torg-data.json");
        MarketServer market = new MarketServer(URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
        market.start();
        String[] here = System.getProperty("start.location", "41.311,69.279").split(",");
        Driver.locate(Double.parseDouble(here[0]), Double.parseDouble(here[1]));
        // The device speaks the app's language (its language setting), so plurals follow that language's rules.
        String language = RuntimeEnvironment.getApplication().getSharedPreferences("torg", Context.MODE_PRIVATE).getString("language", "ru");
        RuntimeEnvironment.setQualifiers("+" + (language.equals("oz") ? "uz" : language));
        Driver app;
        try {
            app = open(System.getProperty("start.screen", "").split("\n"));
        } catch (IllegalArgumentException e) {
            System.out.println("! " + e.getMessage());
            System.setProperty("start.failed", e.getMessage());
            server.stop();
            market.stop();
            return;
        }
        System.out.println(app.screen() + drawn());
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
                if (line.startsWith("open ")) {
                    // The screen below is paused while the other opens over it (resumed again if none opens).
                    Driver under = app;
                    under.controller.pause();
                    try {
                        app = open(words(line.substring(5)));
                        // A finished screen is gone once another shows; any other stays below it.
                        if (under.activity.isFinishing()) {
                            under.controller.stop().destroy();
                        } else {
                            app.over(under);
                        }
                    } finally {
                        if (app == under) {
                            under.controller.resume();
                        }
                    }
                } else {
                    app.run(line);
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.println(app.screen() + drawn());
            if (png != null) {
                app.screenshot(png);
                System.out.println("screenshot: " + png);
            }
        }
        server.stop();
        market.stop();
    }

    /**
     * The launcher, or the screen named by the first argument as Android opens it from an intent:
     * an activity with the other arguments (key=value, or key:int=, key:long=, key:bool=, key:double=, key:float=, key:ad= an ad of the server by its id,
     * key:fields=name=value,... parameter fields) as its
     * extras; a fragment by its own newInstance taking those values in order where it has one, else
     * with them as its arguments. An ad id that the server does not know is an IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    static Driver open(String[] args) throws Exception {
        if (args[0].isEmpty()) {
            return new Driver(new Intent(Intent.ACTION_MAIN));
        }
        Class<?> type = Class.forName(args[0]);
        Bundle extras = new Bundle();
        List<Object> values = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            String[] key = kv[0].split(":", 2);
            String kind = key.length > 1 ? key[1] : "";
            if (kind.equals("listing")) {
                // A listing page of the marketplace server handed over as a listing screen does.
                Market.listing(kv[1], extras);
                continue;
            }
            Object value;
            try {
                value = kind.equals("int") ? Integer.valueOf(kv[1]) : kind.equals("long") ? Long.valueOf(kv[1])
                    : kind.equals("bool") ? Boolean.valueOf(kv[1]) : kind.equals("double") ? Double.valueOf(kv[1])
                    : kind.equals("float") ? (Object) Float.valueOf(kv[1])
                    : kind.equals("fields") ? fields(kv[1]) : kind.equals("ad") ? Market.ad(kv[1]) : kind.equals("adid") ? new pl.velvolin.data.openapi.Ad(kv[1], false) : kind.equals("jobad") ? jobAd(kv[1]) : kind.equals("fullad") ? Market.fullAd(kv[1]) : kv[1];
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalArgumentException(args[i] + ": the server has no ad " + kv[1]);
            } catch (pl.velvolin.logic.connection.adapter.AdapterError e) {
                if (!String.valueOf(e.getMessage()).startsWith("HTTP 404")) {
                    throw e;
                }
                throw new IllegalArgumentException(args[i] + ": the server has no ad " + kv[1]);
            }
            values.add(value);
            if (value instanceof android.os.Parcelable) {
                extras.putParcelable(key[0], (android.os.Parcelable) value);
            } else if (value instanceof Integer) {
                extras.putInt(key[0], (Integer) value);
            } else if (value instanceof Long) {
                extras.putLong(key[0], (Long) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key[0], (Boolean) value);
            } else if (value instanceof Double) {
                extras.putDouble(key[0], (Double) value);
            } else if (value instanceof Float) {
                extras.putFloat(key[0], (Float) value);
            } else if (value instanceof HashMap) {
                extras.putSerializable(key[0], (HashMap<?, ?>) value);
            } else {
                // Text under its whole key: a range bound such as filter_float_price:from is no kind.
                extras.putString(kv[0], (String) value);
            }
        }
        if (Activity.class.isAssignableFrom(type)) {
            return new Driver((Class<? extends Activity>) type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras));
        }
        Method create = builds(type);
        if (create != null) {
            // A fragment's builder: each key names a setter, given its value; then create() makes the fragment.
            Object builder = type.getConstructor().newInstance();
            for (int i = 1; i < args.length; i++) {
                String name = args[i].split("[:=]", 2)[0];
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(name) && fits(m.getParameterTypes(), List.of(values.get(i - 1)))) {
                        m.invoke(builder, values.get(i - 1));
                        break;
                    }
                }
            }
            return new Driver((Fragment) create.invoke(builder));
        }
        for (Method m : type.getMethods()) {
            if (m.getName().equals("newInstance") && Modifier.isStatic(m.getModifiers()) && fits(m.getParameterTypes(), values)) {
                return new Driver((Fragment) m.invoke(null, values.toArray()));
            }
        }
        // A Kotlin fragment keeps its newInstance in its companion object.
        for (java.lang.reflect.Field companion : type.getFields()) {
            for (Method m : companion.getName().equals("Companion") ? companion.getType().getMethods() : new Method[0]) {
                if (m.getName().equals("newInstance") && fits(m.getParameterTypes(), values)) {
                    return new Driver((Fragment) m.invoke(companion.get(null), values.toArray()));
                }
            }
        }
        Fragment fragment = (Fragment) type.getConstructor().newInstance();
        fragment.setArguments(extras);
        return new Driver(fragment);
    }

    /** The words of an open line as the shell splits them: a quoted part ('...' or "...") is taken whole, without its quotes. */
    static String[] words(String line) {
        List<String> words = new ArrayList<>();
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:'[^']*'|\"[^\"]*\"|\\S)+").matcher(line); m.find(); ) {
            words.add(m.group().replaceAll("'([^']*)'|\"([^\"]*)\"", "$1$2"));
        }
        return words.toArray(new String[0]);
    }

    /** Parameter fields by their names, each with its value (key:fields=price=100,year=2015), as a search form keeps them. */
    static HashMap<String, ParameterField> fields(String named) {
        HashMap<String, ParameterField> fields = new HashMap<>();
        for (String field : named.split(",")) {
            String[] nv = field.split("=", 2);
            fields.put(nv[0], new ParameterField(nv[0], null, nv.length > 1 ? nv[1] : ""));
        }
        return fields;
    }

    /** The create() of a fragment's builder, or null. */
    static Method builds(Class<?> type) {
        try {
            Method create = type.getMethod("create");
            return Fragment.class.isAssignableFrom(create.getReturnType()) ? create : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The job ad with the id as the single-ad page is handed it (key:jobad=201). */
    static pl.velvolin.data.openapi.Ad jobAd(String id) {
        return pl.velvolin.logic.api.AdDetailsApi.get("ads/" + id, pl.velvolin.data.openapi.Ad.class);
    }

    /** Calls of the map engine shown so far. */
    static int mapCalls;

    /** What the map engine drew since the last screen, a line each: markers, circles, the map type and route lines. */
    static String drawn() {
        StringBuilder sb = new StringBuilder();
        for (; mapCalls < MapEngine.calls.size(); mapCalls++) {
            Object[] call = MapEngine.calls.get(mapCalls);
            Object arg = call[1] == null ? null : ((Object[]) call[1])[0];
            if (arg instanceof MarkerOptions) {
                MarkerOptions m = (MarkerOptions) arg;
                sb.append("\n[map] marker ").append(m.getTitle()).append(" at ").append(place(m.getPosition()));
            } else if (arg instanceof CircleOptions) {
                CircleOptions c = (CircleOptions) arg;
                sb.append("\n[map] circle of ").append(Math.round(c.getRadius())).append(" m around ").append(place(c.getCenter()));
            } else if (arg instanceof PolylineOptions) {
                sb.append("\n[map] route line through ").append(((PolylineOptions) arg).getPoints().size()).append(" points");
            } else if (call[0].equals("setMapType")) {
                int type = (Integer) arg;
                sb.append("\n[map] type ").append(type == GoogleMap.MAP_TYPE_SATELLITE ? "satellite" : type == GoogleMap.MAP_TYPE_HYBRID ? "hybrid" : type == GoogleMap.MAP_TYPE_NORMAL ? "normal" : String.valueOf(type));
            }
        }
        return sb.toString();
    }

    /** A place on the map, to four decimals. */
    static String place(com.google.android.gms.maps.model.LatLng at) {
        return String.format(java.util.Locale.ROOT, "%.4f, %.4f", at.latitude, at.longitude);
    }

    static boolean fits(Class<?>[] params, List<Object> values) {
        if (params.length != values.size()) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i] == int.class ? Integer.class : params[i] == long.class ? Long.class : params[i] == boolean.class ? Boolean.class : params[i];
            if (!p.isInstance(values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
