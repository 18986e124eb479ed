/*
 * Runs a queue of string and image downloads on one background thread that start() launches and
 * stop() ends. The load methods add request Hashtables to the synchronized listURL. The cache
 * variants skip the queue and post the callback at once when cached data exists. About once a
 * second the worker takes the head entry, downloads it, stores the result in its
 * CallBackDownloadContent and runs that callback on the UI thread. A failed download pauses the
 * worker and shows a retry dialog, and the same head entry is tried again once the button clears
 * pause.
 */
package com.garletor.torg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class DownloaderContent {
	/**
	 * Timeouts in milliseconds applied to each URLConnection.
	 */
	int TIMEOUT_CONNECTION = 10000;
	int TIMEOUT_SOCKET = 20000;
	Activity activity;
	utils U;
	CacheManager CM;
	boolean alive;
	Thread myThready;
	List<Hashtable<String, Object>> listURL;
	/**
	 * Set by the worker after a failed download and cleared by the dialog button. While it is true
	 * the worker only sleeps.
	 */
	boolean pause = false;
	/**
	 * The entry being processed. The dialog's cancel listener also reads it to remove that entry.
	 */
	Hashtable<String, Object> curUrl;

	public DownloaderContent(Activity ctx) {
		activity = ctx;
		U = new utils(activity);
		CM = new CacheManager(activity);
		listURL = Collections.synchronizedList(new ArrayList<Hashtable<String, Object>>());
	}

	public void loadUrlStringCache(String url, String name,
			CallBackDownloadContent runn, boolean silence) {
		// On a cache hit the callback gets the data and runs on the UI thread without ever
		// entering the queue.
		Object tmpStringData = CM.loadObject(url);
		if (tmpStringData == null) {
			loadUrlString(url, name, runn, silence);
		} else {
			runn.setDataString(tmpStringData.toString());
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runn.run();
				}
			});
		}
	}

	public void loadUrlImageCache(String url, String name,
			CallBackDownloadContent runn, boolean silence) {
		// Two cache lookups are tried in turn, and only when both return null is the image queued
		// for download.
		Bitmap tmpBitmapData = CM.loadBitmap(url);
		if (tmpBitmapData == null) {
			tmpBitmapData = CM.loadBitmapFC(url);
		}
		if (tmpBitmapData == null) {
			loadUrlImage(url, name, runn, silence);
		} else {
			runn.setDataImage(tmpBitmapData);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runn.run();
				}
			});
		}
	}

	public void loadUrlString(String url, String name,
			CallBackDownloadContent runn, boolean silence) {
		Hashtable<String, Object> dataUrl = new Hashtable<String, Object>();
		dataUrl.put("Silence", Boolean.valueOf(silence));
		dataUrl.put("Type", "String");
		dataUrl.put("Url", url);
		dataUrl.put("Page", name);
		dataUrl.put("Run", runn);

		// A string request replaces the whole queue, dropping any pending images, so it is served
		// next. The lock keeps the worker from reading the list between clear and add.
		synchronized (listURL) {
			listURL.clear();
			listURL.add(0, dataUrl);
		}
	}

	public void loadUrlImage(String url, String name,
			CallBackDownloadContent runn, boolean silence) {
		Hashtable<String, Object> dataUrl = new Hashtable<String, Object>();
		dataUrl.put("Silence", Boolean.valueOf(silence));
		dataUrl.put("Type", "Image");
		dataUrl.put("Url", url);
		dataUrl.put("Page", name);
		dataUrl.put("Run", runn);
		// Images are appended and served after every entry already queued.
		listURL.add(dataUrl);
	}

	public void start() {
		alive = true;
		myThready = new Thread() {
			public void run() {
				// When the activity is finishing, alive is cleared, but the current pass still
				// runs before the loop exits.
				for (; alive;) {
					if ((activity == null) || (activity.isFinishing())) {
						alive = false;
					}
					if (pause) {
						try {
							sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {

						// The head entry stays in the list while it downloads and is removed only
						// on success, which is what lets a failed entry be retried.
						if (listURL.size() > 0) {
							synchronized (listURL) {
								curUrl = listURL.isEmpty() ? null : listURL.get(0);
							}
							if (curUrl != null) {
								final CallBackDownloadContent callback;
								String stringData = null;
								Bitmap bitmapData = null;
								if (curUrl.get("Type") == "String") {
									stringData = downloadString(curUrl.get(
											"Url").toString());
									((CallBackDownloadContent) curUrl
											.get("Run")).setDataString(stringData);
								} else if (curUrl.get("Type") == "Image") {
									bitmapData = downloadImage(curUrl.get("Url")
											.toString());
									((CallBackDownloadContent) curUrl
											.get("Run")).setDataImage(bitmapData);
								}

								// on failure wait until the user retries from the dialog
								if (stringData == null && bitmapData == null) {
									// The dialog is built only while the activity is alive. Its
									// texts use the stored "language" value, defaulting to "ru",
									// as a resource-name suffix.
									activity.runOnUiThread(new Runnable() {
										public void run() {
											if ((activity != null)
													&& (!activity
															.isFinishing())) {
												AlertDialog.Builder bld = new AlertDialog.Builder(
														activity);
												bld.setCancelable(false);
												bld.setMessage(activity
														.getResources()
														.getIdentifier(
																"error_connect_"
																		+ U.SP.getString(
																				"language",
																				"ru"),
																"string",
																activity.getPackageName()));
												bld.setPositiveButton(
														activity.getResources()
																.getIdentifier(
																		"btn_refresh_"
																				+ U.SP.getString(
																						"language",
																						"ru"),
																		"string",
																		activity.getPackageName()),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																pause = false;
															}
														});
												bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														listURL.remove(curUrl);
														pause = false;
													}
												});
												bld.create().show();
											}
										}
									});
									// continue skips this pass's sleep. Later passes sleep in the
									// pause branch until the button clears pause.
									pause = true;
									continue;
								}
								callback = ((CallBackDownloadContent) curUrl
										.get("Run"));
								// The entry is removed before the callback is posted, so the
								// worker may already be fetching the next entry when the callback
								// runs.
								listURL.remove(curUrl);
								activity.runOnUiThread(new Runnable() {
									public void run() {
										callback.run();
									}
								});
							} else {
								continue;
							}
						}
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		myThready.start();
	}

	public void stop() {
		// Only the flag is cleared, so the thread exits after its current download or sleep
		// finishes.
		alive = false;
	}

	/**
	 * Reads the whole body in 5120-byte chunks and decodes it with the platform default charset.
	 * Returns null on an I/O error or timeout, and "" for a null or empty url, which the worker
	 * treats as success.
	 */
	public String downloadString(String url) {
		String str;
		if ((url != null) && (url.length() > 0)) {
			try {
				String content = "";

				URL url_ = new URL(url);
				URLConnection ucon = url_.openConnection();
				ucon.setReadTimeout(TIMEOUT_CONNECTION);
				ucon.setConnectTimeout(TIMEOUT_SOCKET);
				InputStream is = ucon.getInputStream();
				BufferedInputStream inStream = new BufferedInputStream(is,
						5120);
				byte[] buff = new byte[5120];
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try {
					for (;;) {
						int len = inStream.read(buff);
						if (len == -1) {
							break;
						}
						bytes.write(buff, 0, len);
					}
				} finally {
					inStream.close();
				}
				content = content + bytes.toString();
				return content;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		str = "";

		return str;
	}

	/**
	 * Returns null on an I/O error, for a null or empty url, or when BitmapFactory cannot decode
	 * the stream. The worker treats every one of these as a failure.
	 */
	public Bitmap downloadImage(String url) {
		Bitmap bitmap;
		if ((url != null) && (url.length() > 0)) {
			try {
				URL url_ = new URL(url);
				URLConnection ucon = url_.openConnection();
				ucon.setReadTimeout(TIMEOUT_CONNECTION);
				ucon.setConnectTimeout(TIMEOUT_SOCKET);
				InputStream is = ucon.getInputStream();
				BufferedInputStream inStream = new BufferedInputStream(is,
						5120);
				Bitmap bitmapImage = BitmapFactory.decodeStream(inStream);
				inStream.close();
				return bitmapImage;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		bitmap = null;

		return bitmap;
	}

	public void clear() {
		// Drops every queued request, including the head entry. A download already running still
		// completes.
		listURL.clear();
	}
}
