/*
 * Runs the Torg app's user journeys end to end in Robolectric. Before each test a TorgServer is
 * started from the seed data on the port of the app's api_url; the launcher is then opened through
 * a Driver, which performs taps, typing, picks, links and back presses by the texts and view ids
 * on screen. Assertions check one text snapshot of the screen, stored preferences such as
 * user_token, and the server's own JSON answers fetched over HTTP with the same token. Several
 * tests stop, restart or replace the server mid-run to reach connection errors and lost sessions.
 * The After method stops whichever server the field holds last.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

import torgserver.TorgServer;

/** Each job of the Torg app, run from MainActivity as a user runs it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TorgJobsTest {

    /**
     * Seed data for every server started here. Some tests copy and alter it in a temporary file
     * instead.
     */
    static final String DATA = "stubs/server/torg-data.json";

    URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url));
    TorgServer server;
    /**
     * The current Driver, set by open() and used by run(), shows(), hides() and pref().
     */
    Driver app;

    @Before
    public void startServer() throws IOException {
        // A fresh server per test, so no change made by one test reaches another.
        server = TorgServer.start(api.getPort(), DATA);
    }

    @After
    public void stopServer() {
        // Null when the start failed. Tests that restart the server reassign the field, so the
        // last one started is the one stopped.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the launcher; the host has no Play services, so their dialog is closed first. */
    void open(String... actions) {
        app = new Driver(new Intent(Intent.ACTION_MAIN));
        if (app.screen().contains("Google Play")) {
            run("tap OK");
        }
        run(actions);
    }

    /**
     * Actions run in order on the current Driver; a failing one stops the rest.
     */
    void run(String... actions) {
        for (String action : actions) {
            app.run(action);
        }
    }

    /**
     * Each text is looked for in a single snapshot taken before the loop; the failure message
     * carries the whole screen.
     */
    void shows(String... texts) {
        String screen = app.screen();
        for (String text : texts) {
            assertTrue(text + " not in\n" + screen, screen.contains(text));
        }
    }

    /**
     * The counterpart of shows(): none of the texts may appear in one snapshot of the screen.
     */
    void hides(String... texts) {
        String screen = app.screen();
        for (String text : texts) {
            assertFalse(text + " in\n" + screen, screen.contains(text));
        }
    }

    /**
     * Starts from the cabinet tab, so the tab bar must be visible when this is called.
     */
    void signIn(String email, String password) {
        run("tap cabinetL", "type email " + email, "type passwd " + password, "tap login");
    }

    /**
     * The cast requires that the current activity is MainActivity. A missing key reads as "",
     * which is also the value the logout and failed sign-in tests expect.
     */
    String pref(String key) {
        return ((MainActivity) app.activity).U.SP.getString(key, "");
    }

    /** What the server says now, asked as the signed-in user. */
    JSONObject server(String pathAndQuery) throws Exception {
        // Uses "&" when the path already has a query, else "?". For example,
        // "user/favorite/list?pageId=1" becomes "…?pageId=1&lang=en&user_token=" followed by the
        // stored token.
        URL url = new URL(api + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "lang=en&user_token=" + pref("user_token"));
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void browseTheTreeOffersPageAfterPageDetailAndGallery() throws Exception {
        // The server is restarted from a copy of the data with pageSize 1. Both car offers then
        // appear only if the list loads page after page.
        server.stop();
        File data = File.createTempFile("torg", ".json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        Files.write(data.toPath(), json.put("pageSize", 1).toString().getBytes(StandardCharsets.UTF_8));
        server = TorgServer.start(api.getPort(), data.getPath());

        open("tap Транспорт");
        shows("titlePage: Транспорт", "Легковые авто", "Мотоциклы");
        run("back");
        shows("Недвижимость");
        run("tap Транспорт", "tap Легковые авто");
        shows("Chevrolet Cobalt 2019, one owner", "Kia K5 2021, full option");
        run("tap Chevrolet Cobalt 2019, one owner");
        // The detail shows the description, price and parameters, and the gallery counter starts
        // at the first of two images.
        shows("details: Serviced at the dealer", "cost: 10900 USD", "Brand", "Chevrolet", "countImage: 1/2");
        assertNotNull(((ImageView) app.find("mainImage")).getDrawable());
        run("tap mainImage");
        // Tapping the main image opens the gallery, titled with the same 1/2 position.
        shows("titlePage: 1/2");
    }

    @Test
    public void regionFromTheLocationThenChosenFromTheList() {
        // The device location must resolve to Samarqand, stored as region "4"; choosing Chilonzor
        // from the list then stores "2".
        Driver.locate(39.655, 66.975);
        open();
        shows("Samarqand");
        assertEquals("4", pref("region"));
        run("tap Ок", "tap region", "tap Chilonzor", "tap change");
        assertEquals("2", pref("region"));
        run("tap Транспорт", "tap Легковые авто");
        shows("Chevrolet Cobalt 2019, one owner");
        // In Chilonzor the car list holds the Chevrolet but not the Kia, so the region narrows the
        // offers.
        hides("Kia K5 2021, full option");
    }

    @Test
    public void searchFromTheCategoryList() {
        // The search for "Kia" must show only the Kia offer, and its detail must show that offer's
        // description.
        open("tap find", "type findText Kia", "tap findStart");
        shows("Kia K5 2021, full option");
        hides("Chevrolet");
        run("tap Kia K5 2021, full option");
        shows("Garage kept, winter tyres included.");
    }

    @Test
    public void filterPageNarrowsTheOffers() {
        // Choosing Kia on the filter page and finishing leaves the Chevrolet out of the list.
        open("tap Транспорт", "tap Легковые авто", "tap filter", "tap Kia", "tap finish");
        shows("Kia K5 2021, full option");
        hides("Chevrolet Cobalt");
    }

    @Test
    public void signInOutAndBackToTheScreenThatAskedForIt() {
        // Favourites need a session, so the sign-in page opens first. After login the app returns
        // to favourites instead of the cabinet.
        open("tap favoritL");
        shows("titlePage: Вход");
        run("type email buyer@torg.test", "type passwd buyer123", "tap login");
        shows("titlePage: Избранное", "1-room flat for rent");
        run("tap cabinetL");
        shows("Личный кабинет (2)");
        run("tap Выйти");
        // Logging out empties the stored token and shows the sign-in page.
        assertEquals("", pref("user_token"));
        shows("titlePage: Вход");
    }

    @Test
    public void aSignedOutUserAfterARestartIsSentToSignIn() {
        open();
        // The empty token as storage reads it back after a restart: an equal string, not the same one.
        ((MainActivity) app.activity).U.EP.putString("user_token", new String("")).commit();
        // Tapping favourites with that token must lead to the sign-in page.
        run("tap favoritL");
        shows("titlePage: Вход");
    }

    @Test
    public void registerOverTwoPages() throws Exception {
        // The first page takes the email and the password twice; the second takes the type, phone
        // and organisation name.
        open("tap cabinetL", "tap register", "type regEmail new@torg.test", "type regPassFirst secret1",
                "type regPassNext secret1", "tap regNext", "tap type2", "type regPhone +998901234567",
                "type regNameOrg Aziz Savdo", "tap regFinish");
        assertFalse(pref("user_token").isEmpty());
        // The new token must be stored and accepted by the server, whose message count then
        // answers with status 1.
        assertEquals(1, server("user/messagecount").getInt("status"));
    }

    @Test
    public void recoverThePasswordOverTwoPages() {
        // The code reaches the user as the server sends it: on its output.
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
        // System.out is swapped only while the code is requested, and restored in finally even if
        // open() throws.
        System.setOut(new java.io.PrintStream(sent, true));
        try {
            open("tap cabinetL", "tap recovery", "type recoveryEmail seller@torg.test", "tap recoverySend");
        } finally {
            System.setOut(out);
        }
        // (?s) lets ".*" cross line breaks, so only the digits after the seller's address remain.
        // Without a match, replaceAll leaves the whole captured text, and the code entry would
        // fail.
        String code = sent.toString().replaceAll("(?s).*recovery code for seller@torg.test: (\\d+).*", "$1");
        run("type recoveryCode " + code, "type recoveryPassword newpass1", "tap recoveryFinish");
        shows("titlePage: Вход");
        run("type email seller@torg.test", "type passwd newpass1", "tap login");
        // Signing in with the new password reaches the seller's cabinet.
        shows("Личный кабинет (1)");
    }

    @Test
    public void favouritesAddedFromTheDetailAndRemovedFromTheList() throws Exception {
        open();
        signIn("buyer@torg.test", "buyer123");
        run("tap categoryL", "tap Транспорт", "tap Легковые авто", "tap Kia K5 2021, full option", "tap toFavorite");
        // Once added, the detail offers removeFavorite in place of toFavorite.
        shows("removeFavorite");
        run("tap favoritL");
        shows("Kia K5 2021, full option", "1-room flat for rent");
        run("tap control", "tap buttonRemove");
        hides("Kia K5 2021, full option");
        // The removal must reach the server, not only the list on screen.
        assertFalse(server("user/favorite/list?pageId=1").toString().contains("Kia"));
    }

    @Test
    public void addAnOfferThroughItsStepsAndEditAFieldOnTheSummary() throws Exception {
        // Each field of the flat form has its own page, closed with next. The summary shown
        // afterwards lists every value entered.
        open("tap appendL", "type email seller@torg.test", "type passwd seller123", "tap login",
                "tap Недвижимость", "tap Квартиры", "tap Rent", "tap next",
                "type editText Studio near the park", "tap next", "tap 1 room", "tap next",
                "type editText 32", "tap next", "tap Monthly", "tap next", "type editText 3000000", "tap next",
                "tap Chilonzor", "tap next", "type editAreaText Quiet, furnished.", "tap next",
                "tap +998901112233 (9:00-20:00)", "tap next");
        shows("Rent", "Studio near the park", "1 room", "32", "Monthly", "3000000 UZS", "Chilonzor");
        // Tapping a value on the summary reopens that field's page; the edited title replaces the
        // old one.
        run("tap Studio near the park", "type editText Studio by the park", "tap next");
        shows("Studio by the park");
        run("tap save");
        // Saving moves on to the photo page (addImage).
        shows("addImage");
        run("tap listBulletin");
        shows("Studio by the park");
        // The new offer is looked up on the server by searching for its title, and its stored data
        // must carry the chosen phone.
        String offer = server("search?source=all&query=Studio&pageId=1").getJSONObject("data").getJSONObject("offers").getJSONObject("1").getString("id");
        assertTrue(server("getoffer?offerId=" + offer).toString().contains("+998901112233"));
    }

    @Test
    public void aHiddenFieldOfTheFormTakesNoStep() throws Exception {
        server.stop();
        File data = File.createTempFile("torg", ".json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        // A hidden field "source" is added to the field definitions and to category 21's field
        // list.
        json.getJSONObject("fields").put("source", new JSONObject().put("type", "hidden").put("caption", "Source"));
        for (int i = 0; i < json.getJSONArray("categories").length(); i++) {
            JSONObject category = json.getJSONArray("categories").getJSONObject(i);
            if (category.getInt("id") == 21) {
                category.getJSONArray("fields").put("source");
            }
        }
        Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        server = TorgServer.start(api.getPort(), data.getPath());

        // The same taps as in the visible-field flow, with no extra next, must still reach the
        // photo page. The hidden field therefore adds no page of its own.
        open("tap appendL", "type email seller@torg.test", "type passwd seller123", "tap login",
                "tap Недвижимость", "tap Квартиры", "tap Rent", "tap next",
                "type editText Studio near the park", "tap next", "tap 1 room", "tap next",
                "type editText 32", "tap next", "tap Monthly", "tap next", "type editText 3000000", "tap next",
                "tap Chilonzor", "tap next", "type editAreaText Quiet, furnished.", "tap next",
                "tap +998901112233 (9:00-20:00)", "tap next", "tap save");
        shows("addImage");
    }

    @Test
    public void photosFromAFileAndTheCameraUploadedAndRemoved() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        // A 1200×900 picture, expected back at 800×600: the same 4:3 ratio, scaled by two thirds.
        Bitmap picture = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open();
        signIn("seller@torg.test", "seller123");
        run("tap myBulletin", "tap iPhone 13, 128 GB", "tap mainImage", "tap append", "tap fromFile", "pick " + photo);
        Bitmap shown = ((BitmapDrawable) ((ImageView) app.find("imageAppend")).getDrawable()).getBitmap();
        assertEquals(800, shown.getWidth());
        assertEquals(600, shown.getHeight());
        run("tap save");
        shows("buttonRemove");
        JSONObject offer = server("getoffer?offerId=106").getJSONObject("data");
        // Offer 106 must hold two photos after the file upload, three after the camera one, and
        // two again after the removal.
        assertEquals(2, offer.getJSONArray("photos").length());
        run("tap append", "tap fromCamera", "pick " + photo, "tap save");
        assertEquals(3, server("getoffer?offerId=106").getJSONObject("data").getJSONArray("photos").length());
        run("tap buttonRemove");
        assertEquals(2, server("getoffer?offerId=106").getJSONObject("data").getJSONArray("photos").length());
    }

    @Test
    public void editActivateDeactivateAndTheArchive() throws Exception {
        open();
        signIn("seller@torg.test", "seller123");
        run("tap myBulletin", "tap control", "tap buttonDisable");
        shows("buttonActive");
        // Disabling offer 106 stores active "0" on the server; activating and editing then set its
        // price from 6900000 to 6500000.
        assertEquals("0", server("getoffer?offerId=106").getJSONObject("data").getString("active"));
        run("tap buttonActive", "tap control", "tap iPhone 13, 128 GB", "tap edit", "tap 6900000 UZS",
                "type editText 6500000", "tap next", "tap save");
        assertEquals("6500000", server("getoffer?offerId=106").getJSONObject("data").getString("price"));
        run("tap cabinetL", "tap archivBulletin");
        shows("6 sotix plot by the road");
        // Activating the archived plot moves it out of the archive list; offer 108 then has
        // in_archive "0".
        run("tap control", "tap buttonActive");
        hides("6 sotix plot by the road");
        assertEquals("0", server("getoffer?offerId=108").getJSONObject("data").getString("in_archive"));
    }

    @Test
    public void messagesContactsConversationAndSending() throws Exception {
        open();
        signIn("seller@torg.test", "seller123");
        // The seller sees one unread message on the cabinet and in the contact list.
        shows("countM: (1)");
        run("tap contactLine");
        shows("lastMessage: Dilnoza", "countM: (1)");
        run("tap Dilnoza");
        shows("Can you do 10500?");
        run("type messageForSend See you at ten", "tap sendMessage");
        shows("See you at ten");
        // The sent text must be stored on the server in the conversation with contact 2.
        assertTrue(server("user/message?contactId=2").toString().contains("See you at ten"));
    }

    @Test
    public void aMessageThatCouldNotBeSentTellsOfTheConnectionError() {
        open();
        signIn("seller@torg.test", "seller123");
        run("tap contactLine", "tap Dilnoza");
        // The conversation is already open, so only the send meets the stopped server.
        server.stop();
        run("type messageForSend See you at ten", "tap sendMessage");
        shows("Ошибка соединения");
    }

    @Test
    public void aConversationWithoutTheServerTellsOfTheConnectionErrorAndKeepsTheSession() {
        open();
        signIn("seller@torg.test", "seller123");
        run("tap contactLine");
        server.stop();
        run("tap Dilnoza");
        shows("Ошибка соединения", "Повторить");
        // The connection error must not end the session: the token stays stored.
        assertFalse(pref("user_token").isEmpty());
    }

    @Test
    public void aConversationTheServerRefusesShowsWhyAndFreesThePage() throws IOException {
        open();
        signIn("buyer@torg.test", "buyer123");
        run("tap categoryL", "tap Транспорт", "tap Легковые авто", "tap Kia K5 2021, full option");
        server.stop();
        HttpServer refusing = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"status\":2,\"errorMessage\":\"Messages are closed\",\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        try {
            run("tap toMessage");
            shows("message: Messages are closed");
            run("tap OK");
            // After the dialog is closed, no view with the blockLayer id remains shown.
            assertTrue(app.shown(app.activity.getWindow().getDecorView()).stream().noneMatch(v -> v.getId() == R.id.blockLayer));
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void writeToTheSellerFromAnOffer() throws Exception {
        open();
        signIn("buyer@torg.test", "buyer123");
        run("tap categoryL", "tap Транспорт", "tap Легковые авто", "tap Kia K5 2021, full option", "tap toMessage",
                "type messageForSend Is the Kia still for sale?", "tap sendMessage");
        shows("Is the Kia still for sale?");
        // The buyer's message must reach the server in the conversation with contact 1.
        assertTrue(server("user/message?contactId=1").toString().contains("Is the Kia still for sale?"));
    }

    @Test
    public void paidServiceWithItsLivePriceThenPayments() {
        open();
        signIn("seller@torg.test", "seller123");
        run("tap serviceList", "tap Highlight");
        // The Highlight price must read 6000 first and 14000 after 3 days and then 7 days are
        // chosen.
        shows("6000");
        run("tap 3 days", "tap 7 days");
        shows("14000");
        run("tap buyService");
        shows("Highlight is on for \"iPhone 13, 128 GB\"");
        run("tap OK", "back", "tap paymentList");
        shows("web: Your purchases", "iPhone 13, 128 GB");
        // The payments page is a web view, and following a link to /pay/prices on the api host
        // shows the price page.
        run("link payment " + api.resolve("/pay/prices"));
        shows("web: Service prices");
    }

    @Test
    public void contactsOfAnOfferStartTheirIntents() {
        open("tap Транспорт", "tap Легковые авто", "tap Kia K5 2021, full option", "tap messangerList", "tap +998901112233");
        // The messenger contact starts a chooser wrapping an sms: intent; the phone contact then
        // dials with a tel: intent, recorded second.
        Intent chooser = app.started.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("sms:+998901112233", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        run("back", "tap contactList", "tap +998901112233");
        Intent dial = app.started.get(1);
        assertEquals("tel:+998901112233", dial.getDataString());
    }

    @Test
    public void aPhoneContactOnADeviceWithoutAnSmsAppStartsNothing() {
        open("tap Транспорт", "tap Легковые авто", "tap Kia K5 2021, full option");
        // Removes the com.android.mms handler of plain-text ACTION_SEND, so no SMS app remains to
        // be chosen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeResolveInfosForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.android.mms");
        run("tap messangerList", "tap +998901112233");
        // With no handler, the messenger contact must start no intent.
        assertTrue(app.started.isEmpty());
    }

    @Test
    public void anotherLanguageRestartsTheApp() {
        open();
        signIn("seller@torg.test", "seller123");
        Activity before = app.activity;
        run("tap languageLine", "tap English", "tap change");
        // The old activity finishing and the English texts on the new screen show that the app
        // restarted in the new language.
        assertTrue(before.isFinishing());
        shows("titlePage: Categories", "cabinetT: Cabinet", "Transport");
    }

    @Test
    public void aLostSessionSendsToSignInAndBackToTheCabinet() throws IOException {
        open();
        signIn("seller@torg.test", "seller123");
        server.stop();
        // The restarted server no longer accepts the token, so the next request that needs it
        // reports a lost session.
        server = TorgServer.start(api.getPort(), DATA);
        run("tap appendL", "tap Транспорт", "tap Мотоциклы");
        shows("Необходимо войти заново.");
        run("tap Ok");
        // Confirming clears the token and opens sign-in; after login the app returns to the
        // cabinet.
        assertEquals("", pref("user_token"));
        shows("titlePage: Вход");
        run("type email seller@torg.test", "type passwd seller123", "tap login");
        shows("Личный кабинет (1)");
    }

    @Test
    public void theServersErrorMessageIsShown() {
        open();
        // The server's message must reach the dialog, and no token may be stored.
        signIn("seller@torg.test", "wrong");
        shows("message: Wrong email or password");
        assertEquals("", pref("user_token"));
    }

    @Test
    public void anEmptyListShowsItsEmptyState() {
        // A query matching no offer shows the list's empty-state text.
        open("tap find", "type findText zeppelin", "tap findStart");
        shows("empty: Список пуст");
    }

    @Test
    public void theConnectionErrorDialogRetries() throws IOException {
        // The server is stopped before the launcher opens, so the category list cannot load.
        server.stop();
        open();
        shows("Ошибка соединения");
        hides("Транспорт");
        server = TorgServer.start(api.getPort(), DATA);
        // Retry after the restart loads the categories.
        run("tap Повторить");
        shows("Транспорт");
    }

    @Test
    public void everyChoiceOfACheckboxesFilterIsShown() {
        open("tap Транспорт", "tap Легковые авто", "tap filter");
        // All four brands of the filter must be listed.
        shows("Chevrolet", "Kia", "Hyundai", "Toyota");
    }

    @Test
    public void aPhotoSentAfterTheSessionWasLostShowsTheErrorDialog() throws IOException {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open();
        signIn("seller@torg.test", "seller123");
        run("tap myBulletin", "tap iPhone 13, 128 GB", "tap mainImage", "tap append", "tap fromFile", "pick " + photo);
        // The picked photo is sent only on save, which meets the restarted server that no longer
        // accepts the session.
        server.stop();
        server = TorgServer.start(api.getPort(), DATA);
        run("tap save");
        shows("Ошибка соединения");
    }

    @Test
    public void saveAfterTheFieldsFailedToLoadLoadsThemAgain() throws IOException {
        open();
        signIn("seller@torg.test", "seller123");
        run("tap myBulletin", "tap iPhone 13, 128 GB");
        server.stop();
        // With the server down, the edit page shows the connection error.
        run("tap edit");
        shows("Ошибка соединения");
        server = TorgServer.start(api.getPort(), DATA);
        // Saving after the restart loads the fields again, which meets the lost session.
        run("back", "tap save");
        shows("Необходимо войти заново.");
    }
}
