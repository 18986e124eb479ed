/*
 * Builds every screen of the app on demand inside one MainViewPager. Each show method reads its
 * inputs from an argument map: ctx, mainPage and U, plus keys for that screen. It inflates a
 * layout whose name ends in the "language" value (fallback "ru"), truncates the pager after the
 * current page, appends the new view and steps forward one page. Click handlers copy the map, add
 * a key such as bulletinId or categoryId and call the next show method, so navigation is a chain
 * of these calls. parseJsonNew turns a JSON field description into field maps.
 * genPageBulletinEditAppend gives each field its own page, and updateTotalBulletinEditAppend
 * renders the summary and fills each field's userData submit entries.
 */
package com.garletor.torg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and two static request-code constants. Screen state lives in the
 * argument maps and in the views each method builds, not in this class.
 */
public class APICommands {

    /**
     * Opens the payment page. ctx, mainPage and U must be in args. urlHref is optional and is
     * passed on as stored, so it may be null. The caller's whole map also goes to PaymentPage
     * under mainParams.
     */
    public static void showListPayments(final HashMap<String, Object> args) {
        // Every show method starts this way: plain casts from args. A missing key gives null,
        // which fails on first use, and a value of the wrong type throws ClassCastException.
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        // The token is read from U.SP on each call, not from args. A userToken key put into args
        // by a caller does not change what the page receives.
        String userToken = U.SP.getString("user_token", "");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is looked up by name, base name plus "_" plus the language code, e.g.
        // "payment_page_ru" with the fallback. getIdentifier returns 0 when no layout has that
        // name, and inflating resource 0 throws Resources.NotFoundException.
        ViewGroup paymentPage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("payment_page_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(paymentPage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        // Every screen uses the same pager sequence: removeAfter with the current index,
        // appendView, notifyDataSetChanged, then select current + 1. notifyDataSetChanged must run
        // before setCurrentItem so the pager knows the new page count. Example: from index 2 the
        // payment page is selected at index 3. This holds when removeAfter leaves exactly three
        // pages.
        page.setCurrentItem(page.getCurrentItem() + 1);

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The whole caller map is nested here, separate from the individual keys put below.
        params.put("mainParams", args);
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", paymentPage);
        params.put("lang", lang);
        params.put("U", U);
        params.put("urlHref", args.get("urlHref"));
        // The page object is built for its work on the inflated layout. No reference to it is kept
        // here.
        new PaymentPage(params);

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Back only moves the pager one page left. The page stays appended until a later
                // show call truncates after the current index.
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) paymentPage.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) paymentPage.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Opens the filter screen for one category. categoryId must be in args, because toString on a
     * missing key throws NullPointerException before anything is inflated.
     */
    public static void showFilterDetail(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String userToken = U.SP.getString("user_token", "");
        String lang = U.SP.getString("language", "ru");
        String categoryId = args.get("categoryId").toString();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup filtersPage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("filter_detail_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(filtersPage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        // The pager itself goes to FiltersPage under pages. Most other list screens pass only the
        // layout.
        params.put("pages", page);
        params.put("layout", filtersPage);
        params.put("lang", lang);
        params.put("categoryId", categoryId);
        params.put("U", U);
        // FiltersPage gets a fresh map rather than the caller's args, so only the keys put here
        // reach it.
        new FiltersPage(params);

        // Back button
        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) filtersPage.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) filtersPage.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Opens a service page. The caller's url value is passed on as typeService, and url must be
     * present.
     */
    public static void showServiceDetail(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        String typeService = args.get("url").toString();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contactMessage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("service_detail_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(contactMessage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("pages", page);
        params.put("layout", contactMessage);
        params.put("lang", lang);
        params.put("typeService", typeService);
        params.put("U", U);
        // bulletinId is copied as stored. When the caller's args lack it, as on the cabinet path
        // through showListService, the map holds null under this key.
        params.put("bulletinId", args.get("bulletinId"));
        new ServicePage(params);

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) contactMessage.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) contactMessage.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Lists services in a ListView. Tapping a row opens showServiceDetail with the row's url
     * value.
     */
    public static void showListService(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        final String userToken = U.SP.getString("user_token", "");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contactMessage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("service_list_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(contactMessage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) contactMessage.findViewById(R.id.listView);
        // The list starts empty. Rows come only from what ServiceAdapter adds, using the layout,
        // token and row layout it is given.
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", contactMessage);
        params.put("layoutItem", R.layout.service_field);
        params.put("lang", lang);
        params.put("U", U);

        final ServiceAdapter adapter = new ServiceAdapter(data, params);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The adapter is cast directly because this ListView has no header or footer
                // views. Such views would make the list wrap its adapter.
                ServiceAdapter curAdapter = (ServiceAdapter) parent.getAdapter();
                HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);

                // Copying args keeps this list's own map free of url, so going back and tapping
                // another row starts from the same keys. The copy is shallow: values such as the
                // pager are shared.
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                param.put("url", curObject.get("url").toString());
                showServiceDetail(param);
            }
        });

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) contactMessage.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) contactMessage.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Shows the message list for one contact. contactId must be in args. No row click handler is
     * set on this list.
     */
    public static void showContactMessage(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        String contactId = args.get("contactId").toString();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contactMessage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("message_list_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(contactMessage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) contactMessage.findViewById(R.id.listView);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", contactMessage);
        params.put("layoutItem", R.layout.message_field);
        params.put("lang", lang);
        params.put("U", U);
        params.put("contactId", contactId);
        // This is the only adapter in the class that receives the ListView itself, under the key
        // "ListView".
        params.put("ListView", lv);

        final MessageAdapter adapter = new MessageAdapter(data, params);
        lv.setAdapter(adapter);

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) contactMessage.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) contactMessage.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Lists the user's contacts. The pager goes to ContactAdapter under mainPage, and tapping a
     * row opens showContactMessage for that row.
     */
    public static void showListContact(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listContact = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("contact_list_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(listContact);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) listContact.findViewById(R.id.listView);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("mainPage", page);
        params.put("userToken", userToken);
        params.put("layout", listContact);
        params.put("layoutItem", R.layout.contact_field);
        params.put("lang", lang);
        params.put("U", U);

        final ContactAdapter adapter = new ContactAdapter(data, params);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                ContactAdapter curAdapter = (ContactAdapter) parent.getAdapter();
                HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);

                HashMap<String, Object> param = new HashMap<String, Object>(args);
                // The row's peer value, not its id, becomes contactId. A row without peer throws
                // NullPointerException on toString.
                param.put("contactId", curObject.get("peer").toString());
                showContactMessage(param);
            }
        });

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) listContact.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) listContact.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Request codes passed to startActivityForResult. Android hands the same code back to the
     * activity's onActivityResult, which is how a returned result can be matched to the camera or
     * to the file chooser.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int FILE_LIST_REQUEST = 1444;

    /**
     * Shows the add-image page for a bulletin. args must carry bulletinId and, under adapter, the
     * GalleryAdapter of the gallery that opened it, as put there by showListImage. ctx must be an
     * Activity, because both buttons start activities for a result through it.
     */
    public static void showAppendImage(final HashMap<String, Object> args) {
        final Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        String bulletinId = args.get("bulletinId").toString();
        final GalleryAdapter adapter = (GalleryAdapter) args.get("adapter");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup pageImage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("image_append_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(pageImage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        ((Button) pageImage.findViewById(R.id.fromFile)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ((Activity) ctx).startActivityForResult(Intent.createChooser(intent, "Select File"), FILE_LIST_REQUEST);
            }
        });

        ((Button) pageImage.findViewById(R.id.fromCamera)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // открываем окно просмотра фото (Intent)
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // startActivityForResults - нужнен для того чтобы при окончании
                // работы камеры передать ее результат (по цепочке) в метод
                // onActivityResults
                ((Activity) ctx).startActivityForResult(intent, CAMERA_REQUEST);
            }
        });

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", pageImage);
        params.put("bulletinId", bulletinId);
        params.put("lang", lang);
        params.put("U", U);
        params.put("adapter", adapter);
        params.put("page", page);
        // ImageAppenPage receives the pager under page, not mainPage as the other screens use,
        // together with the gallery adapter.
        new ImageAppenPage(params);

        pageImage.findViewById(R.id.blockLayer).setVisibility(View.GONE);

    }

    /**
     * Shows the bulletin's images in a ViewPager nested in the main pager. The layout is
     * gallery_list for every language. The caller's map goes to GalleryAdapter under mainParam,
     * and the append button hands this adapter on to showAppendImage.
     */
    public static void showListImage(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        String bulletinId = args.get("bulletinId").toString();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup listImage = (ViewGroup) inflater.inflate(R.layout.gallery_list, null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(listImage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        // This nested ViewPager has its own GalleryAdapter and page listener, separate from the
        // main pager's.
        ViewPager vp = (ViewPager) listImage.findViewById(R.id.listPagerGallery);

        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", listImage);
        params.put("listpager", vp);
        params.put("layoutItem", R.layout.image_field);
        params.put("lang", lang);
        params.put("U", U);
        params.put("bulletinId", bulletinId);
        params.put("mainPage", page);
        params.put("mainParam", args);

        final GalleryAdapter adapter = new GalleryAdapter(data, params);
        vp.setAdapter(adapter);

        // setOnPageChangeListener replaces any earlier listener. Of the three callbacks, only
        // onPageSelected does any work.
        vp.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                TextView titlePage = ((TextView) listImage.findViewById(R.id.titlePage));
                // The counter is 1-based: selecting position 0 of 5 images shows "1/5". getCount
                // is read on each change, so images added later are counted.
                titlePage.setText((position + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        View.OnClickListener clickAppendImage = new OnClickListener() {
            public void onClick(View v) {
                // Only the copy gets the adapter added, so the caller's own map never holds it.
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                param.put("adapter", adapter);
                showAppendImage(param);
            }
        };
        ((Button) listImage.findViewById(R.id.append)).setOnClickListener(clickAppendImage);

        // Back button
        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) listImage.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) listImage.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Lets the user pick the interface language and restarts the activity to apply it. The four
     * choices are fixed in code. Their ids become the "language" value and so the suffix of every
     * layout name looked up later: choosing oz makes showCabinet look for cabinet_page_oz.
     */
    public static void showLanguage(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        final utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup languagePage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("language_list_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(languagePage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) languagePage.findViewById(R.id.listView);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        // The order of the adds here is the order of the list rows: oz, uz, ru, en.
        HashMap<String, Object> record;
        record = new HashMap<String, Object>();
        record.put("id", "oz");
        record.put("name", "O'zbek");
        data.add(record);
        record = new HashMap<String, Object>();
        record.put("id", "uz");
        record.put("name", "Узбек");
        data.add(record);
        record = new HashMap<String, Object>();
        record.put("id", "ru");
        record.put("name", "Русский");
        data.add(record);
        record = new HashMap<String, Object>();
        record.put("id", "en");
        record.put("name", "English");
        data.add(record);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", languagePage);
        params.put("layoutItem", R.layout.region_field);
        params.put("listview", lv);
        params.put("lang", lang);
        params.put("U", U);

        final LanguageAdapter adapter = new LanguageAdapter(data, params);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageAdapter curAdapter = (LanguageAdapter) parent.getAdapter();
                // A tap only records the row's id in the adapter's activeId and refreshes the
                // rows. Nothing is written until Change is pressed.
                curAdapter.activeId = ((HashMap<String, Object>) curAdapter.getItem(position)).get("id").toString();
                curAdapter.notifyDataSetChanged();
            }
        });

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                // The second argument true asks the pager for a smooth scroll. Other back buttons
                // here use the one-argument form.
                page.setCurrentItem(page.getCurrentItem() - 1, true);
            }
        };
        ((Button) languagePage.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) languagePage.findViewById(R.id.back)).setVisibility(View.VISIBLE);

        View.OnClickListener changeClick = new View.OnClickListener() {
            public void onClick(View v) {
                // The chosen id is committed through U.EP before the restart. The show methods
                // read "language" from U.SP each time they run.
                U.EP.putString("language", adapter.activeId).commit();

                // Finishing and then starting the activity's own intent rebuilds it, so its
                // screens are inflated again under the new language suffix.
                Intent intent = ((Activity) ctx).getIntent();
                ((Activity) ctx).finish();
                ((Activity) ctx).startActivity(intent);
            }
        };
        ((Button) languagePage.findViewById(R.id.change)).setOnClickListener(changeClick);
        ((Button) languagePage.findViewById(R.id.change)).setVisibility(View.VISIBLE);

        ((RelativeLayout) languagePage.findViewById(R.id.blockLayer)).setVisibility(View.GONE);

    }

    /**
     * Lists the bulletins that ArchivBulletinAdapter loads, in the shared bulletin_list layout.
     * Tapping a row opens showBulletinDetail with the row's id.
     */
    public static void showArchivBulletin(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listBulletin = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("bulletin_list_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(listBulletin);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) listBulletin.findViewById(R.id.listView);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", listBulletin);
        params.put("listview", lv);
        // The row layout is resolved by name too. If bulletin_field_<lang> does not exist, the
        // adapter receives resource id 0.
        params.put("layoutItem", ctx.getResources().getIdentifier("bulletin_field_" + lang, "layout", ctx.getPackageName()));
        params.put("lang", lang);
        params.put("U", U);

        final ArchivBulletinAdapter adapter = new ArchivBulletinAdapter(data, params);
        lv.setAdapter(adapter);

        // No header or footer is added here, so parent.getAdapter() is the ArchivBulletinAdapter
        // itself.
        lv.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                ArchivBulletinAdapter curAdapter = (ArchivBulletinAdapter) parent.getAdapter();
                HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);

                HashMap<String, Object> param = new HashMap<String, Object>(args);
                param.put("bulletinId", curObject.get("id").toString());
                showBulletinDetail(param);
            }
        });

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) listBulletin.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) listBulletin.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Shows the user's cabinet, or the login screen first when the token is empty. Each cabinet
     * row opens another screen with its own copy of args.
     */
    public static void showCabinet(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        final utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        final String userToken = U.SP.getString("user_token", "");

        // With an empty token, login is shown with whoNext "4". showLogin's finish step then calls
        // showCabinet again, and this call returns without building anything.
        if (userToken.equals("")) {
            HashMap<String, Object> param = new HashMap<String, Object>(args);
            param.put("whoNext", "4");
            showLogin(param);
            return;
        }

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup cabinetPage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("cabinet_page_" + lang, "layout", ctx.getPackageName()), null, false);

        TextView Title = (TextView) cabinetPage.findViewById(R.id.titlePage);
        // The title is the cabinet_<lang> string, a space, then the userId in brackets. Title text
        // T and userId 42 give "T (42)"; with no userId it ends in " ()".
        Title.setText(ctx.getString(ctx.getResources().getIdentifier("cabinet_" + lang, "string", ctx.getPackageName())) + " (" + U.SP.getString("userId", "") + ")");

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(cabinetPage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", cabinetPage);
        params.put("lang", lang);
        params.put("U", U);
        new CabinetPage(params);

        View.OnClickListener exitLine = new View.OnClickListener() {
            public void onClick(View v) {

                // Writing "" as user_token makes the later checks in showCabinet,
                // showFavoriteBulletin and showListCategory route through login.
                U.EP.putString("user_token", "").commit();

                HashMap<String, Object> param = new HashMap<String, Object>(args);
                // showLogin reads the token from U.SP, not from this key, so the earlier write
                // through U.EP is what matters.
                param.put("userToken", "");
                param.put("whoNext", "4");
                showLogin(param);

            }
        };
        ((LinearLayout) cabinetPage.findViewById(R.id.exitLine)).setOnClickListener(exitLine);
        ((LinearLayout) cabinetPage.findViewById(R.id.exitLine)).setVisibility(View.VISIBLE);

        // Each row handler copies args at click time, so every screen opened from the cabinet gets
        // its own map.
        View.OnClickListener languageLine = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showLanguage(param);
            }
        };
        ((LinearLayout) cabinetPage.findViewById(R.id.languageLine)).setOnClickListener(languageLine);
        ((LinearLayout) cabinetPage.findViewById(R.id.languageLine)).setVisibility(View.VISIBLE);

        View.OnClickListener archivBulletinList = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showArchivBulletin(param);
            }
        };
        ((LinearLayout) cabinetPage.findViewById(R.id.archivBulletin)).setOnClickListener(archivBulletinList);
        ((LinearLayout) cabinetPage.findViewById(R.id.archivBulletin)).setVisibility(View.VISIBLE);

        View.OnClickListener myBulletinList = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showMyBulletin(param);
            }
        };
        ((LinearLayout) cabinetPage.findViewById(R.id.myBulletin)).setOnClickListener(myBulletinList);
        ((LinearLayout) cabinetPage.findViewById(R.id.myBulletin)).setVisibility(View.VISIBLE);

        View.OnClickListener contactList = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showListContact(param);
            }
        };
        ((LinearLayout) cabinetPage.findViewById(R.id.contactLine)).setOnClickListener(contactList);
        ((LinearLayout) cabinetPage.findViewById(R.id.contactLine)).setVisibility(View.VISIBLE);

        View.OnClickListener serviceList = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showListService(param);
            }
        };
        ((LinearLayout) cabinetPage.findViewById(R.id.serviceList)).setOnClickListener(serviceList);
        ((LinearLayout) cabinetPage.findViewById(R.id.serviceList)).setVisibility(View.VISIBLE);

        View.OnClickListener paymentList = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showListPayments(param);
            }
        };
        ((LinearLayout) cabinetPage.findViewById(R.id.paymentList)).setOnClickListener(paymentList);
        ((LinearLayout) cabinetPage.findViewById(R.id.paymentList)).setVisibility(View.VISIBLE);

    }

    /**
     * Runs a two-page recovery flow. Both pages are appended together and the pager first shows
     * page 1. Page 2 is reached by the Next button or by finishRecoverySend, and
     * finishRecoveryChange ends at the login screen.
     */
    public static void showRecovery(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup recoveryPage1 = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("recovery_page_1_" + lang, "layout", ctx.getPackageName()), null, false);
        ViewGroup recoveryPage2 = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("recovery_page_2_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(recoveryPage1);
        ((MainPagerAdapter) page.getAdapter()).appendView(recoveryPage2);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        // Both pages are appended before the single step forward. From index 4, page 1 sits at 5
        // and page 2 at 6, and one more +1 step reaches page 2.
        page.setCurrentItem(page.getCurrentItem() + 1);

        // Passed to RecoveryPage as FinishRecoverySend. Running it moves the pager one page
        // forward, from page 1 to page 2.
        Runnable finishRecoverySend = new Runnable() {
            @Override
            public void run() {
                page.setCurrentItem(page.getCurrentItem() + 1);
            }
        };

        // Passed as FinishRecoveryChange. It opens login with whoNext "4", so a successful login
        // leads on to the cabinet.
        Runnable finishRecoveryChange = new Runnable() {
            @Override
            public void run() {

                HashMap<String, Object> param = new HashMap<String, Object>(args);
                param.put("whoNext", "4");
                showLogin(param);

            }
        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("Page1", recoveryPage1);
        params.put("Page2", recoveryPage2);
        params.put("FinishRecoverySend", finishRecoverySend);
        params.put("FinishRecoveryChange", finishRecoveryChange);
        params.put("lang", lang);
        params.put("U", U);
        new RecoveryPage(params);

        // Back button
        View.OnClickListener backClick = new View.OnClickListener() {
            // One listener serves both pages, and each press steps back one page. From page 2 it
            // returns to page 1, and from page 1 it returns to the screen before recovery.
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) recoveryPage1.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) recoveryPage1.findViewById(R.id.back)).setVisibility(View.VISIBLE);

        ((Button) recoveryPage2.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) recoveryPage2.findViewById(R.id.back)).setVisibility(View.VISIBLE);

        View.OnClickListener nextPage = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() + 1);
            }
        };
        ((Button) recoveryPage1.findViewById(R.id.recoveryNext)).setOnClickListener(nextPage);

    }

    /**
     * Lists favourite bulletins after a token check. whoNext "2" brings the user back here after
     * logging in. Rows open showBulletinDetail with their id.
     */
    public static void showFavoriteBulletin(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        final String userToken = U.SP.getString("user_token", "");

        if (userToken.equals("")) {
            HashMap<String, Object> param = new HashMap<String, Object>(args);
            param.put("whoNext", "2");
            showLogin(param);
            return;
        }

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listBulletin = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("bulletin_list_" + lang, "layout", ctx.getPackageName()), null, false);

        TextView Title = (TextView) listBulletin.findViewById(R.id.titlePage);
        // setText with an int looks up the string resource favorite_<lang>. An id of 0 from a
        // nonexistent name makes setText throw Resources.NotFoundException.
        Title.setText(ctx.getResources().getIdentifier("favorite_" + lang, "string", ctx.getPackageName()));

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(listBulletin);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) listBulletin.findViewById(R.id.listView);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", listBulletin);
        params.put("listview", lv);
        params.put("layoutItem", ctx.getResources().getIdentifier("bulletin_field_" + lang, "layout", ctx.getPackageName()));
        params.put("lang", lang);
        params.put("U", U);

        final FavoriteBulletinAdapter adapter = new FavoriteBulletinAdapter(data, params);
        lv.setAdapter(adapter);

        // This adapter is used directly, since the list has no footer view.
        lv.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                FavoriteBulletinAdapter curAdapter = (FavoriteBulletinAdapter) parent.getAdapter();
                HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);

                HashMap<String, Object> param = new HashMap<String, Object>(args);
                param.put("bulletinId", curObject.get("id").toString());
                showBulletinDetail(param);
            }
        });
    }

    /**
     * Starts adding a bulletin in the chosen category. It builds AppendBulletinPage from a copy of
     * args with token, language and U added. categoryId must be in args, because toString on a
     * missing key throws NullPointerException. No pager step is taken in this method.
     */
    public static void showAppendBulletin(final HashMap<String, Object> args) {
        Context context = (Context) args.get("ctx");
        MainViewPager pager = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        String categoryId = args.get("categoryId").toString();

        HashMap<String, Object> params = new HashMap<String, Object>(args);
        params.put("userToken", userToken);
        params.put("lang", lang);
        params.put("U", U);
        new AppendBulletinPage(params);
    }

    /**
     * Shows the login page and sets what runs after a successful login. whoNext is required: "2"
     * returns to favourites, "3" opens the root category list in Append mode, "4" opens the
     * cabinet. Any other value leaves finishLogIn with nothing to do.
     */
    public static void showLogin(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        final utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        final String whoNext = args.get("whoNext").toString();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup loginPage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("login_page_" + lang, "layout", ctx.getPackageName()), null, false);

        TextView Title = (TextView) loginPage.findViewById(R.id.titlePage);
        Title.setText(ctx.getResources().getIdentifier("login_title_" + lang, "string", ctx.getPackageName()));

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(loginPage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        // finishLogIn reads the token from U.SP when it runs, not the userToken captured above, so
        // a token written after this page was built is picked up.
        Runnable finishLogIn = new Runnable() {
            @Override
            public void run() {

                if (whoNext == "2") {
                    HashMap<String, Object> param = new HashMap<String, Object>(args);
                    param.put("userToken", U.SP.getString("user_token", ""));
                    showFavoriteBulletin(param);
                }
                if (whoNext == "3") {
                    HashMap<String, Object> param = new HashMap<String, Object>(args);
                    param.put("userToken", U.SP.getString("user_token", ""));
                    // categoryId "0" with type "Append" restarts the add flow at the root list.
                    // showListCategory treats "0" as the root and shows the region button instead
                    // of back.
                    param.put("categoryId", "0");
                    param.put("type", "Append");
                    showListCategory(param);
                }
                if (whoNext == "4") {
                    HashMap<String, Object> param = new HashMap<String, Object>(args);
                    param.put("userToken", U.SP.getString("user_token", ""));
                    showCabinet(param);
                }

            }
        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", loginPage);
        params.put("FinishLogIn", finishLogIn);
        params.put("lang", lang);
        params.put("U", U);
        new LogInPage(params);

        // register button
        View.OnClickListener registerClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Register and recovery each open with their own copy of args.
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showRegister(param);
            }
        };
        ((Button) loginPage.findViewById(R.id.register)).setOnClickListener(registerClick);
        ((Button) loginPage.findViewById(R.id.register)).setVisibility(View.VISIBLE);

        // recovery button
        View.OnClickListener recoveryClick = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showRecovery(param);
            }
        };
        ((Button) loginPage.findViewById(R.id.recovery)).setOnClickListener(recoveryClick);
        ((Button) loginPage.findViewById(R.id.recovery)).setVisibility(View.VISIBLE);

    }

    /**
     * Runs registration over two pager pages appended together, like showRecovery. Next on page 1
     * moves to page 2, and one back listener serves both pages.
     */
    public static void showRegister(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup registerPage1 = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("registrate_page_1_" + lang, "layout", ctx.getPackageName()), null, false);
        ViewGroup registerPage2 = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("registrate_page_2_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(registerPage1);
        ((MainPagerAdapter) page.getAdapter()).appendView(registerPage2);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        // Both pages are appended before the one step forward, so page 2 is one step further than
        // page 1.
        page.setCurrentItem(page.getCurrentItem() + 1);

        Runnable finishRegister = new Runnable() {
            @Override
            public void run() {

            }
        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("Page1", registerPage1);
        params.put("Page2", registerPage2);
        params.put("FinishRegister", finishRegister);
        params.put("lang", lang);
        params.put("U", U);
        new RegisterPage(params);

        // Back button
        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) registerPage1.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) registerPage1.findViewById(R.id.back)).setVisibility(View.VISIBLE);

        ((Button) registerPage2.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) registerPage2.findViewById(R.id.back)).setVisibility(View.VISIBLE);

        // Next only moves the pager. Whatever is typed on page 1 stays in that view for
        // RegisterPage to read.
        View.OnClickListener nextPage = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() + 1);
            }
        };
        ((Button) registerPage1.findViewById(R.id.regNext)).setOnClickListener(nextPage);

    }

    /**
     * Shows search results in the bulletin list layout. categoryId and searchText are both
     * required and are passed to BulletinFindAdapter. Tapping a result opens its detail.
     */
    public static void showSearchListBulletin(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        String categoryId = args.get("categoryId").toString();
        String searchText = args.get("searchText").toString();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listFindBulletin = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("bulletin_list_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(listFindBulletin);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) listFindBulletin.findViewById(R.id.listView);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("categoryId", categoryId);
        params.put("userToken", userToken);
        params.put("layout", listFindBulletin);
        params.put("listview", lv);
        params.put("layoutItem", ctx.getResources().getIdentifier("bulletin_field_" + lang, "layout", ctx.getPackageName()));
        params.put("lang", lang);
        params.put("U", U);
        params.put("searchText", searchText);

        final BulletinFindAdapter adapter = new BulletinFindAdapter(data, params);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                BulletinFindAdapter curAdapter = (BulletinFindAdapter) parent.getAdapter();
                HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);

                HashMap<String, Object> param = new HashMap<String, Object>(args);
                param.put("bulletinId", curObject.get("id").toString());
                showBulletinDetail(param);
            }
        });

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) listFindBulletin.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) listFindBulletin.findViewById(R.id.back)).setVisibility(View.VISIBLE);
    }

    /**
     * Lists the bulletins of one category, with an optional filter and a footer loader view. Rows
     * open showBulletinDetail, and the filter button opens showFilterDetail for the same category.
     */
    public static void showListBulletin(final HashMap<String, Object> args) {

        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        String categoryId = args.get("categoryId").toString();

        HashMap<String, Object> filterParam = null;
        // filterParam is taken only when it is a HashMap. Any other value, or none, leaves null,
        // which the adapter receives as is. The cast is unchecked, so key and value types are not
        // verified.
        if (args.get("filterParam") instanceof HashMap<?, ?>) {
            filterParam = (HashMap<String, Object>) args.get("filterParam");
        }

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listBulletin = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("bulletin_list_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(listBulletin);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) listBulletin.findViewById(R.id.listView);
        // The footer starts INVISIBLE rather than GONE, so it keeps its height at the end of the
        // list. The adapter receives it under footerLoader.
        final ViewGroup footerLoader = (ViewGroup) inflater.inflate(R.layout.loadin, null, false);
        footerLoader.setVisibility(View.INVISIBLE);
        // A footer makes ListView wrap the adapter in a HeaderViewListAdapter, which is why the
        // click handler below unwraps it. On older Android versions addFooterView must be called
        // before setAdapter, as it is here.
        lv.addFooterView(footerLoader);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The cast only checks the type of dc; null passes through to the adapter.
        params.put("dc", (DownloaderContent) args.get("dc"));
        params.put("footerLoader", footerLoader);
        params.put("context", ctx);
        params.put("categoryId", categoryId);
        params.put("userToken", userToken);
        params.put("layout", listBulletin);
        params.put("listview", lv);
        params.put("layoutItem", ctx.getResources().getIdentifier("bulletin_field_" + lang, "layout", ctx.getPackageName()));
        params.put("lang", lang);
        params.put("filterParam", filterParam);
        params.put("U", U);

        final BulletinAdapter adapter = new BulletinAdapter(data, params);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // With no header views, the click position maps straight onto the wrapped
                // adapter's rows.
                BulletinAdapter curAdapter = (BulletinAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
                HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);

                HashMap<String, Object> param = new HashMap<String, Object>(args);
                param.put("bulletinId", curObject.get("id").toString());
                showBulletinDetail(param);
            }
        });

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            // Back first calls clear() on the activity's dc field, so ctx must be a MainActivity.
            // It then steps the pager back one page.
            public void onClick(View v) {
                ((MainActivity) ctx).dc.clear();
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) listBulletin.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) listBulletin.findViewById(R.id.back)).setVisibility(View.VISIBLE);

        // The filter screen gets a copy of args, so it sees the same categoryId.
        View.OnClickListener filterClick = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showFilterDetail(param);
            }
        };
        ((Button) listBulletin.findViewById(R.id.filter)).setOnClickListener(filterClick);
        ((Button) listBulletin.findViewById(R.id.filter)).setVisibility(View.VISIBLE);

    }

    /**
     * Lets the user choose a region. The choice is written only when Change is pressed. A tap just
     * moves the adapter's regionId.
     */
    public static void showListRegion(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        final utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listRegion = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("region_list_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(listRegion);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) listRegion.findViewById(R.id.listView);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        // The list starts from the region value read from U.SP, "0" when none has been written.
        params.put("regionId", U.SP.getString("region", "0"));
        params.put("userToken", userToken);
        params.put("layout", listRegion);
        params.put("listview", lv);
        params.put("layoutItem", R.layout.region_field);
        params.put("lang", lang);
        params.put("U", U);

        final RegionAdapter adapter = new RegionAdapter(data, params);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                RegionAdapter curAdapter = (RegionAdapter) parent.getAdapter();
                curAdapter.regionId = ((HashMap<String, Object>) curAdapter.getItem(position)).get("id").toString();
                curAdapter.notifyDataSetChanged();
            }
        });

        // === Change button ===

        View.OnClickListener changeClick = new View.OnClickListener() {
            // Change steps back, refreshes the main pager's adapter, then writes the chosen
            // regionId under region through U.EP.
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
                ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
                U.EP.putString("region", adapter.regionId).commit();
            }
        };
        ((Button) listRegion.findViewById(R.id.change)).setOnClickListener(changeClick);
        ((Button) listRegion.findViewById(R.id.change)).setVisibility(View.VISIBLE);

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) listRegion.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) listRegion.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Shows one level of the category tree. It is used both to browse (type "Detail") and to pick
     * a category for a new bulletin (type "Append"). args must hold categoryId and type. Rows that
     * have a type key open the next level through this same method; other rows end the walk
     * according to type.
     */
    public static void showListCategory(final HashMap<String, Object> args) {

        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        final String categoryId = args.get("categoryId").toString();
        // type decides the page title, the login check and what a tap on a final row does.
        final String type = args.get("type").toString();

        // Append needs a token. Without one the user logs in with whoNext "3", and showLogin then
        // calls back here with categoryId "0" and type "Append", so the walk restarts from the
        // root.
        if (type.equals("Append") && userToken.equals("")) {
            HashMap<String, Object> param = new HashMap<String, Object>(args);
            param.put("whoNext", "3");
            showLogin(param);
            return;
        }

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listCategory = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("category_list_" + lang, "layout", ctx.getPackageName()), null, false);

        // A title carried from the tapped parent row wins. Otherwise the resource depends on type:
        // title_append_category_<lang> for Append, category_<lang> for any other type.
        if (args.containsKey("categoryTitle")) {
            ((TextView) listCategory.findViewById(R.id.titlePage)).setText(args.get("categoryTitle").toString());
        } else {
            if (type.equals("Append")) {
                ((TextView) listCategory.findViewById(R.id.titlePage)).setText(ctx.getResources().getIdentifier("title_append_category_" + lang, "string", ctx.getPackageName()));
            } else {
                ((TextView) listCategory.findViewById(R.id.titlePage)).setText(ctx.getResources().getIdentifier("category_" + lang, "string", ctx.getPackageName()));
            }
        }

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(listCategory);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        // add category list
        final ListView lv = (ListView) listCategory.findViewById(R.id.listView);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("dc", (DownloaderContent) args.get("dc"));
        params.put("context", ctx);
        // This level's categoryId goes to the adapter as parentId. The caller's full map also goes
        // under mainParam.
        params.put("parentId", categoryId);
        params.put("layout", listCategory);
        params.put("listview", lv);
        params.put("layoutItem", R.layout.category_field);
        params.put("lang", lang);
        params.put("U", U);
        params.put("mainParam", args);

        final CategoryAdapter adapter = new CategoryAdapter(data, params);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                CategoryAdapter curAdapter = (CategoryAdapter) parent.getAdapter();
                HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);

                // A row with a type key opens another level. The copy of args gets that row's id
                // and title, and type and dc travel on unchanged. Tapping row {id 12, title T}
                // opens level 12 titled T.
                if (curObject.containsKey("type")) {
                    HashMap<String, Object> param = new HashMap<String, Object>(args);
                    param.put("categoryId", curObject.get("id").toString());
                    param.put("categoryTitle", curObject.get("title").toString());
                    showListCategory(param);
                } else {
                    // Rows without a type key end the walk. Detail lists that category's
                    // bulletins, and Append starts the new bulletin there. Any other type value
                    // makes the tap do nothing.
                    if (type.equals("Detail")) {
                        HashMap<String, Object> param = new HashMap<String, Object>(args);
                        param.put("categoryId", curObject.get("id").toString());
                        showListBulletin(param);
                    }
                    if (type.equals("Append")) {
                        HashMap<String, Object> param = new HashMap<String, Object>(args);
                        param.put("categoryId", curObject.get("id").toString());
                        showAppendBulletin(param);
                    }
                }
            }
        });

        // categoryId is parsed as an int, so a non-numeric id throws NumberFormatException here.
        // At the root ("0") a region button replaces back. Below the root, back clears the
        // activity's dc and steps back.
        if (Integer.parseInt(categoryId) != 0) {
            // === Back button ===

            View.OnClickListener backClick = new View.OnClickListener() {
                public void onClick(View v) {
                    ((MainActivity) ctx).dc.clear();
                    page.setCurrentItem(page.getCurrentItem() - 1);
                }
            };
            ((Button) listCategory.findViewById(R.id.back)).setOnClickListener(backClick);
            ((Button) listCategory.findViewById(R.id.back)).setVisibility(View.VISIBLE);
        } else {
            // === Region button ===

            View.OnClickListener regionClick = new View.OnClickListener() {
                public void onClick(View v) {
                    HashMap<String, Object> param = new HashMap<String, Object>(args);
                    showListRegion(param);
                }
            };
            ((Button) listCategory.findViewById(R.id.region)).setOnClickListener(regionClick);
            ((Button) listCategory.findViewById(R.id.region)).setVisibility(View.VISIBLE);

        }

        // === Find button ===

        View.OnClickListener findClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Find toggles the search header: VISIBLE becomes GONE, and any other state (GONE
                // or INVISIBLE) becomes VISIBLE.
                if (((LinearLayout) listCategory.findViewById(R.id.findHead)).getVisibility() == View.VISIBLE) {
                    ((LinearLayout) listCategory.findViewById(R.id.findHead)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) listCategory.findViewById(R.id.findHead)).setVisibility(View.VISIBLE);
                }
            }
        };
        ((Button) listCategory.findViewById(R.id.find)).setOnClickListener(findClick);
        ((Button) listCategory.findViewById(R.id.find)).setVisibility(View.VISIBLE);

        // === Find Button Start ===

        View.OnClickListener findStartClick = new View.OnClickListener() {
            // The search runs in the category shown on this page, with the text in findText. An
            // empty field still opens the results page, with searchText "".
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                param.put("categoryId", categoryId);
                param.put("searchText", ((EditText) listCategory.findViewById(R.id.findText)).getText().toString());
                showSearchListBulletin(param);
            }
        };
        ((Button) listCategory.findViewById(R.id.findStart)).setOnClickListener(findStartClick);
        ((Button) listCategory.findViewById(R.id.findStart)).setVisibility(View.VISIBLE);

    }

    /**
     * Shows one bulletin and gives BulletinDetails callbacks: open the image list, open the
     * editing summary, or return to the archive list or the user's own list. bulletinId is
     * required.
     */
    public static void showBulletinDetail(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");
        String bulletinId = args.get("bulletinId").toString();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup bulletinDetail = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("bulletin_detail_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(bulletinDetail);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        // Before the archive list opens, removeAfter is called with current - 2, e.g. 3 when the
        // detail sits at index 5. showArchivBulletin then does its own removeAfter and append.
        Runnable listArchivBulletin = new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem() - 2);
                showArchivBulletin(param);
            }
        };

        Runnable listMyBulletin = new Runnable() {
            @Override
            public void run() {

                HashMap<String, Object> param = new HashMap<String, Object>(args);
                ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem() - 2);
                // Same trimming as the archive callback, then the user's own list opens.
                showMyBulletin(param);
            }
        };

        // Edit opens the summary through genTotalBulletinEditAppend with a copy of args. totalPage
        // and user_token are then added to that copy, not to this screen's map.
        View.OnClickListener clickEditBulletin = new OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                genTotalBulletinEditAppend(param);
            }
        };

        // Each listener builds a fresh copy of args on every click, so repeated taps do not share
        // state.
        OnClickListener clickImageList = new OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showListImage(param);
            }
        };

        OnClickListener clickListService = new OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showListService(param);
            }
        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("bulletinId", bulletinId);
        params.put("mainPage", page);
        params.put("userToken", userToken);
        params.put("layout", bulletinDetail);
        params.put("clickImageList", clickImageList);
        params.put("clickEditBulletin", clickEditBulletin);
        // mainParam carries the caller's whole map, so BulletinDetails sees every key this screen
        // was opened with.
        params.put("mainParam", args);
        params.put("listArchivBulletin", listArchivBulletin);
        params.put("listMyBulletin", listMyBulletin);
        params.put("lang", lang);
        params.put("U", U);
        new BulletinDetails(params);

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) bulletinDetail.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) bulletinDetail.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Lists the user's own bulletins. MyBulletinAdapter also gets a Runnable that opens the
     * archive list. A row opens its detail only when it passes the state check in the click
     * handler.
     */
    public static void showMyBulletin(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listBulletin = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("bulletin_list_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(page.getCurrentItem());
        ((MainPagerAdapter) page.getAdapter()).appendView(listBulletin);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();
        page.setCurrentItem(page.getCurrentItem() + 1);

        final ListView lv = (ListView) listBulletin.findViewById(R.id.listView);
        Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();

        // Passed to the adapter under showArchivBulletin. Running it opens the archive list with a
        // new copy of this call's args.
        Runnable showArchivBulletin = new Runnable() {

            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showArchivBulletin(param);
            }
        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", ctx);
        params.put("userToken", userToken);
        params.put("layout", listBulletin);
        params.put("listview", lv);
        params.put("layoutItem", ctx.getResources().getIdentifier("bulletin_field_" + lang, "layout", ctx.getPackageName()));
        params.put("lang", lang);
        params.put("U", U);
        params.put("showArchivBulletin", showArchivBulletin);

        final MyBulletinAdapter adapter = new MyBulletinAdapter(data, params);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                MyBulletinAdapter curAdapter = (MyBulletinAdapter) parent.getAdapter();
                HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);

                // Example: active "1", premod "0", block "0" opens the detail. active "-1", premod
                // "1", or any block other than "0" ignores the tap. A missing key counts as
                // passing. A non-integer active throws NumberFormatException.
                if (!(curObject.containsKey("active") && Integer.parseInt(curObject.get("active").toString()) < 0)
                        && !(curObject.containsKey("premod") && !curObject.get("premod").equals("0"))
                        && !(curObject.containsKey("block") && !curObject.get("block").equals("0"))) {
                    HashMap<String, Object> param = new HashMap<String, Object>(args);
                    param.put("bulletinId", curObject.get("id").toString());
                    showBulletinDetail(param);
                }
            }
        });

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            public void onClick(View v) {
                page.setCurrentItem(page.getCurrentItem() - 1);
            }
        };
        ((Button) listBulletin.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) listBulletin.findViewById(R.id.back)).setVisibility(View.VISIBLE);

    }

    /**
     * Turns a JSON object of form fields, keyed by numeric field id, into a list of field maps
     * sorted by that id. Each map has id, name, type, postfix, prefix, caption and hint, plus
     * items and value shaped by type. If any of the six read with getString is missing,
     * JSONException is thrown and the whole parse fails.
     */
    public static Vector<HashMap<String, Object>> parseJsonNew(JSONObject json) throws JSONException {

        Vector<HashMap<String, Object>> mainCont = new Vector<HashMap<String, Object>>();
        Iterator<?> keyList = json.keys();
        // Fields are collected in key order and sorted numerically at the end.
        while (keyList.hasNext()) {
            String key = keyList.next().toString();
            JSONObject value = json.getJSONObject(key);
            String type = value.getString("type");
            HashMap<String, Object> valueHash = new HashMap<String, Object>();

            valueHash.put("id", key);
            valueHash.put("name", value.getString("name"));
            valueHash.put("type", value.getString("type"));
            valueHash.put("postfix", value.getString("postfix"));
            valueHash.put("prefix", value.getString("prefix"));
            valueHash.put("caption", value.getString("caption"));
            valueHash.put("hint", value.getString("hint"));
            // Every field's type is logged at error level under the tag "----->".
            Log.e("----->", "Parse type: " + type);
            // money: items becomes a list of {id, name from title, pos from key} options, empty
            // unless items is a JSON object. value becomes a map from each key to its string,
            // empty unless value is an object. The edit page reads amount and currency from that
            // map.
            if (type.equals("money")) {
                Vector<HashMap<String, Object>> iValueVectorMoney = new Vector<HashMap<String, Object>>();
                if (value.get("items") instanceof JSONObject) {
                    JSONObject iValueListMoney = value.getJSONObject("items");
                    Iterator<?> iKeyListMoney = iValueListMoney.keys();
                    while (iKeyListMoney.hasNext()) {
                        String iKeyMoney = iKeyListMoney.next().toString();
                        JSONObject iValueMoney = iValueListMoney.getJSONObject(iKeyMoney);
                        HashMap<String, Object> iValueHashMoney = new HashMap<String, Object>();
                        // id is read with get and toString, so numeric and string ids both become
                        // text. The option's title is stored under name.
                        iValueHashMoney.put("id", iValueMoney.get("id").toString());
                        iValueHashMoney.put("name", iValueMoney.getString("title"));
                        iValueHashMoney.put("pos", iKeyMoney);
                        iValueVectorMoney.add(iValueHashMoney);
                    }
                }
                valueHash.put("items", iValueVectorMoney);

                HashMap<String, Object> vValueHashMoney = new HashMap<String, Object>();
                if (value.get("value") instanceof JSONObject) {
                    JSONObject vValueListMoney = value.getJSONObject("value");
                    Iterator<?> vKeyListMoney = vValueListMoney.keys();
                    while (vKeyListMoney.hasNext()) {
                        String vKeyMoney = vKeyListMoney.next().toString();
                        String vValueMoney = vValueListMoney.getString(vKeyMoney);
                        vValueHashMoney.put(vKeyMoney, vValueMoney);
                    }
                }
                valueHash.put("value", vValueHashMoney);

                // Options sort by numeric pos: keys "10", "2", "7" give 2, 7, 10, not string order
                // 10, 2, 7. A key that is not an integer makes parseInt throw
                // NumberFormatException.
                Collections.sort(iValueVectorMoney, new Comparator<HashMap<String, Object>>() {
                    @Override
                    public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                        // Comparing with > and < and returning 1, -1 or 0 avoids the int overflow
                        // that subtracting two large values could cause.
                        return ((Integer.parseInt(o1.get("pos").toString()) > Integer.parseInt(o2.get("pos").toString())) ? 1 : ((Integer.parseInt(o1.get("pos").toString()) < Integer.parseInt(o2.get("pos").toString())) ? -1 : 0));
                    }
                });
            }
            // text and view keep value as a string. Because getString is used, a missing value
            // throws JSONException.
            if (type.equals("text") || type.equals("view")) {
                valueHash.put("value", value.getString("value"));
            }
            // year keeps both items and value as plain strings; no option list is built.
            if (type.equals("year")) {
                valueHash.put("items", value.getString("items"));
                valueHash.put("value", value.getString("value"));
            }
            // contact needs items to be an object and value to be an array. Both are read without
            // the type checks used for money, so any other shape throws JSONException.
            if (type.equals("contact")) {
                Vector<HashMap<String, Object>> iValueVectorContact = new Vector<HashMap<String, Object>>();
                JSONObject iValueListContact = value.getJSONObject("items");
                Iterator<?> iKeyListContact = iValueListContact.keys();
                while (iKeyListContact.hasNext()) {
                    String iKeyContact = iKeyListContact.next().toString();
                    JSONObject iValueContact = iValueListContact.getJSONObject(iKeyContact);
                    HashMap<String, Object> iValueHashContact = new HashMap<String, Object>();
                    iValueHashContact.put("id", iValueContact.get("id").toString());
                    iValueHashContact.put("name", iValueContact.getString("title"));
                    iValueHashContact.put("pos", iKeyContact);
                    iValueVectorContact.add(iValueHashContact);
                }
                valueHash.put("items", iValueVectorContact);

                Vector<Object> vValueVectorContact = new Vector<Object>();
                JSONArray vValueListContact = value.getJSONArray("value");
                for (int i = 0; i < vValueListContact.length(); i++) {
                    // Each array entry becomes text. These are the item ids the edit page marks as
                    // chosen.
                    vValueVectorContact.add(vValueListContact.getString(i));
                }
                valueHash.put("value", vValueVectorContact);

                Collections.sort(iValueVectorContact, new Comparator<HashMap<String, Object>>() {
                    @Override
                    public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                        return ((Integer.parseInt(o1.get("pos").toString()) > Integer.parseInt(o2.get("pos").toString())) ? 1 : ((Integer.parseInt(o1.get("pos").toString()) < Integer.parseInt(o2.get("pos").toString())) ? -1 : 0));
                    }
                });
            }
            // textarea and servicedesc keep value as a string, and so does checkbox below.
            if (type.equals("textarea") || type.equals("servicedesc")) {
                valueHash.put("value", value.getString("value"));
            }
            if (type.equals("checkbox")) {
                valueHash.put("value", value.getString("value"));
            }
            // checkboxes needs items to be an object. From value only the keys are kept, as the
            // list of chosen ids; the values under those keys are ignored, and a non-object value
            // leaves the list empty.
            if (type.equals("checkboxes")) {
                Vector<HashMap<String, Object>> iValueVectorCheckboxes = new Vector<HashMap<String, Object>>();
                JSONObject iValueListCheckboxes = value.getJSONObject("items");
                Iterator<?> iKeyListCheckboxes = iValueListCheckboxes.keys();
                while (iKeyListCheckboxes.hasNext()) {
                    String iKeyCheckboxes = iKeyListCheckboxes.next().toString();
                    JSONObject iValueCheckboxes = iValueListCheckboxes.getJSONObject(iKeyCheckboxes);
                    HashMap<String, Object> iValueHashCheckboxes = new HashMap<String, Object>();
                    iValueHashCheckboxes.put("id", iValueCheckboxes.get("id").toString());
                    iValueHashCheckboxes.put("name", iValueCheckboxes.getString("title"));
                    iValueHashCheckboxes.put("pos", iKeyCheckboxes);
                    iValueVectorCheckboxes.add(iValueHashCheckboxes);
                }
                valueHash.put("items", iValueVectorCheckboxes);

                Vector<String> vValueVectorCheckboxes = new Vector<String>();
                if (value.get("value") instanceof JSONObject) {
                    JSONObject vValueListCheckboxes = value.getJSONObject("value");
                    Iterator<?> vKeyListCheckboxes = vValueListCheckboxes.keys();
                    while (vKeyListCheckboxes.hasNext()) {
                        String vKeyCheckboxes = vKeyListCheckboxes.next().toString();
                        vValueVectorCheckboxes.add(vKeyCheckboxes);
                    }
                }
                valueHash.put("value", vValueVectorCheckboxes);

                Collections.sort(iValueVectorCheckboxes, new Comparator<HashMap<String, Object>>() {
                    @Override
                    public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                        return ((Integer.parseInt(o1.get("pos").toString()) > Integer.parseInt(o2.get("pos").toString())) ? 1 : ((Integer.parseInt(o1.get("pos").toString()) < Integer.parseInt(o2.get("pos").toString())) ? -1 : 0));
                    }
                });
            }
            // select, radio_line, selectoffer and radio share one shape. The option list is empty
            // unless items is an object. value is kept only when it is a JSON string; a number or
            // null becomes "". A missing key throws JSONException, since get is used.
            if (type.equals("select") || type.equals("radio_line") || type.equals("selectoffer") || type.equals("radio")) {
                Vector<HashMap<String, Object>> valueVectorSelect = new Vector<HashMap<String, Object>>();
                if (value.get("items") instanceof JSONObject) {
                    JSONObject valueListSelect = value.getJSONObject("items");
                    Iterator<?> keyListSelect = valueListSelect.keys();
                    while (keyListSelect.hasNext()) {
                        String keySelect = keyListSelect.next().toString();
                        JSONObject valueSelect = valueListSelect.getJSONObject(keySelect);
                        HashMap<String, Object> valueHashSelect = new HashMap<String, Object>();
                        valueHashSelect.put("id", valueSelect.get("id").toString());
                        valueHashSelect.put("name", valueSelect.getString("title"));
                        valueHashSelect.put("pos", keySelect);
                        valueVectorSelect.add(valueHashSelect);
                    }
                }
                valueHash.put("items", valueVectorSelect);
                if (value.get("value") instanceof String) {
                    valueHash.put("value", value.getString("value"));
                } else {
                    valueHash.put("value", "");
                }

                Collections.sort(valueVectorSelect, new Comparator<HashMap<String, Object>>() {
                    @Override
                    public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                        return ((Integer.parseInt(o1.get("pos").toString()) > Integer.parseInt(o2.get("pos").toString())) ? 1 : ((Integer.parseInt(o1.get("pos").toString()) < Integer.parseInt(o2.get("pos").toString())) ? -1 : 0));
                    }
                });
            }
            // selectgroup has no fallbacks: items must be an object and value a string, and each
            // option also carries indentationLevel.
            if (type.equals("selectgroup")) {

                Vector<HashMap<String, Object>> valueVectorSelectgroup = new Vector<HashMap<String, Object>>();
                JSONObject valueListSelectgroup = value.getJSONObject("items");
                Iterator<?> keyListSelectgroup = valueListSelectgroup.keys();
                while (keyListSelectgroup.hasNext()) {
                    String keySelectgroup = keyListSelectgroup.next().toString();
                    JSONObject valueSelectgroup = valueListSelectgroup.getJSONObject(keySelectgroup);
                    HashMap<String, Object> valueHashSelectgroup = new HashMap<String, Object>();
                    valueHashSelectgroup.put("id", valueSelectgroup.get("id").toString());
                    valueHashSelectgroup.put("name", valueSelectgroup.getString("title"));
                    // getInt throws JSONException when indentationLevel is missing or cannot be
                    // read as a number.
                    valueHashSelectgroup.put("indentationLevel", valueSelectgroup.getInt("indentationLevel"));
                    valueHashSelectgroup.put("pos", keySelectgroup);
                    valueVectorSelectgroup.add(valueHashSelectgroup);
                }
                valueHash.put("items", valueVectorSelectgroup);
                valueHash.put("value", value.getString("value"));

                Collections.sort(valueVectorSelectgroup, new Comparator<HashMap<String, Object>>() {
                    @Override
                    public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                        return ((Integer.parseInt(o1.get("pos").toString()) > Integer.parseInt(o2.get("pos").toString())) ? 1 : ((Integer.parseInt(o1.get("pos").toString()) < Integer.parseInt(o2.get("pos").toString())) ? -1 : 0));
                    }
                });
            }
            // range and money_range store value as a list of {id, name} entries built from the
            // entries of the value object. The edit and summary pages look for ids "min" and
            // "max". A non-object value gives an empty list.
            if (type.equals("range") || type.equals("money_range")) {

                Vector<HashMap<String, Object>> vValueVectorRange = new Vector<HashMap<String, Object>>();
                if (value.get("value") instanceof JSONObject) {
                    JSONObject vValueListRange = value.getJSONObject("value");
                    Iterator<?> vKeyListRange = vValueListRange.keys();
                    while (vKeyListRange.hasNext()) {
                        String vKeyRange = vKeyListRange.next().toString();
                        JSONObject vValueRange = vValueListRange.getJSONObject(vKeyRange);
                        HashMap<String, Object> vValueHashRange = new HashMap<String, Object>();
                        vValueHashRange.put("id", vValueRange.get("id").toString());
                        vValueHashRange.put("name", vValueRange.getString("title"));
                        vValueVectorRange.add(vValueHashRange);
                    }
                }
                valueHash.put("value", vValueVectorRange);
            }
            // hidden keeps value as text. When value is an object, the loop keeps overwriting
            // valueT, so the last key read wins; an object with one key yields that key.
            if (type.equals("hidden")) {
                String valueT = value.get("value").toString();
                if (value.get("value") instanceof JSONObject) {
                    JSONObject vValueListHidden = value.getJSONObject("value");
                    Iterator<?> keyListHidden = vValueListHidden.keys();
                    while (keyListHidden.hasNext()) {
                        valueT = keyListHidden.next().toString();
                    }
                }
                valueHash.put("value", valueT);
            }
            // Every field is added, including types with no branch above, which carry only the
            // common keys.
            mainCont.add(valueHash);
        }
        Collections.sort(mainCont, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                // Fields sort by numeric id, like options by pos. A non-numeric top-level key
                // makes parseInt throw NumberFormatException. genPageBulletinEditAppend walks the
                // fields in this order.
                return ((Integer.parseInt(o1.get("id").toString()) > Integer.parseInt(o2.get("id").toString())) ? 1 : ((Integer.parseInt(o1.get("id").toString()) < Integer.parseInt(o2.get("id").toString())) ? -1 : 0));
            }
        });
        return mainCont;

    }

    /**
     * Builds the editing page for result[curItemId] and wires Next. args is the single map shared
     * by the whole flow: result, curItemId and typePage are read from it and written back into it.
     * With typePage "full", the default, Next opens the next field's page or, after the last
     * field, the summary. With "single", Next saves, refreshes the summary and steps back to it.
     */
    public static void genPageBulletinEditAppend(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");

        final MainViewPager pagesParent = (MainViewPager) args.get("mainPage");

        // result is the list from parseJsonNew. Every page edits it in place, so the summary reads
        // the values typed on earlier pages.
        final Vector<HashMap<String, Object>> result = (Vector<HashMap<String, Object>>) args.get("result");

        // curItemId must be a valid index into result. Unboxing a missing key throws
        // NullPointerException.
        final int curItemId = (Integer) args.get("curItemId");
        final HashMap<String, Object> curItem = result.get(curItemId);
        String typePage;

        // typePage persists in args once set. After a summary edit writes "single", later calls
        // with the same map stay in single mode.
        if (args.containsKey("typePage")) {
            typePage = args.get("typePage").toString();
        } else {
            typePage = "full";
        }

        // A hidden field has no step: it goes with the form as it came, as the summary sends it.
        if (curItem.get("type").toString().equals("hidden")) {
            // Example: with 3 fields where field 1 is hidden, Next on field 0 calls with curItemId
            // 1, which recurses straight to 2 without building a page.
            if (result.size() > curItemId + 1) {
                args.put("curItemId", curItemId + 1);
                genPageBulletinEditAppend(args);
            } else {
                genTotalBulletinEditAppend(args);
            }
            return;
        }

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup newPage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("append_page_" + lang, "layout", ctx.getPackageName()),
                null, false);

        ((MainPagerAdapter) pagesParent.getAdapter()).removeAfter(pagesParent.getCurrentItem());
        ((MainPagerAdapter) pagesParent.getAdapter()).appendView(newPage);
        ((MainPagerAdapter) pagesParent.getAdapter()).notifyDataSetChanged();
        pagesParent.setCurrentItem(pagesParent.getCurrentItem() + 1);

        TextView Title = (TextView) newPage.findViewById(R.id.titlePage);
        Title.setText(curItem.get("caption").toString());
        newPage.findViewById(R.id.blockLayer).setVisibility(View.GONE);

        // === Back button ===

        View.OnClickListener backClick = new View.OnClickListener() {
            // Back does not save. Typed values are lost, except checkbox toggles, which change the
            // stored list directly.
            public void onClick(View v) {
                pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
            }
        };
        ((Button) newPage.findViewById(R.id.back)).setOnClickListener(backClick);
        ((Button) newPage.findViewById(R.id.back)).setVisibility(View.VISIBLE);

        String name = curItem.get("name").toString();
        String type = curItem.get("type").toString();
        Log.e("----->", "type: " + type);
        // money shows both the amount box and the currency list. The stored value map fills them
        // when a page is revisited.
        if (type.equals("money")) {
            ((ViewGroup) newPage.findViewById(R.id.text)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixText));
            titlePostfix.setText(curItem.get("postfix").toString());

            final TextView titlePostfix1 = ((TextView) newPage.findViewById(R.id.prefixText));
            titlePostfix1.setText(curItem.get("prefix").toString());

            final EditText editText = (EditText) newPage.findViewById(R.id.editText);

            // === List moneys ===
            ((RelativeLayout) newPage.findViewById(R.id.list)).setVisibility(View.VISIBLE);

            final TextView titlePostfix2 = ((TextView) newPage.findViewById(R.id.postfixList));
            titlePostfix2.setText(curItem.get("postfix").toString());

            final ListView lv = (ListView) newPage.findViewById(R.id.listView);
            // data is the field's own items list, not a copy, so the adapter shows the options
            // parsed earlier.
            Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("context", ctx);
            params.put("listview", lv);
            params.put("layoutItem", R.layout.append_field);
            params.put("lang", lang);
            params.put("U", U);

            final SelectAdapter adapter = new SelectAdapter(data, params);

            // A key absent from the value map leaves the amount box empty or activeId at the
            // adapter's starting value.
            HashMap<String, Object> value = (HashMap<String, Object>) curItem.get("value");
            if (value.containsKey("amount")) {
                editText.setText(value.get("amount").toString());
            }

            if (value.containsKey("currency")) {
                adapter.activeId = value.get("currency").toString();
            }

            lv.setAdapter(adapter);
            lv.setVisibility(View.VISIBLE);

            // listener list
            lv.setOnItemClickListener(new OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
                    // A tap stores the option id as activeId and refreshes the rows; the amount
                    // box is not touched.
                    curAdapter.activeId = ((HashMap<String, Object>) curAdapter.getItem(position)).get("id").toString();
                    curAdapter.notifyDataSetChanged();
                }
            });

            // next button listener

            final String pageKind = typePage;

            // Next writes amount and currency back into the same value map, then returns to the
            // summary or advances. curItemId is the index captured when this page was built, so
            // each page advances from its own field even after args changed.
            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {
                    HashMap<String, Object> value = (HashMap<String, Object>) curItem.get("value");
                    value.put("amount", editText.getText().toString());
                    value.put("currency", adapter.activeId.toString());

                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    // Example: result has 5 fields and this is field 3. Since 5 > 4, field 4's
                    // page is built. On field 4, 5 > 5 fails and the summary opens.
                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);
        } else if (type.equals("text")) {
            ((ViewGroup) newPage.findViewById(R.id.text)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixText));
            titlePostfix.setText(curItem.get("postfix").toString());

            final EditText editText = (EditText) newPage.findViewById(R.id.editText);
            // text and year read and write value as a plain string. Next stores the typed text
            // unchanged, empty text included.
            editText.setText(curItem.get("value").toString());

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {
                    // The typed text replaces the value that parseJsonNew read.
                    curItem.put("value", editText.getText().toString());
                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        } else if (type.equals("year")) {
            ((ViewGroup) newPage.findViewById(R.id.text)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixText));
            titlePostfix.setText(curItem.get("postfix").toString());

            final EditText editText = (EditText) newPage.findViewById(R.id.editText);
            editText.setText(curItem.get("value").toString());

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {
                    curItem.put("value", editText.getText().toString());
                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        } else if (type.equals("contact")) {
            ((ViewGroup) newPage.findViewById(R.id.listAppend)).setVisibility(View.VISIBLE);

            // The contact page has two lists. lv1 holds phone and time pairs typed on this page.
            // lv holds the field's predefined items, each toggled on or off.
            final EditText phoneText = (EditText) newPage.findViewById(R.id.phoneText);
            final EditText timeText = (EditText) newPage.findViewById(R.id.timeText);
            final Button append = (Button) newPage.findViewById(R.id.append);

            final ListView lv1 = (ListView) newPage.findViewById(R.id.listViewAppend);
            final Vector<HashMap<String, Object>> data1 = new Vector<HashMap<String, Object>>();

            HashMap<String, Object> params1 = new HashMap<String, Object>();
            params1.put("context", ctx);
            params1.put("listview", lv1);
            params1.put("layoutItem", R.layout.append_field);
            params1.put("lang", lang);
            params1.put("U", U);

            final SelectAdapter adapter1 = new SelectAdapter(data1, params1);
            // Every typed record gets id "0", which matches this activeId.
            adapter1.activeId = "0";
            lv1.setAdapter(adapter1);

            View.OnClickListener appendClick = new View.OnClickListener() {
                public void onClick(View v) {
                    // A typed record shows as "phone / time", e.g. "123 / 9-18". Empty inputs
                    // still add a " / " record. Both inputs are cleared afterwards.
                    HashMap<String, Object> record = new HashMap<String, Object>();
                    record.put("id", "0");
                    record.put("name", phoneText.getText().toString() + " / " + timeText.getText().toString());
                    record.put("phone", phoneText.getText().toString());
                    record.put("time", timeText.getText().toString());
                    // data1 is the list given to adapter1, so adding to it and notifying shows the
                    // new row.
                    data1.add(record);
                    adapter1.notifyDataSetChanged();

                    phoneText.setText("");
                    timeText.setText("");
                }
            };
            append.setOnClickListener(appendClick);

            // listener list1
            lv1.setOnItemClickListener(new OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Tapping a typed record removes it. indexOf uses HashMap equality, so of two
                    // identical records the first one goes.
                    SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
                    Vector<HashMap<String, Object>> curData = curAdapter.getData();
                    int index = curData.indexOf((HashMap<String, Object>) curAdapter.getItem(position));
                    curData.remove(index);

                    curAdapter.notifyDataSetChanged();
                }
            });
            // === List user contacts ===
            ((ViewGroup) newPage.findViewById(R.id.list)).setVisibility(View.VISIBLE);

            final TextView titlePostfix2 = ((TextView) newPage.findViewById(R.id.postfixList));
            titlePostfix2.setText(curItem.get("postfix").toString());

            final ListView lv = (ListView) newPage.findViewById(R.id.listView);
            Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("context", ctx);
            params.put("listview", lv);
            params.put("layoutItem", R.layout.append_field);
            params.put("lang", lang);
            params.put("U", U);

            final SelectAdapter adapter = new SelectAdapter(data, params);

            // The stored value mixes two kinds. Strings are ids of chosen items and go to
            // listActiveId. Maps are typed records and go back into data1.
            Vector<Object> listValue = (Vector<Object>) curItem.get("value");

            for (int i = 0; i < listValue.size(); i++) {
                if (listValue.get(i) instanceof String) {
                    adapter.listActiveId.add(listValue.get(i).toString());
                }
                if (listValue.get(i) instanceof HashMap<?, ?>) {
                    data1.add((HashMap<String, Object>) listValue.get(i));
                    adapter1.notifyDataSetChanged();
                }
            }

            lv.setAdapter(adapter);
            lv.setVisibility(View.VISIBLE);

            // listener list
            lv.setOnItemClickListener(new OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
                    HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);
                    // Toggle: an id already in listActiveId is removed, otherwise it is added. Ids
                    // are compared as strings.
                    int index = curAdapter.listActiveId.indexOf(curObject.get("id").toString());
                    if (index >= 0) {
                        curAdapter.listActiveId.remove(index);
                    } else {
                        curAdapter.listActiveId.add(curObject.get("id").toString());
                    }

                    curAdapter.notifyDataSetChanged();
                }
            });

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {
                    // The saved value lists chosen ids first, then a copy of each typed record,
                    // e.g. ["3", "7", {phone, time, ...}]. The copies keep later edits to data1
                    // out of the stored value.
                    Vector<Object> valueSave = new Vector<Object>(adapter.listActiveId);
                    for (int i = 0; i < data1.size(); i++) {
                        HashMap<String, Object> curItemData1 = new HashMap<String, Object>(data1.get(i));
                        valueSave.add(curItemData1);
                    }
                    curItem.put("value", valueSave);

                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        } else if (type.equals("textarea")) {
            ((ViewGroup) newPage.findViewById(R.id.textarea)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixTextarea));
            titlePostfix.setText(curItem.get("postfix").toString());

            final EditText editAreaText = (EditText) newPage.findViewById(R.id.editAreaText);
            // textarea uses its own text box and postfix view but stores a plain string, like
            // text.
            editAreaText.setText(curItem.get("value").toString());

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {
                    curItem.put("value", editAreaText.getText().toString());
                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        } else if (type.equals("checkboxes")) {
            ((ViewGroup) newPage.findViewById(R.id.list)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixList));
            titlePostfix.setText(curItem.get("postfix").toString());

            final ListView lv = (ListView) newPage.findViewById(R.id.listView);
            Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("context", ctx);
            params.put("listview", lv);
            params.put("layoutItem", R.layout.append_field);
            params.put("lang", lang);
            params.put("U", U);

            final SelectAdapter adapter = new SelectAdapter(data, params);
            // listActiveId is the stored value list itself, not a copy, so each toggle changes
            // curItem's value at once; Next then stores the same object.
            adapter.listActiveId = (Vector<String>) curItem.get("value");
            lv.setAdapter(adapter);
            lv.setVisibility(View.VISIBLE);

            // listener list
            lv.setOnItemClickListener(new OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
                    HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);
                    int index = curAdapter.listActiveId.indexOf(curObject.get("id").toString());
                    if (index >= 0) {
                        curAdapter.listActiveId.remove(index);
                    } else {
                        curAdapter.listActiveId.add(curObject.get("id").toString());
                    }

                    curAdapter.notifyDataSetChanged();
                }
            });

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {
                    // The list already held by the adapter is stored; no copy is made.
                    curItem.put("value", adapter.listActiveId);
                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        } else if (type.equals("select")) {
            ((ViewGroup) newPage.findViewById(R.id.list)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixList));
            titlePostfix.setText(curItem.get("postfix").toString());

            final ListView lv = (ListView) newPage.findViewById(R.id.listView);
            Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("context", ctx);
            params.put("listview", lv);
            params.put("layoutItem", R.layout.append_field);
            params.put("lang", lang);
            params.put("U", U);

            final SelectAdapter adapter = new SelectAdapter(data, params);
            // select, selectgroup and radio_line share a pattern. activeId starts as the stored
            // value, and Next stores the last tapped id. Without a tap, the old value is kept.
            adapter.activeId = curItem.get("value").toString();
            lv.setAdapter(adapter);
            lv.setVisibility(View.VISIBLE);

            // listener list
            lv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
                    // Only the last tap counts; tapping another option replaces activeId.
                    curAdapter.activeId = ((HashMap<String, Object>) curAdapter.getItem(position)).get("id").toString();
                    curAdapter.notifyDataSetChanged();
                }
            });

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {
                    curItem.put("value", adapter.activeId);
                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        } else if (type.equals("selectgroup")) {
            ((ViewGroup) newPage.findViewById(R.id.list)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixList));
            titlePostfix.setText(curItem.get("postfix").toString());

            final ListView lv = (ListView) newPage.findViewById(R.id.listView);
            Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("context", ctx);
            params.put("listview", lv);
            params.put("layoutItem", R.layout.append_field);
            params.put("lang", lang);
            params.put("U", U);

            final SelectAdapter adapter = new SelectAdapter(data, params);
            adapter.activeId = curItem.get("value").toString();
            lv.setAdapter(adapter);
            lv.setVisibility(View.VISIBLE);

            // listener list
            lv.setOnItemClickListener(new OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
                    curAdapter.activeId = ((HashMap<String, Object>) curAdapter.getItem(position)).get("id").toString();
                    curAdapter.notifyDataSetChanged();
                }
            });

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {
                    curItem.put("value", adapter.activeId);
                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        } else if (type.equals("radio_line")) {
            ((ViewGroup) newPage.findViewById(R.id.list)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixList));
            titlePostfix.setText(curItem.get("postfix").toString());

            final ListView lv = (ListView) newPage.findViewById(R.id.listView);
            Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("context", ctx);
            params.put("listview", lv);
            params.put("layoutItem", R.layout.append_field);
            params.put("lang", lang);
            params.put("U", U);

            final SelectAdapter adapter = new SelectAdapter(data, params);
            adapter.activeId = curItem.get("value").toString();
            lv.setAdapter(adapter);
            lv.setVisibility(View.VISIBLE);

            // listener list
            lv.setOnItemClickListener(new OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
                    curAdapter.activeId = ((HashMap<String, Object>) curAdapter.getItem(position)).get("id").toString();
                    curAdapter.notifyDataSetChanged();
                }
            });

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {
                    curItem.put("value", adapter.activeId);
                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        } else if (type.equals("range")) {
            ((ViewGroup) newPage.findViewById(R.id.range)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixRange));
            titlePostfix.setText(curItem.get("postfix").toString());

            final EditText fromText = (EditText) newPage.findViewById(R.id.fromText);
            final EditText toText = (EditText) newPage.findViewById(R.id.toText);

            // range and money_range edit the min and max entries in place. Without such entries
            // the boxes start empty and the typed text is not stored.
            Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("value");

            for (int d = 0; d < data.size(); d++) {
                // Matching uses the entries' id strings "min" and "max"; entries with other ids
                // are left alone.
                if (data.get(d).get("id").equals("min")) {
                    fromText.setText(data.get(d).get("name").toString());
                }
                if (data.get(d).get("id").equals("max")) {
                    toText.setText(data.get(d).get("name").toString());
                }
            }

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {

                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("value");

                    // The entries are updated inside the value list itself. The typed values are
                    // kept as strings and are not checked as numbers.
                    for (int d = 0; d < data.size(); d++) {
                        if (data.get(d).get("id").equals("min")) {
                            data.get(d).put("name", fromText.getText().toString());
                        }
                        if (data.get(d).get("id").equals("max")) {
                            data.get(d).put("name", toText.getText().toString());
                        }
                    }

                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        } else if (type.equals("money_range")) {
            ((ViewGroup) newPage.findViewById(R.id.range)).setVisibility(View.VISIBLE);

            final TextView titlePostfix = ((TextView) newPage.findViewById(R.id.postfixRange));
            titlePostfix.setText(curItem.get("postfix").toString());

            final EditText fromText = (EditText) newPage.findViewById(R.id.fromText);
            final EditText toText = (EditText) newPage.findViewById(R.id.toText);

            Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("value");

            for (int d = 0; d < data.size(); d++) {
                if (data.get(d).get("id").equals("min")) {
                    fromText.setText(data.get(d).get("name").toString());
                }
                if (data.get(d).get("id").equals("max")) {
                    toText.setText(data.get(d).get("name").toString());
                }
            }

            // next button listener

            final String pageKind = typePage;

            View.OnClickListener nextClick = new View.OnClickListener() {
                public void onClick(View v) {

                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("value");

                    for (int d = 0; d < data.size(); d++) {
                        if (data.get(d).get("id").equals("min")) {
                            data.get(d).put("name", fromText.getText().toString());
                        }
                        if (data.get(d).get("id").equals("max")) {
                            data.get(d).put("name", toText.getText().toString());
                        }
                    }

                    if (pageKind.equals("single")) {
                        updateTotalBulletinEditAppend(args);
                        pagesParent.setCurrentItem(pagesParent.getCurrentItem() - 1);
                        return;
                    }

                    if (result.size() > curItemId + 1) {
                        args.put("curItemId", curItemId + 1);
                        genPageBulletinEditAppend(args);
                    } else {
                        genTotalBulletinEditAppend(args);
                    }
                }
            };
            ((Button) newPage.findViewById(R.id.next)).setOnClickListener(nextClick);
            ((Button) newPage.findViewById(R.id.next)).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Appends the summary page and builds TotalBulletinEditAppend from args. totalPage goes into
     * args so updateTotalBulletinEditAppend can find and refill this view later. The token goes in
     * under user_token, a different key from the userToken used elsewhere.
     */
    public static void genTotalBulletinEditAppend(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");
        String userToken = U.SP.getString("user_token", "");

        MainViewPager pagesParent = (MainViewPager) args.get("mainPage");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup totalPage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("append_page_" + lang, "layout", ctx.getPackageName()),
                null, false);

        ((MainPagerAdapter) pagesParent.getAdapter()).removeAfter(pagesParent.getCurrentItem());
        ((MainPagerAdapter) pagesParent.getAdapter()).appendView(totalPage);
        ((MainPagerAdapter) pagesParent.getAdapter()).notifyDataSetChanged();
        pagesParent.setCurrentItem(pagesParent.getCurrentItem() + 1);

        // Both puts write into the shared args map itself, so pages opened later with the same map
        // see them.
        args.put("totalPage", totalPage);
        args.put("user_token", userToken);
        new TotalBulletinEditAppend(args);
    }

    /**
     * Rebuilds the summary rows from result and stores each field's submit entries as a TreeMap
     * under userData. It does nothing until genTotalBulletinEditAppend has put totalPage into
     * args.
     */
    public static void updateTotalBulletinEditAppend(HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final Vector<HashMap<String, Object>> result = (Vector<HashMap<String, Object>>) args.get("result");
        if (args.containsKey("totalPage")) {
            final ViewGroup totalPage = (ViewGroup) args.get("totalPage");

            // blockLayer, finalPage and finalCont are looked up inside totalPage, so the
            // append_page_<lang> layout must contain them.
            totalPage.findViewById(R.id.blockLayer).setVisibility(View.GONE);

            ((ScrollView) totalPage.findViewById(R.id.finalPage)).setVisibility(View.VISIBLE);
            LinearLayout curCont = ((LinearLayout) totalPage.findViewById(R.id.finalCont));
            curCont.setVisibility(View.VISIBLE);
            // Old rows are removed first, so each call redraws the whole list instead of adding
            // duplicates.
            curCont.removeAllViews();

            for (int i = 0; i < result.size(); i++) {
                // i is copied into a final local so that each row's click handler opens its own
                // field.
                final int curItemId = i;
                final HashMap<String, Object> curItem = result.get(i);

                String type = curItem.get("type").toString();
                // Hidden fields get userData {name: value} but no row on screen.
                if (type.equals("hidden")) {
                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name").toString(), curItem.get("value").toString());
                    curItem.put("userData", userData);
                    continue;
                }

                TextView newTitle = new TextView(ctx);
                newTitle.setText(curItem.get("caption").toString());
                newTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                LinearLayout newContent = new LinearLayout(ctx);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                newContent.setLayoutParams(lp);
                // Captions use 20sp and values 18sp. Each value sits in a LinearLayout with the
                // btn_global_search_normal background, which is the tap target.
                newContent.setBackgroundResource(R.drawable.btn_global_search_normal);

                // The money row is the amount, a space, then the name of the first item whose id
                // equals currency. userData gets name[amount] and name[currency], e.g.
                // price[amount] and price[currency] for a field named price.
                if (type.equals("money")) {
                    HashMap<String, Object> value = (HashMap<String, Object>) curItem.get("value");
                    String title = value.get("amount").toString() + " ";

                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");
                    for (int d = 0; d < data.size(); d++) {
                        // Each item id is compared with currency as text; the loop stops at the
                        // first match.
                        if (data.get(d).get("id").equals(value.get("currency").toString())) {
                            title += data.get(d).get("name").toString();
                            break;
                        }
                    }
                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(title);
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name") + "[amount]", value.get("amount").toString());
                    userData.put(curItem.get("name") + "[currency]", value.get("currency").toString());
                    curItem.put("userData", userData);
                } else if (type.equals("text")) {
                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(curItem.get("value").toString());
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name").toString(), curItem.get("value").toString());
                    curItem.put("userData", userData);
                } else if (type.equals("year")) {
                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(curItem.get("value").toString());
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name").toString(), curItem.get("value").toString());
                    curItem.put("userData", userData);
                } else if (type.equals("contact")) {
                    // The contact row lists the names of chosen items and the phones of typed
                    // records, one per line. userData holds name[select][id] = id for each chosen
                    // item, and contact[n][type] = "1", contact[n][number] and
                    // contact[n][available] for typed records numbered from 1.
                    String title = "";
                    Vector<Object> listValue = (Vector<Object>) curItem.get("value");
                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");
                    for (int d = 0; d < listValue.size(); d++) {
                        if (listValue.get(d) instanceof String) {
                            for (int v = 0; v < data.size(); v++) {
                                // Each chosen id adds every item whose id matches it, in chosen
                                // order.
                                if (data.get(v).get("id").equals(listValue.get(d))) {
                                    title += data.get(v).get("name").toString() + "\n";
                                }
                            }
                        }
                        if (listValue.get(d) instanceof HashMap<?, ?>) {
                            title += ((HashMap<String, Object>) listValue.get(d)).get("phone").toString() + "\n";
                        }
                    }

                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(title);
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    // num counts only typed records, so chosen item ids do not shift the
                    // numbering: two records give contact[1] and contact[2].
                    int num = 1;
                    for (int v = 0; v < listValue.size(); v++) {
                        if (listValue.get(v) instanceof String) {
                            userData.put(curItem.get("name") + "[select][" + listValue.get(v) + "]", listValue.get(v).toString());
                        }
                        if (listValue.get(v) instanceof HashMap<?, ?>) {
                            HashMap<String, Object> curValue = (HashMap<String, Object>) listValue.get(v);
                            userData.put("contact[" + num + "][type]", "1");
                            userData.put("contact[" + num + "][number]", curValue.get("phone").toString());
                            userData.put("contact[" + num + "][available]", curValue.get("time").toString());
                            num++;
                        }
                    }
                    curItem.put("userData", userData);
                } else if (type.equals("textarea")) {
                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(curItem.get("value").toString());
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name").toString(), curItem.get("value").toString());
                    curItem.put("userData", userData);
                } else if (type.equals("checkboxes")) {
                    // The checkbox row lists names in items order, not in the order chosen.
                    String title = "";
                    Vector<String> value = (Vector<String>) curItem.get("value");
                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");
                    for (int d = 0; d < data.size(); d++) {
                        for (int v = 0; v < value.size(); v++) {
                            if (data.get(d).get("id").equals(value.get(v))) {
                                title += data.get(d).get("name").toString() + "\n";
                            }
                        }
                    }
                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(title);
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    for (int v = 0; v < value.size(); v++) {
                        // Key and value are both the chosen id: field name opts with id 4 gives
                        // opts[4] = 4.
                        userData.put(curItem.get("name") + "[" + value.get(v) + "]", value.get(v));
                    }
                    curItem.put("userData", userData);
                } else if (type.equals("select")) {
                    String title = "";
                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");
                    for (int d = 0; d < data.size(); d++) {
                        if (data.get(d).get("id").equals(curItem.get("value").toString())) {
                            title = data.get(d).get("name").toString();
                            break;
                        }
                    }

                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(title);
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name").toString(), curItem.get("value").toString());
                    curItem.put("userData", userData);
                } else if (type.equals("selectgroup")) {
                    String title = "";
                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");
                    for (int d = 0; d < data.size(); d++) {
                        if (data.get(d).get("id").equals(curItem.get("value").toString())) {
                            title = data.get(d).get("name").toString();
                            break;
                        }
                    }

                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(title);
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name").toString(), curItem.get("value").toString());
                    curItem.put("userData", userData);
                } else if (type.equals("radio_line")) {
                    String title = "";
                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");
                    for (int d = 0; d < data.size(); d++) {
                        if (data.get(d).get("id").equals(curItem.get("value").toString())) {
                            title = data.get(d).get("name").toString();
                            break;
                        }
                    }

                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(title);
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name").toString(), curItem.get("value").toString());
                    curItem.put("userData", userData);
                } else if (type.equals("range")) {
                    // The range row shows "min - max", e.g. "10 - 20", or " - " when both are
                    // absent. userData holds name[min] and name[max], empty strings included.
                    String Min = "";
                    String Max = "";

                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("value");
                    for (int d = 0; d < data.size(); d++) {
                        if (data.get(d).get("id").equals("min")) {
                            Min = data.get(d).get("name").toString();
                        }
                        if (data.get(d).get("id").equals("max")) {
                            Max = data.get(d).get("name").toString();
                        }
                    }

                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(Min + " - " + Max);
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name") + "[min]", Min);
                    userData.put(curItem.get("name") + "[max]", Max);
                    curItem.put("userData", userData);
                } else if (type.equals("money_range")) {
                    String Min = "";
                    String Max = "";

                    Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("value");
                    for (int d = 0; d < data.size(); d++) {
                        if (data.get(d).get("id").equals("min")) {
                            Min = data.get(d).get("name").toString();
                        }
                        if (data.get(d).get("id").equals("max")) {
                            Max = data.get(d).get("name").toString();
                        }
                    }

                    TextView newTitle2 = new TextView(ctx);
                    newTitle2.setText(Min + " - " + Max);
                    newTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    newContent.addView(newTitle2);

                    TreeMap<String, String> userData = new TreeMap<String, String>();
                    userData.put(curItem.get("name") + "[min]", Min);
                    userData.put(curItem.get("name") + "[max]", Max);
                    curItem.put("userData", userData);
                }

                // Caption and content are added for every non-hidden field. A type without a
                // branch above gets a row with its caption, an empty box and no userData set here.
                curCont.addView(newTitle);
                curCont.addView(newContent);

                OnClickListener editClick = new View.OnClickListener() {
                    public void onClick(View v) {

                        // Tapping a row switches the flow to single mode and opens that field's
                        // page. Its Next then calls this method again and steps back here.
                        args.put("typePage", "single");
                        args.put("curItemId", curItemId);
                        genPageBulletinEditAppend(args);
                    }
                };
                // The whole content box is clickable, not only its text.
                newContent.setOnClickListener(editClick);
            }
        }
    }

    /**
     * Shows the append_final_page layout with three buttons: add images, view the bulletin, or
     * list the user's bulletins. Each button uses a copy of args, so images and detail need
     * bulletinId already in args.
     */
    public static void showFinalPage(final HashMap<String, Object> args) {
        Context ctx = (Context) args.get("ctx");
        final MainViewPager page = (MainViewPager) args.get("mainPage");
        utils U = (utils) args.get("U");
        String lang = U.SP.getString("language", "ru");

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unlike other screens, removeAfter is then given -1 instead of the current index, and the
        // pager position is not changed in this method.
        ViewGroup finalPage = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("append_final_page_" + lang, "layout", ctx.getPackageName()), null, false);

        ((MainPagerAdapter) page.getAdapter()).removeAfter(-1);
        ((MainPagerAdapter) page.getAdapter()).appendView(finalPage);
        ((MainPagerAdapter) page.getAdapter()).notifyDataSetChanged();

        // === Add Image Button ===

        View.OnClickListener addImageClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Each button copies args at click time; showListImage and showBulletinDetail both
                // read bulletinId from that copy.
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showListImage(param);
            }
        };
        ((Button) finalPage.findViewById(R.id.addImage)).setOnClickListener(addImageClick);
        ((Button) finalPage.findViewById(R.id.addImage)).setVisibility(View.VISIBLE);

        // === Show Bulletin Button ===

        View.OnClickListener detailClick = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showBulletinDetail(param);
            }
        };
        ((Button) finalPage.findViewById(R.id.showBulletin)).setOnClickListener(detailClick);
        ((Button) finalPage.findViewById(R.id.showBulletin)).setVisibility(View.VISIBLE);

        // === List Bulletin Button ===

        View.OnClickListener listClick = new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, Object> param = new HashMap<String, Object>(args);
                showMyBulletin(param);
            }
        };
        ((Button) finalPage.findViewById(R.id.listBulletin)).setOnClickListener(listClick);
        ((Button) finalPage.findViewById(R.id.listBulletin)).setVisibility(View.VISIBLE);

        // blockLayer is hidden last, after all three buttons are wired.
        finalPage.findViewById(R.id.blockLayer).setVisibility(View.GONE);

    }
}
