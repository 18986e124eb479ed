/*
 * A Robolectric shadow of the Play services GoogleApiClient.Builder, so that building a client
 * yields the Client defined here rather than a real one. The builder's constructor keeps the
 * context and addConnectionCallbacks collects callbacks into one list. build hands that same list
 * object to the Client, so callbacks registered later on the client land in it too. Client.connect
 * marks the client connected, runs every callback, then pushes the last GPS fix to the building
 * context when that context is a LocationListener. enqueue completes each read with a successful
 * settings result, and execute completes each write with a success status.
 */
package com.garletor.torg;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's Google Play location services for the start host (Play services cannot run here):
 * the API client that a screen builds connects at once, the device's location (the one the host
 * gave the device) reaches the screen when it listens for locations, and the location settings
 * check finds them satisfied; requests for location updates are taken.
 */
@Implements(GoogleApiClient.Builder.class)
public class PlayLocation {

    /**
     * Robolectric injects the Builder instance being shadowed; it is returned from
     * addConnectionCallbacks so chained builder calls keep working on the same object.
     */
    @RealObject
    GoogleApiClient.Builder builder;
    /**
     * Kept from the constructor because build needs it to create the Client.
     */
    Context context;
    /**
     * Handed by reference to each built Client, so the builder and its client share one list.
     */
    final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

    /**
     * Replaces Builder(Context) and then runs the real constructor, so the builder's own fields
     * are set for the builder methods this shadow does not replace.
     */
    @Implementation
    protected void __constructor__(Context context) {
        this.context = context;
        Shadow.invokeConstructor(GoogleApiClient.Builder.class, builder, ClassParameter.from(Context.class, context));
    }

    /**
     * Callbacks are collected here and not passed on to the real builder; only this list reaches
     * the Client.
     */
    @Implementation
    protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
        callbacks.add(callback);
        return builder;
    }

    /**
     * Only the context and the callback list carry over to the Client; nothing else given to the
     * builder reaches it.
     */
    @Implementation
    protected GoogleApiClient build() {
        return new Client(context, callbacks);
    }

    /** A connected client of the device's location services. */
    static final class Client extends GoogleApiClient {
        final Context context;
        final List<ConnectionCallbacks> callbacks;
        /**
         * Set by connect and cleared by disconnect; isConnected and hasConnectedApi report it for
         * every API.
         */
        boolean connected;

        Client(Context context, List<ConnectionCallbacks> callbacks) {
            this.context = context;
            this.callbacks = callbacks;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public Looper getLooper() {
            return context.getMainLooper();
        }

        /** Connects, then hands a screen that listens for locations the device's last known one. */
        @Override
        public void connect() {
            // Set before the callbacks run, so a callback that asks isConnected already sees true.
            connected = true;
            // Loops over a copy, so a callback that registers or unregisters during onConnected
            // does not disturb the iteration.
            for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                callback.onConnected(null);
            }
            // Comes from the LocationManager's GPS provider, so it is whatever last fix the host
            // gave the device, or null when none was set.
            Location here = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Only a context that itself implements the Play LocationListener gets the fix, and
            // only when one exists; the fix is delivered once per connect.
            if (context instanceof LocationListener && here != null) {
                ((LocationListener) context).onLocationChanged(here);
            }
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void reconnect() {
            // Because connect runs the callbacks and delivers the location again, each reconnect
            // repeats both.
            disconnect();
            connect();
        }

        /** A read of the location services: the location settings check, which the device's settings satisfy. */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
            ((BasePendingResult) call).setResult(new LocationSettingsResult(Status.RESULT_SUCCESS, new LocationSettingsStates(true, true, false, true, true, false)));
            // Returned already completed, so the caller's await or result callback sees the
            // settings result at once.
            return call;
        }

        /** A write to the location services (a request for location updates): taken. */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
            ((BasePendingResult) call).setResult(Status.RESULT_SUCCESS);
            // Completed with a plain success status, with no location ever sent.
            return call;
        }

        @Override
        public ConnectionResult blockingConnect() {
            // connect finishes synchronously, so the callbacks and the location are delivered
            // before success is returned.
            connect();
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
            // The timeout is ignored because connecting never waits.
            return blockingConnect();
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException("no account on this device");
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "PlayLocation.Client connected=" + connected);
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) {
            return callbacks.contains(callback);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
            // it never fails to connect
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
            // it never fails to connect
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            // Always false, matching the register method that stores nothing.
            return false;
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
            // Stopping auto-management only clears the connected flag.
            disconnect();
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Never true, because connect completes within the call.
            return false;
        }
    }
}
