/*
 * Runs the app's main screen: a pager that can't be swiped, four bottom tabs, handling of returned
 * photos, and push-message registration. onCreate first registers with Google Cloud Messaging if
 * needed, starts a DownloaderContent and picks a layout by language. It then builds one parameter
 * map that is shared with every tab. Each tab click restyles the four tabs, trims the pager's
 * adapter and asks APICommands to fill the pager from that map. Camera and gallery results are
 * rotated or resized and shown in whatever imageAppend view the pager holds. The registration id
 * is kept in the "States" preferences along with the app's versionCode, so an app update forces a
 * new registration.
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends TrackedActivity {

    /**
     * Tab containers; the selected one gets the bg_button background and the other three get
     * resource 0, which clears the background.
     */
    ViewGroup categoryL;
    ViewGroup favoritL;
    ViewGroup appendL;
    ViewGroup cabinetL;

    /**
     * Tab icons; the selected tab shows its "_select" drawable (for example b1_select) and the
     * others show the plain one.
     */
    ImageView category;
    ImageView favorit;
    ImageView append;
    ImageView cabinet;

    /**
     * Tab labels; the selected tab's label is white (#ffffff) and the others are orange (#fc7c00).
     */
    TextView categoryT;
    TextView favoritT;
    TextView appendT;
    TextView cabinetT;

    /**
     * Holds every content page; paging by swipe is turned off in onCreate, so only setCurrentItem
     * calls and tab clicks move between pages.
     */
    MainViewPager pages;
    /**
     * Created and started in onCreate, then handed to APICommands through the "dc" key of the
     * shared parameter map.
     */
    DownloaderContent dc;
    utils U;

    /* GCM */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code handed to the Play Services error dialog when the missing or outdated services
     * can be fixed by the user.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * onActivityResult treats a result with this code as a camera photo, rotating it by its stored
     * orientation and limiting its longer side.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * onActivityResult treats a result with this code as a picked image and stretches it to
     * exactly 800x600.
     */
    private static final int FILE_LIST_REQUEST = 1444;

    /**
     * Sender id passed to gcm.register in the background registration.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Log tag for the Play Services and registration messages.
     */
    static final String TAG = "GCM Demo";

    /* GCM Id`s */
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Preferences key for the stored registration id; it is read together with the appVersion key.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Set in onCreate when Play Services are available; the background task also creates it if it
     * is still null.
     */
    GoogleCloudMessaging gcm;
    AtomicInteger msgId;
    /**
     * Application context, used by the background registration so it does not hold the activity as
     * its context.
     */
    Context context;
    /**
     * Loaded from preferences in onCreate, then overwritten on the background thread when a new
     * registration succeeds.
     */
    String regid;


    /**
     * Steps back one pager page while the pager holds more than one page and is past the first. On
     * the first page it asks the user to confirm leaving instead.
     */
    @Override
    public void onBackPressed() {

        // Если есть больше чем 1 фрагмент в группе и открыт не первый
        if (pages.getAdapter().getCount() > 1 && pages.getCurrentItem() > 0) {
            pages.setCurrentItem(pages.getCurrentItem() - 1);
        } else {

            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage("Хотите выйти ?");
            bld.setPositiveButton("Да", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    MainActivity.this.finish();
                }
            });
            // A null listener makes "Нет" just dismiss the dialog, leaving the activity open.
            bld.setNegativeButton("Нет", null);
            bld.create().show();
        }

    }

    /**
     * Order matters: the downloader, tracker and utils are ready before the layout is inflated.
     * The shared map that holds them is built before APICommands is asked to fill the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* c2dm start */
        context = getApplicationContext();
        msgId = new AtomicInteger();
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(context);

            // getRegistrationId returns "" both when nothing is stored and when the stored id
            // belongs to another app version, so either case triggers a new registration.
            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }

        // Downloader
        dc = new DownloaderContent(this);
        dc.start();

        EasyTracker.getInstance().setContext(this);

        U = new utils(getApplicationContext());

        // The layout name is built from the language preference, which defaults to "ru" and so
        // gives activity_main_ru. Every language value therefore needs a layout with the matching
        // suffix.
        setContentView(getResources().getIdentifier("activity_main_" + U.SP.getString("language", "ru"), "layout", this.getPackageName()));

        categoryL = (ViewGroup) findViewById(R.id.categoryL);
        favoritL = (ViewGroup) findViewById(R.id.favoritL);
        appendL = (ViewGroup) findViewById(R.id.appendL);
        cabinetL = (ViewGroup) findViewById(R.id.cabinetL);

        category = (ImageView) findViewById(R.id.category);
        favorit = (ImageView) findViewById(R.id.favorit);
        append = (ImageView) findViewById(R.id.append);
        cabinet = (ImageView) findViewById(R.id.cabinet);

        categoryT = (TextView) findViewById(R.id.categoryT);
        favoritT = (TextView) findViewById(R.id.favoritT);
        appendT = (TextView) findViewById(R.id.appendT);
        cabinetT = (TextView) findViewById(R.id.cabinetT);

        pages = (MainViewPager) findViewById(R.id.mainPages);
        pages.setPagingEnabled(false);

        MainPagerAdapter mAdapter = new MainPagerAdapter(this);

        pages.setAdapter(mAdapter);

        // An "openMenu" extra of 0, or no extra at all, starts on the category list; any other
        // value starts on the cabinet tab.
        int openMenu = getIntent().getIntExtra("openMenu", 0);

        // One map is captured by all four click listeners and changed on every click, so keys
        // carry over between tabs. For example, the favorites and cabinet tabs leave the last
        // categoryId and type in place.
        final HashMap<String, Object> param = new HashMap<String, Object>();

        param.put("dc", dc);
        param.put("ctx", this);
        param.put("mainPage", pages);
        param.put("U", U);

        // The first screen gets categoryId "0" and type "Detail", but no "lang" or "userToken";
        // those keys are only added by the tab click handlers.
        param.put("categoryId", "0");
        param.put("type", "Detail");

        if (openMenu == 0) {
            APICommands.showListCategory(param);
            categoryL.setBackgroundResource(R.drawable.bg_button);
            favoritL.setBackgroundResource(0);
            appendL.setBackgroundResource(0);
            cabinetL.setBackgroundResource(0);

            category.setImageResource(R.drawable.b1_select);
            favorit.setImageResource(R.drawable.b2);
            append.setImageResource(R.drawable.b3);
            cabinet.setImageResource(R.drawable.b4);

            categoryT.setTextColor(Color.parseColor("#ffffff"));
            favoritT.setTextColor(Color.parseColor("#fc7c00"));
            appendT.setTextColor(Color.parseColor("#fc7c00"));
            cabinetT.setTextColor(Color.parseColor("#fc7c00"));

        } else {
            APICommands.showCabinet(param);
            categoryL.setBackgroundResource(0);
            favoritL.setBackgroundResource(0);
            appendL.setBackgroundResource(0);
            cabinetL.setBackgroundResource(R.drawable.bg_button);

            category.setImageResource(R.drawable.b1);
            favorit.setImageResource(R.drawable.b2);
            append.setImageResource(R.drawable.b3);
            cabinet.setImageResource(R.drawable.b4_select);

            categoryT.setTextColor(Color.parseColor("#fc7c00"));
            favoritT.setTextColor(Color.parseColor("#fc7c00"));
            appendT.setTextColor(Color.parseColor("#fc7c00"));
            cabinetT.setTextColor(Color.parseColor("#ffffff"));

        }
        // Each of the four listeners follows the same steps: restyle all tabs so only the clicked
        // one looks selected, refresh lang and userToken from preferences, call removeAfter(-1) on
        // the adapter, then request the tab's content.
        View.OnClickListener categoryClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                categoryL.setBackgroundResource(R.drawable.bg_button);
                favoritL.setBackgroundResource(0);
                appendL.setBackgroundResource(0);
                cabinetL.setBackgroundResource(0);

                category.setImageResource(R.drawable.b1_select);
                favorit.setImageResource(R.drawable.b2);
                append.setImageResource(R.drawable.b3);
                cabinet.setImageResource(R.drawable.b4);

                categoryT.setTextColor(Color.parseColor("#ffffff"));
                favoritT.setTextColor(Color.parseColor("#fc7c00"));
                appendT.setTextColor(Color.parseColor("#fc7c00"));
                cabinetT.setTextColor(Color.parseColor("#fc7c00"));

                param.put("lang", U.SP.getString("language", "ru"));
                param.put("userToken", U.SP.getString("user_token", ""));
                param.put("categoryId", "0");
                param.put("type", "Detail");

                ((MainPagerAdapter) pages.getAdapter()).removeAfter(-1);

                APICommands.showListCategory(param);

            }
        };
        categoryL.setOnClickListener(categoryClick);
        View.OnClickListener favoritClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                categoryL.setBackgroundResource(0);
                favoritL.setBackgroundResource(R.drawable.bg_button);
                appendL.setBackgroundResource(0);
                cabinetL.setBackgroundResource(0);

                category.setImageResource(R.drawable.b1);
                favorit.setImageResource(R.drawable.b2_select);
                append.setImageResource(R.drawable.b3);
                cabinet.setImageResource(R.drawable.b4);

                categoryT.setTextColor(Color.parseColor("#fc7c00"));
                favoritT.setTextColor(Color.parseColor("#ffffff"));
                appendT.setTextColor(Color.parseColor("#fc7c00"));
                cabinetT.setTextColor(Color.parseColor("#fc7c00"));

                param.put("lang", U.SP.getString("language", "ru"));
                param.put("userToken", U.SP.getString("user_token", ""));

                ((MainPagerAdapter) pages.getAdapter()).removeAfter(-1);

                APICommands.showFavoriteBulletin(param);

            }
        };
        favoritL.setOnClickListener(favoritClick);
        View.OnClickListener appendClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                categoryL.setBackgroundResource(0);
                favoritL.setBackgroundResource(0);
                appendL.setBackgroundResource(R.drawable.bg_button);
                cabinetL.setBackgroundResource(0);

                category.setImageResource(R.drawable.b1);
                favorit.setImageResource(R.drawable.b2);
                append.setImageResource(R.drawable.b3_select);
                cabinet.setImageResource(R.drawable.b4);

                categoryT.setTextColor(Color.parseColor("#fc7c00"));
                favoritT.setTextColor(Color.parseColor("#fc7c00"));
                appendT.setTextColor(Color.parseColor("#ffffff"));
                cabinetT.setTextColor(Color.parseColor("#fc7c00"));


                param.put("lang", U.SP.getString("language", "ru"));
                param.put("userToken", U.SP.getString("user_token", ""));
                param.put("categoryId", "0");
                // The add tab uses the same category list call as the category tab; only type
                // "Append" instead of "Detail" sets the two apart.
                param.put("type", "Append");

                ((MainPagerAdapter) pages.getAdapter()).removeAfter(-1);

                APICommands.showListCategory(param);

            }
        };
        appendL.setOnClickListener(appendClick);
        View.OnClickListener cabinetClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                categoryL.setBackgroundResource(0);
                favoritL.setBackgroundResource(0);
                appendL.setBackgroundResource(0);
                cabinetL.setBackgroundResource(R.drawable.bg_button);

                category.setImageResource(R.drawable.b1);
                favorit.setImageResource(R.drawable.b2);
                append.setImageResource(R.drawable.b3);
                cabinet.setImageResource(R.drawable.b4_select);

                categoryT.setTextColor(Color.parseColor("#fc7c00"));
                favoritT.setTextColor(Color.parseColor("#fc7c00"));
                appendT.setTextColor(Color.parseColor("#fc7c00"));
                cabinetT.setTextColor(Color.parseColor("#ffffff"));

                param.put("lang", U.SP.getString("language", "ru"));
                param.put("userToken", U.SP.getString("user_token", ""));

                ((MainPagerAdapter) pages.getAdapter()).removeAfter(-1);

                APICommands.showCabinet(param);

            }
        };
        cabinetL.setOnClickListener(cabinetClick);

    }

    /**
     * Both branches do nothing unless the result is RESULT_OK. If the decoded bitmap is null the
     * method returns early. The final bitmap goes into the first imageAppend view found in the
     * pager, if one is there.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Если вышли из камеры (работа фотографии завершена)
        Log.e("------>>>>", "onActivityResult");
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

            Uri u = data.getData();

            Bitmap photo = onPhotoReturned(u);
            if (photo == null) {
                Log.e("----->->", "Empty photo");
                return;
            }

            // getOrientation gives -1 when the query doesn't return exactly one row, and 0 means
            // no rotation; only a positive value rotates the bitmap.
            int orientation = getOrientation(u);
            Log.e("------>", "o: " + orientation);
            if(orientation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            }

            int maxSideSize = 800;

            int percenScale = 100;

            Bitmap scaled = photo;

            // Only photos with a side over 800 are scaled. The scale is a whole percentage worked
            // out with integer division. For 3264x2448: 3264/100 = 32, 800/32 = 25, so the result
            // is 32*25 = 800 by 24*25 = 600. For 1000x500 it is 80 percent, giving 800x400.
            if((photo.getWidth() > maxSideSize) || (photo.getHeight() > maxSideSize)) {

                percenScale = maxSideSize / (((photo.getWidth() > photo.getHeight()) ? photo.getWidth() : photo.getHeight()) / 100);

                scaled = Bitmap.createScaledBitmap(
                        photo,
                        (photo.getWidth() / 100) * percenScale,
                        (photo.getHeight() / 100) * percenScale,
                        true
                );

            }

            Log.e("------>>>>", "Camera W: " +scaled.getWidth()+" H: "+scaled.getHeight());

            // imageAppend is searched inside the pager's views, so it is only found while a page
            // containing it is attached.
            if(pages.findViewById(R.id.imageAppend) == null) {
                Log.e("----->->", "Empty imageAppend");
            } else {
                ((ImageView)pages.findViewById(R.id.imageAppend)).setImageBitmap(scaled);
            }

        } else if (requestCode == FILE_LIST_REQUEST && resultCode == RESULT_OK) {

            Bitmap picked = getBitmapFromIntent(data);
            if (picked == null) {
                Log.e("----->->", "Empty picked image");
                return;
            }
            // Picked images are always stretched to exactly 800x600 whatever their shape, so a
            // 600x800 portrait comes out as 800x600.
            Bitmap scaled = Bitmap.createScaledBitmap(picked, 800, 600, true);

            Log.e("------>>>>", "File W: " +scaled.getWidth()+" H: "+scaled.getHeight());
            if(pages.findViewById(R.id.imageAppend) == null) {
                Log.e("----->->", "Empty imageAppend");
            } else {
                ((ImageView)pages.findViewById(R.id.imageAppend)).setImageBitmap(scaled);
            }

        }
    }

    /**
     * Resolves the picked content Uri to a file path through the MediaStore DATA column and
     * decodes that file. If the cursor has no row or lacks the column, filePath stays null and is
     * passed to decodeFile as it is.
     */
    public Bitmap getBitmapFromIntent(Intent intent) {

        Uri selectedImage = intent.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String filePath = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex >= 0) {
                filePath = cursor.getString(columnIndex);
            }
        }
        cursor.close();

        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Decodes the image behind the Uri through the content resolver. The finally block closes the
     * stream whether decoding succeeded or not, and an error while closing is only printed.
     */
    private Bitmap onPhotoReturned(Uri u) {

        InputStream is = null;

        // If the stream cannot be opened, the exception is only printed and null is returned.
        try {
            ContentResolver cResolver = this.getContentResolver();
            is = cResolver.openInputStream(u);
            return BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the MediaStore ORIENTATION value (degrees of rotation) for the photo. It returns -1
     * when the query yields anything but exactly one row, and the cursor is closed on both paths.
     */
    private int getOrientation(Uri photoUri) {

        Cursor cursor = getContentResolver().query(photoUri, new String[] {MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();

        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;

    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Analytics tracking starts here and stops in onStop, matching the activity's visible
     * lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Returns true only when Play Services report SUCCESS. A recoverable problem shows the error
     * dialog; any other problem finishes the activity. Both of these return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Saves the id together with the current versionCode so that getRegistrationId can spot an app
     * update. commit writes the change synchronously.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Returns the stored id only if it exists and was saved under the current versionCode. For
     * example, an id saved at version 5 and read at version 6 gives "".
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Integer.MIN_VALUE is the default so that a missing version entry does not match an
        // ordinary versionCode.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers on a worker thread, because gcm.register does network I/O and can throw
     * IOException. The id is stored only after register returns, so a failure leaves the
     * preferences unchanged. onPostExecute only logs the result on the UI thread.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    sendRegistrationIdToBackend();

                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.e("------->", "c2dm: " + msg);
            }
        }.execute(null, null, null);
    }

    /**
     * Reads this package's versionCode. The checked NameNotFoundException is rethrown as a
     * RuntimeException, so callers need no try block.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Opens the activity's own "States" preferences file through the activity rather than the
     * context argument.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences("States", Context.MODE_PRIVATE);
    }

    private void sendRegistrationIdToBackend() {
        return;
    }

    /**
     * Checks Play Services again each time the activity comes to the foreground, so the error
     * dialog, or the finish on an unsupported device, can happen on any resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPlayServices();
    }

}
