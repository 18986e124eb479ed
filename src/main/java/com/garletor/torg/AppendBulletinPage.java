/*
 * Runs a step-by-step form inside a MainViewPager. The constructor starts DownloadSubofferform
 * with an empty parameter map. Each run of that task adds a page, asks the server for the next
 * level of choices and shows them as a selectable list. Picking an item copies the parameters
 * gathered so far, adds the level's name with the chosen id, and starts another run, so every step
 * adds one page and one key. When a reply with status 1 carries no further levels,
 * DownloadOfferform fetches the final form with those parameters, drops the step page and passes
 * the result to APICommands to build the edit page.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppendBulletinPage extends ExamplePage {
    String userToken;
    int categoryId;
    MainViewPager pagesParent;
    Context ctx;
    /**
     * srcParams must hold userToken and categoryId, because toString on a missing value throws
     * NullPointerException; a categoryId that is not an integer throws NumberFormatException. The
     * first request starts here, so building the object already changes the pager.
     */
    public AppendBulletinPage(HashMap<String, Object> srcParams) {
        super(srcParams);
        userToken = srcParams.get("userToken").toString();
        categoryId = Integer.parseInt(srcParams.get("categoryId").toString());
        pagesParent = (MainViewPager)srcParams.get("mainPage");
        ctx =  (Context) srcParams.get("ctx");
        // The map starts empty because DownloadSubofferform adds the fixed request keys itself.
        TreeMap<String, String> params = new TreeMap<String, String>();
        new DownloadSubofferform().execute(params);
    }
    /**
     * Final step that fetches the whole form for the choices made so far. Execute it with exactly
     * two arguments, in order: the parameter map and the step page. The page is used only to
     * remove it from the pager on success and to hand it to a retry.
     */
    public class DownloadOfferform extends AsyncTask<Object, Void, Vector<HashMap<String, Object>>> {
        TreeMap<String, String> curParam;
        ViewGroup pageAppend;
        String message;
        String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Vector<HashMap<String, Object>> doInBackground(Object... params) {
            // The raw casts rely on that argument order; other types throw ClassCastException,
            // which the JSONException handler does not catch.
            curParam = (TreeMap)params[0];
            pageAppend = (ViewGroup) params[1];
            // Unlike DownloadSubofferform, this works on a copy, so the caller's map is left
            // alone. curParam then points at the copy, so a retry resends the same keys and only
            // rand gets a new value. catalogId is not added here; it comes in the map built by the
            // earlier steps.
            TreeMap<String, String> listParam = new TreeMap<String, String>(curParam);
            listParam.put("rand", String.valueOf(U.getRandInt())); //Преобразуем число в строку
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            curParam = listParam;

            Vector<HashMap<String, Object>> info = new Vector<HashMap<String, Object>>();
            String downloadString = U.downloadContent(U.buildUrl("offerform", listParam));
            try
            {
                JSONObject jObject = new JSONObject(downloadString);
                status = jObject.get("status").toString();
                message = jObject.optString("errorMessage");

                Log.e("--", "status: " + jObject.get("status").toString());
                // JSONObject.get throws when a key is absent. A reply without status therefore
                // goes to the catch block and ends in the retry dialog.
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
                // equals(1) compares with a boxed Integer, so it matches only a status that JSON
                // parsed as a number, not the string "1". onPostExecute compares the text form
                // instead, so a string "1" reaches the success branch with an empty result.
                if(jObject.get("status").equals(1)){
                    JSONObject data = jObject.getJSONObject("data");
                    //Парсим ответ. Берем элементы data
                    info = APICommands.parseJsonNew(data);
                }
            } catch(JSONException e)
            {
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
                info = null;
            }
            return info;
        }
        @Override
        protected void onPostExecute(Vector<HashMap<String, Object>> result) {
            super.onPostExecute(result);
            // null means the reply could not be parsed. Strings are looked up by name with the
            // lang suffix, for example error_connect_ plus lang, and the refresh button reruns
            // this task with the same map and page.
            if(result == null){
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new DownloadOfferform().execute(curParam, pageAppend);
                    }
                });
                bld.create().show();
            } else {
                // Status 4 clears the stored token at once, before the dialog is answered. OK then
                // restarts the activity with its own intent, so its existing extras stay and
                // openMenu is set to 3.
                if(status.equals("4")){
                //Если требуется авторизоваться, перенаправляем на вкладку авторизации
                    U.EP.putString("user_token", "").commit();
                    AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                    bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_" + lang, "string", ctx.getPackageName()));
                    bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = ((Activity) ctx).getIntent();
                            intent.putExtra("openMenu", 3);
                            ((Activity) ctx).finish();
                            ((Activity) ctx).startActivity(intent);
                        }
                    });
                    bld.create().show();
                } else if(!status.equals("1")){
                    AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                    bld.setMessage(message);
                    bld.setNeutralButton("OK", null);
                    AlertDialog alert = bld.create();
                    alert.show();
            } else {
                    //Рисуем и переходим на слудующую страницу
                    ((MainPagerAdapter) pagesParent.getAdapter()).removeView(pageAppend);
                    ((MainPagerAdapter) pagesParent.getAdapter()).removeAfter(pagesParent.getCurrentItem());

                    // The step page and every page after the current one are removed before the
                    // form is generated. params here is a map from the enclosing scope, not the
                    // local of doInBackground. A copy of it gets the parsed form as result and
                    // curItemId 0, so the original map is not changed.
                    HashMap<String, Object> param = new HashMap<String, Object>(params);
                    param.put("result", result);
                    param.put("curItemId", 0);
                    APICommands.genPageBulletinEditAppend(param);
                    // busy is cleared only on this success path; the error branches leave it as it
                    // was.
                    busy = false;
                }
            }
        }
    }
    /**
     * One selection step. Each run adds its page in onPreExecute, before any network work, and
     * fills it when the reply arrives. A retry, a row tap and the next button each start a fresh
     * run, and so a fresh page.
     */
    public class DownloadSubofferform extends AsyncTask<TreeMap<String, String>, Void, Vector<HashMap<String, Object>>> {
        TreeMap<String, String> curParam;
        ViewGroup pageAppend;
        String message;
        String status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The layout is chosen by name, append_page_ plus lang. Pages after the current one
            // are removed before appending, so going back and choosing again replaces the later
            // steps instead of stacking them. The pager then moves onto the new page.
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pageAppend = (ViewGroup) inflater.inflate(ctx.getResources().getIdentifier("append_page_" + lang, "layout", ctx.getPackageName()), null, false);
            ((MainPagerAdapter) pagesParent.getAdapter()).removeAfter(pagesParent.getCurrentItem());
            ((MainPagerAdapter) pagesParent.getAdapter()).appendView(pageAppend);
            ((MainPagerAdapter) pagesParent.getAdapter()).notifyDataSetChanged();
            pagesParent.setCurrentItem(pagesParent.getCurrentItem() + 1);

            // Back only moves the pager. The page stays until a step started from an earlier page
            // cuts it off through removeAfter.
            View.OnClickListener backClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pagesParent.setCurrentItem(pagesParent.getCurrentItem()-1);
                }
            };
            ((Button)pageAppend.findViewById(R.id.back)).setOnClickListener(backClick);
            ((Button)pageAppend.findViewById(R.id.back)).setVisibility(View.VISIBLE);

        }
        @Override
        protected Vector<HashMap<String, Object>> doInBackground(TreeMap<String, String>... params) {
            // The passed map is changed in place. nextClick sends a copy of it on, so choices
            // build up: after two steps it holds the fixed keys plus the two field names.
            TreeMap<String, String> listParam = params[0];
            curParam = listParam;
            // These keys are rewritten on every run, so a retried or copied map gets a new rand
            // and keeps the same values for the other keys.
            listParam.put("rand", String.valueOf(U.getRandInt())); //Преобразуем число в строку
            listParam.put("contentScaleFactor", "1");
            listParam.put("lang", lang);
            listParam.put("user_token", userToken);
            listParam.put("catalogId", String.valueOf(categoryId));

            Vector<HashMap<String, Object>> info = new Vector<HashMap<String, Object>>();
            String downloadString = U.downloadContent(U.buildUrl("subofferform", listParam));
            try
            {
                JSONObject jObject = new JSONObject(downloadString);
                status = jObject.get("status").toString();
                message = jObject.optString("errorMessage");

                Log.e("--", "status: " + jObject.get("status").toString());
                Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
                // When items is a JSONArray, info stays empty, and onPostExecute reads that as no
                // further step; only an items object is parsed into levels. A missing items key
                // throws JSONException and leads to the retry dialog.
                if(jObject.get("status").equals(1)){
                    JSONObject data = jObject.getJSONObject("data");
                    if(!(data.get("items") instanceof JSONArray)){
                        JSONObject items = data.getJSONObject("items");
                        //Парсим ответ. Берем элементы items
                        info = APICommands.parseJsonNew(items);

                    }
                }

            } catch(JSONException e)
            {
                Log.e("--", "" + downloadString);
                Log.e("--", "Error parse content: " + e.toString());
                info = null;
            }
            return info;
        }

        @Override
        protected void onPostExecute(final Vector<HashMap<String, Object>> result) {
            super.onPostExecute(result);

            // The retry reuses curParam, which is already filled. The new run appends another page
            // after the current one.
            if(result == null){
                AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
                bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new DownloadSubofferform().execute(curParam);
                    }
                });
                bld.create().show();
            } else {
                if(status.equals("4")){
                //Если требуется авторизоваться, перенаправляем на вкладку авторизации
                    U.EP.putString("user_token", "").commit();
                    AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                    bld.setMessage(ctx.getResources().getIdentifier("error_need_auth_" + lang, "string", ctx.getPackageName()));
                    bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = ((Activity) ctx).getIntent();
                            intent.putExtra("openMenu", 3);
                            ((Activity) ctx).finish();
                            ((Activity) ctx).startActivity(intent);
                        }
                    });
                    bld.create().show();
                } else if(!status.equals("1")){
                    AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                    bld.setMessage(message);
                    bld.setNeutralButton("OK", null);
                    AlertDialog alert = bld.create();
                    alert.show();
                } else {
                    // postfix, caption and name must be present in each level, since toString is
                    // called on them.
                    if(result.size()>0){
                    for(int i=0;i<result.size();i++){
                        final HashMap<String, Object> curItem = result.get(i);
                        ((RelativeLayout)pageAppend.findViewById(R.id.list)).setVisibility(View.VISIBLE);
                        ((TextView)pageAppend.findViewById(R.id.postfixList)).setText(curItem.get("postfix").toString());
                        ListView lv = (ListView)pageAppend.findViewById(R.id.listView);
                        lv.setVisibility(View.VISIBLE);
                        Vector<HashMap<String, Object>> data = (Vector<HashMap<String, Object>>) curItem.get("items");
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("context", ctx);
                        params.put("listview", lv);
                        params.put("layoutItem", R.layout.append_field);
                        params.put("lang", lang);
                        params.put("U", U);

                        // The adapter keeps the chosen row's id in activeId, which nextClick
                        // reads. params gives it the context, the list, the row layout, lang and
                        // U.
                        final SelectAdapter adapter = new SelectAdapter(data, params);
                        lv.setAdapter(adapter);
                        // A tap records the row's id, redraws the list to mark it, then triggers
                        // the next button, so one tap moves on to the next step.
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                SelectAdapter curAdapter = (SelectAdapter) adapterView.getAdapter();
                                curAdapter.activeId = ((HashMap<String,Object>)curAdapter.getItem(i)).get("id").toString();
                                curAdapter.notifyDataSetChanged();
                                ((Button)pageAppend.findViewById(R.id.next)).performClick();
                            }
                        });
                        // Copies the map this run used and adds the level's name with the chosen
                        // id. Example: choosing id 7 in a level named type sends the earlier keys
                        // plus type=7 to a new run. This page's own map keeps no choice, so coming
                        // back here and picking again does not carry the old one.
                        View.OnClickListener nextClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TreeMap<String, String> curParam = new TreeMap<String, String>(DownloadSubofferform.this.curParam);
                                curParam.put(curItem.get("name").toString(), adapter.activeId);
                                new DownloadSubofferform().execute(curParam);
                            }
                        };
                        ((Button)pageAppend.findViewById(R.id.next)).setOnClickListener(nextClick);
                        ((Button)pageAppend.findViewById(R.id.next)).setVisibility(View.VISIBLE);

                        ((TextView)pageAppend.findViewById(R.id.titlePage)).setText(curItem.get("caption").toString());
                        pageAppend.findViewById(R.id.blockLayer).setVisibility(View.GONE);
                    }} else {
                        // An empty result with status 1 ends the steps. This run's map, which
                        // holds every choice, goes to DownloadOfferform together with this page,
                        // which that task later removes.
                        Log.e("---->>>", "Следующий этап.");
                        TreeMap<String, String> curParam = DownloadSubofferform.this.curParam;
                        new DownloadOfferform().execute(DownloadSubofferform.this.curParam, pageAppend);
                    }
                    // Reached both after a list is shown and after the hand-off to
                    // DownloadOfferform.
                    busy = false;
                }
            }
        }

    }
}
