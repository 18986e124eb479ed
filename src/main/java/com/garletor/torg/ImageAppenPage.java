/*
 * Uploads the bitmap shown in the page's image view as a PNG photo for one bulletin, then adds the
 * returned photo as a new gallery page. A tap on save shows a blocking overlay, stores the bitmap
 * in the shared field, and starts UploadImageToServer. The task builds the "user/photo" URL, sends
 * the image through doFileUpload as a multipart POST, and parses the JSON reply into a one-record
 * list. onPostExecute then either offers a retry dialog or inflates a gallery field, loads its
 * image from cache or in the background, and moves the pager back one page. The bitmap field must
 * be set before the task runs; a retry reuses it.
 */
package com.garletor.torg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAppenPage extends ExamplePage {
	ViewGroup layout;
	
	String bulletinId;
	String userToken;
	
	utils U;
	
	GalleryAdapter adapter;
	
	MainViewPager page;
	
	Bitmap bitmap;
	
	/* Загрузка страницы */
	public ImageAppenPage(HashMap<String, Object> srcParams) {
		super(srcParams);
		// bulletinId, userToken and lang must be present, because calling toString on a missing
		// key throws a NullPointerException here.
		layout = (ViewGroup)srcParams.get("layout");
		
		/* Параметры */
		bulletinId = srcParams.get("bulletinId").toString();
		userToken = srcParams.get("userToken").toString();
		// Sets the inherited lang field, which the upload query and the dialog resource names use.
		lang = srcParams.get("lang").toString();
		U = (utils)srcParams.get("U");
		adapter = (GalleryAdapter)srcParams.get("adapter");
		page = (MainViewPager)srcParams.get("page");
		
		((Button)layout.findViewById(R.id.save)).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The overlay stays up during the upload and is hidden either below, when
					// there is no bitmap, or after a successful upload.
					layout.findViewById(R.id.blockLayer).setVisibility(View.VISIBLE);
					
					bitmap = null;
					// With no image set, getDrawable returns null and the chained getBitmap
					// throws, so the catch turns "no image" into a null bitmap.
					try {
						bitmap =
							((BitmapDrawable)((ImageView)layout.findViewById(R.id.imageAppend)).getDrawable()
							).getBitmap();
					} catch (NullPointerException e) {
						bitmap = null;
					}
					if (bitmap != null) {
						new UploadImageToServer().execute();
					} else {
						layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
					}
				}
			}
		);
	}
	/* Конец. Загрузка страницы */
	
	private String doFileUpload(String srcUrl, Bitmap srcImage){
		
		/* Parameter */
		String nameImage = "image.png";
		String urlServer = srcUrl;
		
		// Multipart framing: the body is "--*****\r\n", the part headers, a blank line, the PNG
		// bytes, "\r\n", then the closing "--*****--\r\n".
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		
		String content = "";
		/* Конец. Parameter */
		
		HttpURLConnection connection = null;
		try {
		    URL url = new URL(urlServer);
		    connection = (HttpURLConnection) url.openConnection();
		    
		    // Allow Inputs & Outputs
		    connection.setDoInput(true);
		    connection.setDoOutput(true);
		    connection.setUseCaches(false);

		    // Enable POST method
		    connection.setRequestMethod("POST");

		    connection.setRequestProperty("Connection", "Keep-Alive");

		    // The boundary in this header must match the delimiter lines written below, or the
		    // server cannot split the parts.
		    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

		    DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
		    
		    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		    outputStream.writeBytes("Content-Disposition: form-data; name=\"photo\";filename=\"" 
		                        + nameImage + "\"" + lineEnd);
		    outputStream.writeBytes(lineEnd);

		    // PNG is lossless, so the quality value 100 has no effect; the bytes go straight into
		    // the request body.
		    srcImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		    
		    outputStream.writeBytes(lineEnd);
		    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

		    // Responses from the server (code and message)
		    int serverResponseCode = connection.getResponseCode();
		    String serverResponseMessage = connection.getResponseMessage();
		    
		    Log.e("---->", "Code: " + serverResponseCode + " message: " + serverResponseMessage);
		    
		    outputStream.flush();
		    outputStream.close();
		    
			// The body is read in 5 KB chunks and each chunk is appended to content as a String.
			InputStream is = connection.getInputStream();
		    BufferedInputStream inStream = new BufferedInputStream(
	                is, 1024 * 5);
		    {
		        byte[] buff = new byte[1024 * 5];
		        int len;
		        while ((len = inStream.read(buff)) != -1) {
		            Log.i("Mytag", "download block: " + len);
		            content += (new String(buff, 0, len));
		        }
		        inStream.close();
		    }
		} 
			catch(Exception e){
		    Log.e("----", "Ошибка отправки файла: "+e.getMessage());   
		    // A null return marks failure, which the caller keeps apart from an empty but
		    // successful body.
		    content = null;
		} finally {
		    if (connection != null) {
		        connection.disconnect();
		    }
		}
		return content;
	};
	
	/**
	 * Returns null for a network error, bad JSON or a status other than 1. Otherwise it returns a
	 * one-element vector holding the fields of the reply's "data" object as strings.
	 */
	public class UploadImageToServer extends AsyncTask<Void, Void, Vector<HashMap<String, Object>>> {
		public UploadImageToServer() {
			super();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Vector<HashMap<String, Object>> doInBackground(Void... params) {
			TreeMap<String, String> listParam = new TreeMap<String, String>();
			listParam.put("rand", String.valueOf(U.getRandInt()));
			listParam.put("contentScaleFactor", "1");
			listParam.put("lang", lang);
			listParam.put("user_token", userToken);
			listParam.put("offerId", bulletinId);
			
			Vector<HashMap<String, Object>> list = new Vector<HashMap<String, Object>>();
			
			// The TreeMap keeps the query keys in alphabetical order.
			String url = U.buildUrl("user/photo", listParam);
			
			String downloadString = doFileUpload(url, bitmap);

			if (downloadString == null) {
				list = null;
			} else {
				JSONObject jObject;
				try {
					jObject = new JSONObject(downloadString);
					
					Log.e("--", "status: " + jObject.get("status").toString());
					Log.e("--", "errorMessage: " + jObject.optString("errorMessage"));
					
					// The status must be the JSON integer 1; a string "1" fails this equals check
					// and takes the null path.
					if (jObject.get("status").equals(1)) {
						JSONObject data = jObject.getJSONObject("data");
						
						HashMap<String, Object> record = new HashMap<String, Object>();
						Iterator<?> jKeysFirst = data.keys();
						while (jKeysFirst.hasNext()) {
							String keyFirst = jKeysFirst.next().toString();
							// getString turns every value into a string, including numbers and
							// nested objects.
							record.put(keyFirst, data.getString(keyFirst));
						}
						list.add(record);
					} else {
						return null;
					}
				} catch (JSONException e) {
					Log.e("--", "" + downloadString);
					Log.e("--", "Error parse content: " + e.toString());
					list = null;
				}
			}

			return list;
		}

		@Override
		protected void onPostExecute(Vector<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			// A null result builds resource names from lang, for example "error_connect_en". The
			// refresh button starts a new task on the same bitmap while the overlay stays visible.
			if (result == null) {
				AlertDialog.Builder bld = new AlertDialog.Builder(ctx);
				bld.setMessage(ctx.getResources().getIdentifier("error_connect_" + lang, "string",
						ctx.getPackageName()));
				bld.setPositiveButton(ctx.getResources().getIdentifier("btn_refresh_" + lang, "string",
						ctx.getPackageName()), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new UploadImageToServer().execute();
					}
				});
				bld.create().show();
			} else {
				ViewGroup convertView = 
					(ViewGroup)((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
						).inflate(R.layout.gallery_field, null, false);
				
				// The page is added to adapter.pages first and is filled in afterwards;
				// notifyDataSetChanged below publishes the change.
				adapter.pages.add(convertView);
				
				HashMap<String, Object> srcData = result.get(0);
				
				Button buttonRemove = (Button)convertView.findViewById(R.id.buttonRemove);
				ImageView imageField = (ImageView)convertView.findViewById(R.id.imageField);
				ProgressBar imageProgress = (ProgressBar)convertView.findViewById(R.id.progress);
				
				String imageUrl;
				if (srcData.containsKey("photo-big")) {
					imageUrl = srcData.get("photo-big").toString();
				} else {
					imageUrl = "";
				}

				/* Грузим картинки */
				Bitmap imageBitmap;
				if (!imageUrl.equals("")) {
					// A cached bitmap is shown at once. On a miss, the progress bar is shown and
					// U.threadDownloadImage fills the view later.
					if ((imageBitmap = U.CM.loadBitmapFC(imageUrl)) == null) {
						imageProgress.setVisibility(View.VISIBLE);
						imageField.setVisibility(View.INVISIBLE);
						U.threadDownloadImage(imageUrl, imageField, imageProgress);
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
				/* Конец. Грузим картинки */
				
				buttonRemove.setTag((srcData.containsKey("id"))?srcData.get("id").toString():"");
				
				adapter.notifyDataSetChanged();
				
				// Steps the pager back one item, for example from item 3 to item 2.
				page.setCurrentItem(page.getCurrentItem() - 1);
				
				layout.findViewById(R.id.blockLayer).setVisibility(View.GONE);
				
				// Clears the inherited busy flag, but only on success.
				busy = false;
			}
		}
	}
}
