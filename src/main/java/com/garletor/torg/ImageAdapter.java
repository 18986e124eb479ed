/*
 * Shows an offer's photos as list rows, built on a superclass that supplies data, params, U, lang
 * and listview. The constructor reads the offer-specific params and starts DownloadImageList. That
 * task requests "getoffer", parses the reply as GalleryAdapter does, and replaces data with the
 * photos vector before refreshing. getView reuses rows through a ViewHolder stored in each row's
 * tag. feelInfo binds the remove button (own offers only), a tap-to-view intent and the cached or
 * downloaded image. RemovePhotoFromBulletin calls "user/photoremove" and removes the row by id on
 * success.
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageAdapter extends ExampleList {

    /**
     * Used inside the tasks, where `this` is the task, to put this adapter into mainParam.
     */
    ImageAdapter mySelf = this;

    Context ctx;
	String BulletinId;
	String userToken;
	ViewGroup layout;
	/**
	 * Set to true in onPostExecute. feelInfo reads it on every bind, so rows bound after the fetch
	 * show the remove button.
	 */
	Boolean myBulletin;
	HashMap<String, Object> mainParam;

	// конструктор
	public ImageAdapter(Vector<HashMap<String, Object>> srcData, HashMap<String, Object> srcParams) {
		// The superclass takes srcData and srcParams first; the fields below are filled after it
		// returns.
		super(srcData, srcParams);
		// приcваиваем переданные значения
		ctx = (Context) srcParams.get("context");
		BulletinId = srcParams.get("bulletinId").toString();
		userToken = srcParams.get("userToken").toString();
		layout = (ViewGroup) srcParams.get("layout");
		myBulletin = false;
		mainParam = (HashMap<String, Object>) srcParams.get("mainParam");
		// Until this task finishes, rows come from whatever data the superclass was given.
		new DownloadImageList().execute();
	}

	public View getView(int pos, View view, ViewGroup parent) {
		// сгенерируем конструкцию
		View v = view;

		ViewHolder holder;

		// New rows inflate the layout id stored in params under "layoutItem", and their holder
		// tags itself onto the view; recycled rows get that holder back from the tag.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) ((Context) params.get("context"))
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate((Integer) params.get("layoutItem"), parent, false);
			holder = new ViewHolder(v);
		} else {
			holder = (ViewHolder) v.getTag();
		}

        // данные по текущей строке
        final HashMap<String, Object> curField = data.get(pos);

        // A new map per bind hands feelInfo the helper, the list view and this adapter.
        HashMap<String, Object> curParam = new HashMap<String, Object>();
        curParam.put("U", U);
        curParam.put("listview", listview);
        curParam.put("adapter", this);

		holder.feelInfo(curField, curParam);
		return v;
	}

	// удаляем из списка первое фото с указанным id
	public void removeId(String srcId) {
		// The loop stops at the first match, so removing inside it by index does not skip
		// anything. For example, ids "5","7","5" with removeId("5") leave "7","5".
		for (int i = 0; i < data.size(); i++) {
			HashMap<String, Object> curField = data.get(i);
			if (curField.containsKey("id") && curField.get("id").equals(srcId)) {
				data.remove(i);
				break;
			}
		}
	}

	class ViewHolder {

        Button buttonRemove;
        ImageView imageField;
        ProgressBar imageProgress;

		ViewHolder(View v) {

            buttonRemove = (Button) v.findViewById(R.id.buttonRemove);
            imageField = (ImageView) v.findViewById(R.id.imageField);
            imageProgress = (ProgressBar) v.findViewById(R.id.progress);

			// The tag is what lets getView find this holder again when the row is recycled.
			v.setTag(this);
		}

		public void feelInfo(final HashMap<String, Object> srcData, final HashMap<String, Object> srcParam) {
			ListView view = (ListView) srcParam.get("listview");
			BaseAdapter adapter = (BaseAdapter) srcParam.get("adapter");
			utils U = (utils) srcParam.get("U");

            // Rows are recycled, so each branch sets visibility, enablement and the listener in
            // full; otherwise a row would keep another row's state.
            if (myBulletin) {
                buttonRemove.setVisibility(View.VISIBLE);
                buttonRemove.setEnabled(true);
                buttonRemove.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // RemovePhotoFromBulletin.onPostExecute calls notifyDataSetChanged
                                // in every outcome, and the rebind's setEnabled(true) re-enables
                                // this button.
                                v.setEnabled(false);
                                new RemovePhotoFromBulletin().execute(srcData.containsKey("id") ? srcData.get("id").toString() : "");
                            }
                        }
                );
            } else {
                buttonRemove.setVisibility(View.GONE);
            }

            String imageUrl;
            if (srcData.containsKey("photo-big")) {
                imageUrl = srcData.get("photo-big").toString();
            } else {
                imageUrl = "";
            }

            if (!imageUrl.isEmpty()) {
                // A final copy is needed because the listener captures it.
                final String s = imageUrl;
                imageField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(s), "image/*");
                        ctx.startActivity(intent);
                    }
                });
            } else {
                // Cleared so a recycled row does not keep the previous row's URL.
                imageField.setOnClickListener(null);
            }

            if (!imageUrl.isEmpty()) {
                Bitmap imageBitmap = U.CM.loadBitmapFC(imageUrl);
                if (imageBitmap == null) {
                    imageProgress.setVisibility(View.VISIBLE);
                    imageField.setVisibility(View.INVISIBLE);
                    // Unlike GalleryAdapter, this passes the adapter rather than the image view
                    // and progress bar.
                    U.threadDownloadImage(imageUrl, adapter);
                } else {
                    imageField.setImageBitmap(imageBitmap);
                    imageField.setVisibility(View.VISIBLE);
                    imageProgress.setVisibility(View.GONE);
                }
            } else {

                imageField.setImageResource(R.drawable.no_image);
                imageField.setVisibility(View.VISIBLE);
                imageProgress.setVisibility(View.GONE);
            }
		}

	}

	// подгружаем изображения
	public class DownloadImageList extends AsyncTask< Void, Void, HashMap<String,Object>> {
		/**
		 * Set only when the status is not 1. Each retry creates a new task, so this starts out
		 * null each time.
		 */
		String errorMessage;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected HashMap<String,Object> doInBackground(Void... fields) {
			// сформируем данные запроса
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand", String.valueOf(U.getRandInt()));
			listParam.put("contentScaleFactor", "1");
			listParam.put("lang", lang);
			listParam.put("user_token", userToken);
			listParam.put("offerId", BulletinId);

			String urlRequest = U.buildUrl("getoffer", listParam);

			String content;

			HashMap<String, Object> details = new HashMap<String, Object>();
			// URL Address
			content = U.downloadContent(urlRequest);

			try {
				JSONObject jObject = new JSONObject(content);
				Log.e("--", "status: " + jObject.get("status").toString());
				Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
				// This matches only a numeric 1. Any other status, a string "1" included, gives a
				// null result and the retry dialog.
				if (jObject.get("status").equals(1)){

					JSONObject data = jObject.getJSONObject("data");

					Iterator<?> jKeysFirst = data.keys();
					while (jKeysFirst.hasNext()) {
						String keyFirst = jKeysFirst.next().toString();

						if (data.get(keyFirst) instanceof  JSONArray) {
							Vector<HashMap<String,Object>> detailsList = new Vector<HashMap<String,Object>>();

							JSONArray dataList = data.getJSONArray(keyFirst);

							for (int i=0; i<dataList.length(); i++) {
								HashMap<String,Object> detailsSub = new HashMap<String,Object>();
								JSONObject dataListSub = dataList.getJSONObject(i);

								Iterator<?> jKeysFinal = dataListSub.keys();
								while (jKeysFinal.hasNext()) {
									String keyFinal = jKeysFinal.next().toString();
									String valFinal = dataListSub.getString(keyFinal);
									detailsSub.put(keyFinal, valFinal);
								}

								detailsList.add(detailsSub);
							}

							details.put(keyFirst, detailsList);
						} else
						if (data.get(keyFirst) instanceof  String){
							details.put(keyFirst, data.get(keyFirst).toString());
						} else
						if (data.get(keyFirst) instanceof  Integer){
							details.put(keyFirst, data.get(keyFirst).toString());
						}


					}

				} else {
					// When errorMessage is missing, get() throws. The result is still null, but
					// this field stays null, so the dialog falls back to the connection message.
					errorMessage = jObject.get("errorMessage").toString();
					details = null;
				}
			} catch (JSONException e) {
				Log.e("--", "" + content);
				Log.e("--", "Error parse content: " + e.toString());
				details = null;
			}

			return details;
		}

		@Override
		protected void onPostExecute(HashMap<String,Object> result) {
			super.onPostExecute(result);
			if (result == null){

				// если возникла ошибка
				AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
				if (errorMessage != null) {
					bld.setMessage(errorMessage);
				} else {
					bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
				}
				bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string", ctx.getPackageName()), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						new DownloadImageList().execute();
					}
				});
				bld.create().show();

			} else {

				if (result.containsKey("my") && result.get("my").equals("1")){
					myBulletin = true;
					((Button) layout.findViewById(R.id.append)).setVisibility(View.VISIBLE);
				} else {
					((Button) layout.findViewById(R.id.append)).setVisibility(View.GONE);
				}

				if (result != null) {

					Vector<HashMap<String, Object>> listImages;
					if (result.containsKey("photos")) {
						listImages = (Vector<HashMap<String, Object>>) result.get("photos");
					} else {
						listImages = new Vector<HashMap<String, Object>>();
					}
					// Replaces the list reference as a whole, so rows from the data given to the
					// constructor are no longer shown.
					data = listImages;

					notifyDataSetChanged();

					// For the user's own offer with no photos, this adapter is passed through
					// mainParam to showAppendImage.
					if (data.size() <= 0 && result.containsKey("my") && result.get("my").equals("1")){
                        // в своём объявлении без фото предложим добавить фотографии
                        mainParam.put("adapter", mySelf);
                        APICommands.showAppendImage(mainParam);
                    }

				}

				((ViewGroup) params.get("layout")).findViewById(R.id.blockLayer).setVisibility(View.GONE);
			}
		}


	}

	// удаляем фото из обьявления
	public class RemovePhotoFromBulletin extends AsyncTask<String, Void, HashMap<String,Object>> {
		String imageId;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected HashMap<String,Object> doInBackground(String... fields) {

            // The single argument is the photo id, which is an empty string when the row had none.
            imageId = fields[0];

			// сформируем данные запроса
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand", String.valueOf(U.getRandInt()));
			listParam.put("contentScaleFactor", "1");
			listParam.put("lang", lang);
			listParam.put("user_token", userToken);
			listParam.put("offerId", BulletinId);
			listParam.put("photoId", imageId);

			String urlRequest = U.buildUrl("user/photoremove", listParam);

			String content;

			HashMap<String, Object> details = new HashMap<String, Object>();
			// URL Address
			content = U.downloadContent(urlRequest);

			try {
				JSONObject jObject = new JSONObject(content);
				Log.e("--", "status: " + jObject.get("status").toString());
				Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
				if (jObject.get("status").equals(1)){
					details.put("removed", "true");
				} else {
					// get() throws if errorMessage is missing, which makes the result null and
					// leads to the connection-error dialog instead.
					details.put("message", jObject.get("errorMessage").toString());
				}

			} catch (JSONException e) {
				Log.e("--", "" + content);
				Log.e("--", "Error parse content: " + e.toString());
				details = null;
			}

			return details;
		}

		@Override
		protected void onPostExecute(HashMap<String,Object> result) {
			super.onPostExecute(result);
			if (result != null){

                if (result.containsKey("removed") && result.get("removed").equals("true")) {
                    // Matching by id finds the row wherever it now sits in data; if no row has
                    // that id, nothing is removed.
                    removeId(imageId);
                    notifyDataSetChanged();
                } else {

                    AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
                    bld.setMessage(result.containsKey("message") ? result.get("message").toString() : "");
                    bld.setNeutralButton("OK", null);
                    bld.create().show();
                    notifyDataSetChanged();
                }

			} else {
				// A null result comes only from a parse failure, so the generic connection message
				// is shown.
				AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
				bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string", ctx.getPackageName()));
				bld.setNeutralButton("OK", null);
				bld.create().show();
				notifyDataSetChanged();
			}
		}


	}

}
