/*
 * Routes parameters-service broadcasts to the listener by the "status" extra. An error status
 * passes the "error" extra to onParametersError, a ready status calls onParametersReady, and any
 * other status is ignored.
 */
package pl.velvolin.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.velvolin.interfaces.ParametersListener;

/**
 * Receives parameters service status broadcasts and notifies the listener
 */
public class ParametersReceiver extends BroadcastReceiver {

	protected ParametersListener listener;
  
	public ParametersReceiver(ParametersListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener the broadcast is dropped without reading the intent.
		if (listener != null) {
			if (intent.getStringExtra("status").equals("pl.tablica.ParametersService.ERROR")) {
				listener.onParametersError(intent.getStringExtra("error"));
			} else if (intent.getStringExtra("status").equals("pl.tablica.ParametersService.READY")) {
				listener.onParametersReady();
			}
		}
  }

}
