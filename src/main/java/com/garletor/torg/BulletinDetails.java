/*
 * Shows the detail screen for one bulletin. The constructor wires the premium-services button and
 * starts DownloadBulletinDetails: its background step queries getoffer and flattens the JSON reply
 * into a map, and its UI step fills in the texts, price, parameter rows and photo counter and
 * decides which buttons appear. The flags my, in_archive, active, premod, block and in_favorites
 * in that map choose the buttons. Their listeners start the other tasks, which toggle favorites,
 * activate or remove archived bulletins, or load the main image. Each task except
 * DownloadImageDetail builds a TreeMap of request parameters with the same base keys and checks
 * for a numeric status of 1. Each reports back on the UI thread through the shared layout, the
 * blockLayer overlay or a Runnable taken from params and posted on mainHandler.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses ctx, lang, U and params from ExamplePage. ctx is cast to Activity when dialing and in the
 * re-login dialog, so it must be an Activity there.
 */
public class BulletinDetails extends ExamplePage {

    /**
     * Copied from srcParams as text and sent as user_token by every request task in this class.
     */
    String userToken;
    /**
     * Id of the shown bulletin. It is sent as offerId or inside the selected[...] key, and is also
     * put into mainParam for the premium-service list.
     */
    String bulletinId;
    /**
     * Root view of the screen. Every findViewById call in this class searches under it, so it must
     * contain every referenced id, including blockLayer, progress, parameters and forPopupWindow.
     */
    ViewGroup layout;
    /**
     * Supplied by the caller and attached to mainImage once the details have loaded.
     */
    OnClickListener clickImageList;
    /**
     * Supplied by the caller and attached to the edit button only for the user's own bulletin,
     * when my is "1".
     */
    OnClickListener clickEditBulletin;
    /**
     * Assigned in DownloadBulletinDetails.onPostExecute before the favorite listeners are
     * attached, and later read by those listeners and by DownloadFavoriteDetail.onPostExecute. It
     * stays null until a load succeeds.
     */
    Button toFavorite;


    /**
     * Created together with the object, so its posts run on the looper of the constructing thread.
     * The archive and deactivate tasks post the caller's refresh Runnable here with zero delay,
     * which runs it after the current message is handled.
     */
    Handler mainHandler = new Handler();


    /**
     * srcParams must hold layout, bulletinId, userToken and mainParam. Calling toString on a
     * missing id or token throws NullPointerException before the loader starts. Either click
     * listener may be null, which leaves the matching view without a handler.
     */
    public BulletinDetails(final HashMap<String, Object> srcParams) {
        super(srcParams);

        layout = (ViewGroup) srcParams.get("layout");

        bulletinId = srcParams.get("bulletinId").toString();
        userToken  = srcParams.get("userToken").toString();

        clickImageList = (OnClickListener) srcParams.get("clickImageList");
        clickEditBulletin    = (OnClickListener) srcParams.get("clickEditBulletin");

        // mainParam is the caller's own map and is changed in place: bulletinId is added so that
        // the map later handed to showListService from the premium button carries it.
        final HashMap<String, Object> mainParam = (HashMap<String, Object>) srcParams.get("mainParam");
        mainParam.put("bulletinId", bulletinId);

		// подача заявки на услугу
        OnClickListener clickServiceList = new OnClickListener() {
            public void onClick(View v) {
                APICommands.showListService(mainParam);
            }
        };
        ((Button) layout.findViewById(R.id.servicesPremium)).setOnClickListener(clickServiceList);

        // Loading starts right away in the constructor. The views are filled only later, in
        // onPostExecute on the UI thread.
        DownloadBulletinDetails loader = new DownloadBulletinDetails();
        loader.execute();
    }

    /**
     * Загрузка детального описания объявления
     */
    public class DownloadBulletinDetails extends AsyncTask<Void, Void, HashMap<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread. It returns null when the reply is not JSON or lacks a key read
         * with get, and an empty map when status is not the number 1. In the empty-map case
         * onPostExecute shows the page with defaults instead of the retry dialog.
         */
        @SuppressWarnings("rawtypes")
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            TreeMap<String, String> listParam;
            listParam = new TreeMap<String, String>();
            // TreeMap iterates its parameters sorted by key, whatever order they are put in, so
            // the same inputs always produce the same sequence.
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("offerId", bulletinId);
            HashMap<String, Object> details = new HashMap<String, Object>();
            String url = U.buildUrl("getoffer", listParam);
            String downloadString = U.downloadContent(url);

            try {
                JSONObject jObject = new JSONObject(downloadString);

                // get() throws JSONException when the key is absent. A reply without "status" is
                // therefore handled as a parse failure and the task returns null.
                Log.e("--", "status: " + jObject.get("status").toString());
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));

                // equals(1) matches only an Integer 1, which org.json produces for a plain JSON
                // number 1. A status sent as the string "1" or as 1.0 fails this test.
                if (jObject.get("status").equals(1)) {
                    JSONObject data = jObject.getJSONObject("data");
                    // Flattens data one level. Arrays of objects become lists of string maps, and
                    // strings and integers become strings. Other value kinds, such as booleans,
                    // doubles, nested objects or JSON null, are left out of details.
                    Iterator<?> jKeysFirst = data.keys();
                    while (jKeysFirst.hasNext()) {
                        String keyFirst = jKeysFirst.next().toString();
                        if (data.get(keyFirst) instanceof JSONArray) {
                            ArrayList<HashMap<String, Object>> detailsList = new ArrayList<HashMap<String, Object>>();
                            JSONArray dataList = data.getJSONArray(keyFirst);
                            for (int i = 0; i < dataList.length(); i++) {
                                HashMap<String, Object> detailsSub = new HashMap<String, Object>();
                                // getJSONObject throws when an array element is not an object,
                                // which sends the whole load to the catch block and yields a null
                                // result.
                                JSONObject dataListSub = dataList.getJSONObject(i);
                                Iterator<?> jKeysFinal = dataListSub.keys();
                                while (jKeysFinal.hasNext()) {
                                    String keyFinal = jKeysFinal.next().toString();
                                    // getString coerces every value to text:
                                    // {"number":"12345","viber":1} yields number "12345" and viber
                                    // "1". This is why the later flag checks compare against the
                                    // string "1".
                                    String valFinal = dataListSub.getString(keyFinal);
                                    detailsSub.put(keyFinal, valFinal);
                                }
                                detailsList.add(detailsSub);
                            }
                            details.put(keyFirst, detailsList);
                        } else if (data.get(keyFirst) instanceof String || data.get(keyFirst) instanceof Integer) {
                            // Integers are stored as their text, so "my": 1 and "my": "1" both
                            // become "1" and pass the equals("1") checks in onPostExecute.
                            details.put(keyFirst, data.get(keyFirst).toString());
                        }
                    }
                }
                // Reached for every reply that parses. When status was not 1 the map is still
                // empty here.
                return details;
            } catch (JSONException e) {
                // Logs the raw reply next to the parse error, then falls through to return null,
                // which triggers the retry dialog.
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
            }
            return null;
        }

        // can use UI thread here
        protected void onPostExecute(final HashMap<String, Object> result) {
            super.onPostExecute(result);

            if (result != null) {
                Log.e("------->", "d: " + result.get("contact"));

                // in_favorites decides which of the two favorite buttons is visible, and a missing
                // key counts as not in favorites. toFavorite is assigned in both branches because
                // the listener and DownloadFavoriteDetail rely on the field.
                if (result.containsKey("in_favorites") && result.get("in_favorites").equals("1")) {
                    toFavorite = (Button) layout.findViewById(R.id.toFavorite);
                    toFavorite.setVisibility(View.GONE);
                    ((Button) layout.findViewById(R.id.removeFavorite)).setVisibility(View.VISIBLE);
                } else {
                    toFavorite = (Button) layout.findViewById(R.id.toFavorite);
                    toFavorite.setVisibility(View.VISIBLE);
                    ((Button) layout.findViewById(R.id.removeFavorite)).setVisibility(View.GONE);
                }


                // добавляем в избранное
                OnClickListener addToFaforite = new OnClickListener() {
                    public void onClick(View v) {
                        // Disabling the pressed button blocks a second toggle while the request
                        // runs. DownloadFavoriteDetail re-enables the button it leaves visible,
                        // except when status is 4.
                        toFavorite.setEnabled(false);

                        DownloadFavoriteDetail loader = new DownloadFavoriteDetail();
                        loader.execute(bulletinId);
                    }
                };
                toFavorite.setOnClickListener(addToFaforite);


                // удаляем в избранное
                OnClickListener removeToFaforite = new OnClickListener() {
                    // Both favorite buttons send the same request with the same offerId, and which
                    // button was pressed is not passed on. The next visible button comes only from
                    // in_favorites in the reply.
                    public void onClick(View v) {

                        ((Button) layout.findViewById(R.id.removeFavorite)).setEnabled(false);

                        DownloadFavoriteDetail loader = new DownloadFavoriteDetail();
                        loader.execute(bulletinId);
                    }
                };
                ((Button) layout.findViewById(R.id.removeFavorite)).setOnClickListener(removeToFaforite);

                // my equal to "1" marks the user's own bulletin. The edit button is shown, the
                // add-favorite, message and contact buttons are hidden, and the archive and status
                // flags then choose the remaining buttons.
                if (result.containsKey("my") && result.get("my").equals("1")) {

                    ((Button) layout.findViewById(R.id.edit)).setOnClickListener(clickEditBulletin);
                    ((Button) layout.findViewById(R.id.edit)).setVisibility(View.VISIBLE);
                    ((Button) layout.findViewById(R.id.toFavorite)).setVisibility(View.GONE);
                    ((Button) layout.findViewById(R.id.toMessage)).setVisibility(View.GONE);
                    ((Button) layout.findViewById(R.id.contactList)).setVisibility(View.GONE);

                    // For an archived own bulletin, premium services are hidden and the activate
                    // and remove buttons each start a task with this bulletinId. Otherwise premium
                    // services are offered only when active is "1", premod is "0" and block is
                    // "0", with all three keys present. Any other combination hides them.
                    if (result.containsKey("in_archive") && result.get("in_archive").equals("1")) {
                        // Это архивное обявление
                        ((Button) layout.findViewById(R.id.servicesPremium)).setVisibility(View.GONE);

                        ((Button) layout.findViewById(R.id.buttonActive)).setVisibility(View.VISIBLE);
                        ((Button) layout.findViewById(R.id.buttonRemove)).setVisibility(View.VISIBLE);



                        OnClickListener buttonActiveArchiv = new OnClickListener() {
                            public void onClick(View v) {
                                // A new task is created per click, because an AsyncTask instance
                                // can be executed only once.
                                new ActiveArchivBulletin().execute(new String[] { bulletinId });
                            }
                        };
                        ((Button) layout.findViewById(R.id.buttonActive)).setOnClickListener(buttonActiveArchiv);

                        OnClickListener buttonRemoveArchiv = new OnClickListener() {
                            public void onClick(View v) {
                                new RemoveArchivBulletin().execute(new String[] { bulletinId });
                            }
                        };
                        ((Button) layout.findViewById(R.id.buttonRemove)).setOnClickListener(buttonRemoveArchiv);

                    } else if (
                            result.containsKey("active") && result.get("active").equals("1")
                            && result.containsKey("premod") && result.get("premod").equals("0")
                            && result.containsKey("block") && result.get("block").equals("0")
                    ) {

                        ((Button) layout.findViewById(R.id.servicesPremium)).setVisibility(View.VISIBLE);
                    } else {

                        ((Button) layout.findViewById(R.id.servicesPremium)).setVisibility(View.GONE);
                    }
                } else {

                    ((Button) layout.findViewById(R.id.toMessage)).setVisibility(View.VISIBLE);
                    ((Button) layout.findViewById(R.id.servicesPremium)).setVisibility(View.GONE);

                    // Opens the message screen with the bulletin's user as contactId. result must
                    // contain user, which is read when the button is tapped from the map the
                    // listener captured.
                    OnClickListener clickToMessage = new OnClickListener() {
                        public void onClick(View v) {

                            HashMap<String, Object> param = new HashMap<String, Object>();
                            param.put("ctx", params.get("context"));
                            param.put("mainPage", params.get("mainPage"));
                            param.put("U", U);
                            param.put("lang", lang);
                            param.put("userToken", userToken);
                            param.put("contactId", result.get("user").toString());
                            APICommands.showContactMessage(param);

                        }
                    };

                    ((Button) layout.findViewById(R.id.toMessage)).setOnClickListener(clickToMessage);

                    // Each tap builds a fresh popup listing every contact entry. A record keeps
                    // the type and the number, plus the viber, telegram and whatsapp flags only
                    // when the entry's value for them is "1".
                    OnClickListener clickMessangerList = new OnClickListener() {
                        public void onClick(View v) {
                            LinearLayout layoutContact = new LinearLayout(ctx);
                            layoutContact.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                            layoutContact.setOrientation(LinearLayout.VERTICAL);
                            layoutContact.setBackgroundColor(Color.parseColor("#ffffff"));

                            Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();
                            ArrayList<HashMap<String, Object>> listContacts;

                            if (result.containsKey("contact")) {
                                listContacts = (ArrayList<HashMap<String, Object>>) result.get("contact");
                            } else {
                                listContacts = new ArrayList<HashMap<String, Object>>();
                            }

                            for (int i = 0; i < listContacts.size(); i++) {
                                HashMap<String, Object> curItem = listContacts.get(i);
                                HashMap<String, Object> record = new HashMap<String, Object>();

                                if (curItem.containsKey("viber") && curItem.get("viber").equals("1")) {
                                    record.put("viber", true);
                                }

                                if (curItem.containsKey("telegram") && curItem.get("telegram").equals("1")) {
                                    record.put("telegram", true);
                                }

                                if (curItem.containsKey("whatsapp") && curItem.get("whatsapp").equals("1")) {
                                    record.put("whatsapp", true);
                                }

                                // type and number are read from every entry, so each contact item
                                // needs both keys. The name and id fields both hold the number.
                                record.put("type", curItem.get("type").toString());
                                record.put("name", curItem.get("number").toString());
                                record.put("id", curItem.get("number").toString());
                                data.add(record);
                            }

                            ListView lv = new ListView(ctx);
                            lv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            HashMap<String, Object> param = new HashMap<String, Object>();
                            param.put("context", ctx);
                            param.put("listview", lv);
                            param.put("layoutItem", R.layout.select_field_m);
                            param.put("lang", lang);
                            param.put("U", U);
                            SelectAdapterM adapter = new SelectAdapterM(data, param);
                            adapter.activeId = "0";
                            lv.setAdapter(adapter);
                            lv.setVisibility(View.VISIBLE);


                            lv.setOnItemClickListener(new OnItemClickListener() {
                                // Maps the tapped entry's type to the key set startIntentUsers
                                // expects. A phone type adds phone and any messenger flags: a
                                // phone entry with viber "1" gives {phone, viber}. Email, icq,
                                // skype, googletalk and magent each give only their own key, and
                                // an unknown type gives an empty set.
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    SelectAdapterM curAdapterM = (SelectAdapterM) parent.getAdapter();
                                    HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapterM.getItem(position);

                                    Hashtable<String, Boolean> typeInt = new Hashtable<String, Boolean>();
                                    if (curObject.get("type").equals("phone")) {
                                        typeInt.put("phone", true);
                                        if (curObject.containsKey("viber")) {
                                            typeInt.put("viber", true);
                                        }
                                        if (curObject.containsKey("telegram")) {
                                            typeInt.put("telegram", true);
                                        }
                                        if (curObject.containsKey("whatsapp")) {
                                            typeInt.put("whatsapp", true);
                                        }
                                    } else if (curObject.get("type").equals("email")) {
                                        typeInt.put("email", true);
                                    } else if (curObject.get("type").equals("icq")) {
                                        typeInt.put("icq", true);
                                    } else if (curObject.get("type").equals("skype")) {
                                        typeInt.put("skype", true);
                                    } else if (curObject.get("type").equals("googletalk")) {
                                        typeInt.put("googletalk", true);
                                    } else if (curObject.get("type").equals("magent")) {
                                        typeInt.put("magent", true);
                                    }

                                    // Passes the number text as the target. In startIntentUsers
                                    // only the phone key selects the chooser path, and every other
                                    // set goes to the email send.
                                    startIntentUsers(typeInt, curObject.get("name").toString());
                                }
                            });

                            layoutContact.addView(lv);

                            // Launching the PopupWindow
                            final PopupWindow popUp = new PopupWindow(ctx);
                            // Focusable, so the popup receives key events. It is centered over the
                            // window that holds forPopupWindow and then resized to wrap its
                            // content.
                            popUp.setFocusable(true);
                            popUp.setContentView(layoutContact);
                            popUp.showAtLocation((View) layout.findViewById(R.id.forPopupWindow), Gravity.CENTER, 0, 0);
                            popUp.update(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                    };
                    ((Button) layout.findViewById(R.id.messangerList)).setOnClickListener(clickMessangerList);

                    // The messenger button is shown when at least one contact entry exists,
                    // whatever its type.
                    if (result.containsKey("contact") && ((ArrayList<HashMap<String, Object>>) result.get("contact")).size() > 0) {
                        ((Button) layout.findViewById(R.id.messangerList)).setVisibility(View.VISIBLE);
                    } else {
                        ((Button) layout.findViewById(R.id.messangerList)).setVisibility(View.GONE);
                    }

                    OnClickListener clickContactList = new OnClickListener() {
                        // Works like the messenger list, but keeps only phone entries and uses
                        // SelectAdapter with select_field_m2. Tapping an item opens the dialer for
                        // its number.
                        public void onClick(View v) {
                            LinearLayout test = new LinearLayout(ctx);
                            test.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                            test.setOrientation(LinearLayout.VERTICAL);
                            test.setBackgroundColor(Color.parseColor("#ffffff"));

                            Vector<HashMap<String, Object>> data = new Vector<HashMap<String, Object>>();
                            ArrayList<HashMap<String, Object>> listContacts;

                            if (result.containsKey("contact")) {
                                listContacts = (ArrayList<HashMap<String, Object>>) result.get("contact");
                            } else {
                                listContacts = new ArrayList<HashMap<String, Object>>();
                            }

                            for (int i = 0; i < listContacts.size(); i++) {
                                if (listContacts.get(i).get("type").equals("phone")) {
                                    HashMap<String, Object> curImageParam = listContacts.get(i);
                                    HashMap<String, Object> record = new HashMap<String, Object>();
                                    record.put("name", curImageParam.get("number").toString());
                                    record.put("id", curImageParam.get("number").toString());
                                    data.add(record);
                                }
                            }

                            ListView lv = new ListView(ctx);
                            lv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            HashMap<String, Object> param = new HashMap<String, Object>();
                            param.put("context", ctx);
                            param.put("listview", lv);
                            param.put("layoutItem", R.layout.select_field_m2);
                            param.put("lang", lang);
                            param.put("U", U);
                            SelectAdapter adapter = new SelectAdapter(data, param);
                            adapter.activeId = "0";
                            lv.setAdapter(adapter);
                            lv.setVisibility(View.VISIBLE);


                            lv.setOnItemClickListener(new OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    SelectAdapter curAdapter = (SelectAdapter) parent.getAdapter();
                                    HashMap<String, Object> curObject = (HashMap<String, Object>) curAdapter.getItem(position);

                                    // setData replaces the content URI given to the constructor,
                                    // so the dialer receives tel: plus the number, for example
                                    // tel:12345.
                                    Intent contactPickerIntent = new Intent(Intent.ACTION_DIAL, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                                    contactPickerIntent.setData(Uri.parse("tel:" + curObject.get("id").toString()));
                                    ((Activity) ctx).startActivity(contactPickerIntent);

                                }
                            });

                            test.addView(lv);


                            // Launching the PopupWindow
                            final PopupWindow popUp = new PopupWindow(ctx);
                            popUp.setFocusable(true);
                            popUp.setContentView(test);
                            popUp.showAtLocation((View) layout.findViewById(R.id.forPopupWindow), Gravity.CENTER, 0, 0);
                            popUp.update(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                    };
                    ((Button) layout.findViewById(R.id.contactList)).setOnClickListener(clickContactList);

                    ((Button) layout.findViewById(R.id.contactList)).setVisibility(View.GONE);
                    // contactList is hidden first and shown only if some entry has type phone. The
                    // loop stops at the first one: for entries email, phone, phone it shows the
                    // button at the second entry.
                    if (result.containsKey("contact") && ((ArrayList<HashMap<String, Object>>) result.get("contact")).size() > 0) {
                        ArrayList<HashMap<String, Object>> listContacts = (ArrayList<HashMap<String, Object>>) result.get("contact");
                        for (int i = 0; i < listContacts.size(); i++) {
                            if (listContacts.get(i).get("type").equals("phone")) {
                                ((Button) layout.findViewById(R.id.contactList)).setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }




                String textDetail;

                // A missing details or summary key falls back to an empty string in the matching
                // text view.
                if (result.containsKey("details")) {
                    textDetail = result.get("details").toString();
                } else {
                    textDetail = "";
                }

                ((TextView) layout.findViewById(R.id.details)).setText(textDetail);








                String textSummary;

                if (result.containsKey("summary")) {
                    textSummary = result.get("summary").toString();
                } else {
                    textSummary = "";
                }

                ((TextView) layout.findViewById(R.id.summary)).setText(textSummary);

                String textPrice;

                // Price and currency are joined with a space, and the literal text "null" counts
                // as absent. Price 1500 with currency_title USD gives "1500 USD", a missing price
                // gives " USD", and both missing give a single space.
                textPrice = ((result.containsKey("price") && !result.get("price").equals("null"))?result.get("price").toString():"") + " ";
                textPrice+= (result.containsKey("currency_title") && !result.get("currency_title").equals("null"))?result.get("currency_title").toString():"";

                ((TextView) layout.findViewById(R.id.cost)).setText(textPrice);

                // парамтеры
                ArrayList<HashMap<String, Object>> listParam;

                // params is used only when it was stored as a list, which happens when the reply
                // held an array there. Any other stored value leaves the list empty.
                if (result.containsKey("params") && result.get("params") instanceof ArrayList) {
                    listParam = (ArrayList<HashMap<String, Object>>) result.get("params");
                } else {
                    listParam = new ArrayList<HashMap<String, Object>>();
                }

                // Rows are appended to the parameters container, not replaced. The retry path runs
                // only after a null result, when no rows were added, so a retry does not duplicate
                // them.
                for (int i = 0; i < listParam.size(); i++) {
                    HashMap<String, Object> curParam = listParam.get(i);

                    LinearLayout layoutParam = new LinearLayout(ctx);
                    layoutParam.setOrientation(LinearLayout.HORIZONTAL);
                    layoutParam.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));


                    TextView newParam = new TextView(ctx);
                    newParam.setText(curParam.get("parameter").toString());
                    newParam.setGravity(Gravity.RIGHT);

                    TextView newValue = new TextView(ctx);
                    // The value is wrapped in b tags and parsed as HTML, so any markup inside the
                    // value is interpreted as well.
                    newValue.setText(Html.fromHtml("<b>" + curParam.get("value").toString() + "</b>"));

                    // A zero width with weight 0.5 on each child splits the row into equal halves:
                    // the name is right-aligned on the left and the bold value sits on the right.
                    newParam.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 0.5f));
                    newValue.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 0.5f));

                    layoutParam.addView(newParam);
                    layoutParam.addView(newValue);
                    newParam.setPadding(0, 0, 10, 0);
                    newValue.setPadding(10, 0, 0, 0);

                    ((LinearLayout) layout.findViewById(R.id.parameters)).addView(layoutParam);
                }




                // фото
                ArrayList<HashMap<String, Object>> listImages;

                if (result.containsKey("photos")) {
                    listImages = (ArrayList<HashMap<String, Object>>) result.get("photos");
                } else {
                    listImages = new ArrayList<HashMap<String, Object>>();
                }

                // countImage stays "0/0" with no photos and becomes "1/N" otherwise, so three
                // photos give "1/3". The counter view is hidden when the list is empty.
                String countImage = "0/0";
                for (int i = 0; i < listImages.size(); i++) {
                    countImage = "1/" + listImages.size();

                    HashMap<String, Object> curImageParam = listImages.get(i);
                    // Every photo whose main is "1" shows the progress bar and starts its own
                    // download of photo-big into mainImage. If several are marked, whichever
                    // download finishes last stays on screen.
                    if (curImageParam.get("main").equals("1")) {
                        ((ProgressBar) layout.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                        DownloadImageDetail loader = new DownloadImageDetail();
                        loader.execute(curImageParam.get("photo-big").toString());
                    }
                }
                ((TextView) layout.findViewById(R.id.countImage)).setText(countImage);
                if (listImages.size() > 0) {
                    ((TextView) layout.findViewById(R.id.countImage)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) layout.findViewById(R.id.countImage)).setVisibility(View.GONE);
                }

                ((ImageView) layout.findViewById(R.id.mainImage)).setOnClickListener(clickImageList);
                ((ImageView) layout.findViewById(R.id.mainImage)).setVisibility(View.VISIBLE);



                // The blocking overlay is removed only after a non-null result. On failure it
                // stays up while the retry dialog is shown.
                layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
            } else {
                // The dialog texts are resource names built from lang: lang en looks up
                // error_connect_en and btn_refresh_en. The refresh button starts a new task
                // instance.
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);

                bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        DownloadBulletinDetails loader = new DownloadBulletinDetails();
                        loader.execute();
                    }
                });

                bld.create().show();
            }
        }
    }

    /**
     * удаление из архив обвления
     */
    public class RemoveArchivBulletin extends AsyncTask<String, Void, HashMap<String, Object>> {
        /**
         * Taken from params[0] in doInBackground. The request key embeds it, so id 42 gives
         * selected[42]=42.
         */
        String curBulletinId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // blockLayer covers the screen while the request runs. onPostExecute hides it again
            // whether or not the request succeeded.
            layout.findViewById(R.id.blockLayer).setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            curBulletinId = params[0];

            TreeMap<String, String> listParam;
            listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("selected[" + curBulletinId + "]", curBulletinId);

            HashMap<String, Object> info = new HashMap<String, Object>();
            String url = U.buildUrl("user/archiveaction/remove", listParam);
            String downloadString = U.downloadContent(url);


            try {
                JSONObject jObject = new JSONObject(downloadString);

                Log.e("--", "status: " + jObject.get("status").toString());
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));

                // Every parsed reply gives a map with remove set to "true" or "false". Only
                // unparsable JSON or a missing status yields null.
                if (jObject.get("status").equals(1)) {
                    info.put("remove", "true");
                } else {
                    info.put("remove", "false");
                }  
            } catch(JSONException e) {
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
                info = null;
            }
            return info;
        }

        // can use UI thread here
        protected void onPostExecute(final HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.containsKey("remove") && result.get("remove").equals("true")) {


                    // On success, the Runnable the caller stored under listArchivBulletin in
                    // params runs through mainHandler. Apart from hiding blockLayer, this screen
                    // is not updated.
                    mainHandler.postDelayed((Runnable) params.get("listArchivBulletin"), 0);
                }
            }




            layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
        }
    }
    /**
     * активация из архив обвления
     */
    public class ActiveArchivBulletin extends AsyncTask<String, Void, HashMap<String, Object>> {
        String curBulletinId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            layout.findViewById(R.id.blockLayer).setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            // Same flow as the remove task, with the same selected[id] key but the activate action
            // path.
            curBulletinId = params[0];

            TreeMap<String, String> listParam;
            listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("selected[" + curBulletinId + "]", curBulletinId);

            HashMap<String, Object> info = new HashMap<String, Object>();
            String url = U.buildUrl("user/archiveaction/activate", listParam);
            String downloadString = U.downloadContent(url);


            try {
                JSONObject jObject = new JSONObject(downloadString);

                Log.e("--", "status: " + jObject.get("status").toString());
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));

                // Replies are handled as in the remove task, with activate as the result key.
                if (jObject.get("status").equals(1)) {
                    info.put("activate", "true");
                } else {
                    info.put("activate", "false");
                }  
            } catch(JSONException e) {
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
                info = null;
            }
            return info;
        }

        // can use UI thread here
        protected void onPostExecute(final HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.containsKey("activate") && result.get("activate").equals("true")) {


                    // On success the same listArchivBulletin Runnable from params runs, so params
                    // must hold a Runnable there.
                    mainHandler.postDelayed((Runnable) params.get("listArchivBulletin"), 0);
                }
            }




            layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
        }
    }

/**
     * Блокирует/деактивирует объявления
     */
    public class DisableBulletin extends AsyncTask<String, Void, HashMap<String, Object>> {
        String curBulletinId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            layout.findViewById(R.id.blockLayer).setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            // Unlike the archive tasks, this request sends the id as offerId rather than in the
            // selected[...] form.
            curBulletinId = params[0];

            TreeMap<String, String> listParam;
            listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("offerId", curBulletinId);

            HashMap<String, Object> info = new HashMap<String, Object>();
            String url = U.buildUrl("user/offerstatus/deactivate", listParam);
            String downloadString = U.downloadContent(url);


            try {
                JSONObject jObject = new JSONObject(downloadString);

                Log.e("--", "status: " + jObject.get("status").toString());
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));

                if (jObject.get("status").equals(1)) {
                    info.put("disable", "true");
                } else {
                    info.put("disable", "false");
                }  
            } catch(JSONException e) {
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
                info = null;
            }
            return info;
        }

        // can use UI thread here
        protected void onPostExecute(final HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.containsKey("disable") && result.get("disable").equals("true")) {


                    // On success runs the Runnable stored under listMyBulletin instead of the
                    // archive-list one, then blockLayer is hidden.
                    mainHandler.postDelayed((Runnable) params.get("listMyBulletin"), 0);
                }
            }




            layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
        }
    }







    /**
     * Удаление/добавление объявления в избранные
     */
    public class DownloadFavoriteDetail extends AsyncTask<String, Void, HashMap<String, Object>> {

        /**
         * Raw status text of the reply, written in doInBackground and read in onPostExecute.
         * AsyncTask makes the write visible on the UI thread. It stays empty if the reply cannot
         * be parsed.
         */
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            // The returned map is never null: it holds in_favorites only when status is 1 and data
            // parses, and is empty otherwise. The offerId sent is the bulletinId field.
            String bulletin = params[0];
            TreeMap<String, String> listParam;
            listParam = new TreeMap<String, String>();
            listParam.put("rand", String.valueOf(U.getRandInt()));
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("offerId", bulletinId);
            HashMap<String, Object> details = new HashMap<String, Object>();
            String url = U.buildUrl("user/favorite/toggle", listParam);
            String downloadString = U.downloadContent(url);

            try {
                JSONObject jObject = new JSONObject(downloadString);
                // Stored before the status check so that onPostExecute can react to codes other
                // than 1, such as 4.
                status = jObject.get("status").toString();
                Log.e("--", "status: " + jObject.get("status").toString());
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));

                if (jObject.get("status").equals(1)) {
                    JSONObject data = jObject.getJSONObject("data");

                    // in_favorites is read with getString, so a numeric 1 becomes "1" for the
                    // comparison in onPostExecute.
                    details.put("in_favorites", data.getString("in_favorites"));
                }
            } catch (JSONException e) {
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
            }

            return details;
        }

        // can use UI thread here
        protected void onPostExecute(final HashMap<String, Object> result) {
            super.onPostExecute(result);

            // Status "4" writes an empty user_token through U.EP and commits it, then shows the
            // error_need_auth_ message for lang. No favorite button is re-enabled in this branch.
            if (status.equals("4")) {
                U.EP.putString("user_token", "").commit();

                // всплываешее сообщение
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Reuses the activity's current intent, so its existing extras are kept.
                        // openMenu 3 is added before the activity is finished and started again.
                        Intent intent = ((Activity) ctx).getIntent();
                        intent.putExtra("openMenu", 3);
                        ((Activity) ctx).finish();
                        ((Activity) ctx).startActivity(intent);
                    }
                });

                bld.create().show();
            } else if (result.containsKey("in_favorites") && result.get("in_favorites").equals("1")) {
                ((Button) layout.findViewById(R.id.removeFavorite)).setVisibility(View.VISIBLE);
                ((Button) layout.findViewById(R.id.removeFavorite)).setEnabled(true);
                toFavorite.setVisibility(View.GONE);
            } else {
                ((Button) layout.findViewById(R.id.removeFavorite)).setVisibility(View.GONE);

                // Every other outcome, including a failed request or a status other than 1 and 4,
                // shows and re-enables the add button and hides the remove button.
                toFavorite.setVisibility(View.VISIBLE);
                toFavorite.setEnabled(true);
            }
        }
    }




    /**
     * Загрузка detail изображения из удаленного источника
     */
    public class DownloadImageDetail extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the photo-big value. A null bitmap leaves mainImage unchanged, and the
            // progress bar is hidden either way.
            return U.downloadImage(params[0]);
        }

        // can use UI thread here
        protected void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);

            if (result != null) {
                ((ImageView) layout.findViewById(R.id.mainImage)).setImageBitmap(result);
            }

            layout.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

















    /**
     * With a phone key, offers a chooser of installed apps that handle plain-text ACTION_SEND,
     * keeping those whose package name matches a wanted channel. Packages matching android.mms get
     * an sms: view intent for target. Packages matching whatsapp, telegram or viber get an
     * ACTION_SEND aimed at the exact activity, when their key is present. Without a phone key,
     * target goes into EXTRA_EMAIL of a message/rfc822 send started directly.
     */
    public void startIntentUsers(Hashtable<String, Boolean> listAppIntSRC, String target) {
        Log.e("--------->", "i: " + listAppIntSRC);
        if (listAppIntSRC.containsKey("phone")) {
            PackageManager pm = ctx.getPackageManager();

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // Candidates come only from apps that handle text/plain ACTION_SEND, so an app must
            // accept that intent to be offered at all, even for the sms: intent built below.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

            for (int i = 0; i < resInfo.size(); i++) {
                // Extract the current app information from the list
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;

                Log.e("----->", "d: " + packageName);

                // Package names are matched by substring, so a package named x.android.mms matches
                // android.mms. For each activity the first matching branch wins, and activities
                // matching no branch are skipped.
                if (packageName.contains("android.email") && listAppIntSRC.containsKey("email")) {
                    Intent appStartIntent = new Intent(Intent.ACTION_SEND);
                    appStartIntent.setType("message/rfc822");
                    appStartIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {target});


                    intentList.add(new LabeledIntent(appStartIntent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (packageName.contains("android.gm") && listAppIntSRC.containsKey("email")) {
                    Log.e("---->", "2");
                    Intent appStartIntent = new Intent(Intent.ACTION_SEND);
                    appStartIntent.setType("message/rfc822");
                    appStartIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {target});


                    intentList.add(new LabeledIntent(appStartIntent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (packageName.contains("android.mms") && listAppIntSRC.containsKey("phone")) {
                    Log.e("---->", "7");
                    // Target 12345 gives sms:12345, opened with ACTION_VIEW in the matched
                    // package's label and icon.
                    Uri smsUri = Uri.parse("sms:" + target);
                    Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);

                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (packageName.contains("whatsapp") && listAppIntSRC.containsKey("whatsapp")) {
                    Log.e("---->", "8");
                    Intent intent = new Intent();
                    // ComponentName pins the intent to the resolved activity, and no text or
                    // recipient extra is added to it.
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));

                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (packageName.contains("telegram") && listAppIntSRC.containsKey("telegram")) {
                    Log.e("---->", "9");
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));

                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (packageName.contains("viber") && listAppIntSRC.containsKey("viber")) {
                    Log.e("---->", "10");
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));

                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }

            // Nothing matched, so the method returns without starting any activity.
            if (intentList.isEmpty()) {
                return;
            }
            // the first intent opens the chooser, the rest are offered as extra choices
            Intent first = intentList.get(0);
            intentList.remove(0);
            // The list order comes from queryIntentActivities. If mms matches first and whatsapp
            // second, the mms intent becomes the chooser target and whatsapp is the single extra
            // entry.
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

            Intent openInChooser = Intent.createChooser(first, "Выбор клиента для отправки сообщения.");
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

            // The chooser title is fixed text and is not looked up from lang resources like the
            // dialog texts.
            ctx.startActivity(openInChooser);
        } else {
            // This branch also serves icq, skype, googletalk, magent and unknown types, each
            // addressing target as an email recipient.
            Intent appStartIntent = new Intent(Intent.ACTION_SEND);
            appStartIntent.setType("message/rfc822");
            appStartIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {target});

            ctx.startActivity(appStartIntent);
        }
    }
}
