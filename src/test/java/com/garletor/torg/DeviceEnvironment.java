package com.garletor.torg;

import android.content.pm.ApplicationInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import javax.inject.Named;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's device for the tests and the start command, started as Android starts the app's
 * process: the content providers of the app's manifest (androidx.startup's, which sets up
 * WorkManager) are created before the application, which Robolectric leaves out unless told; each
 * test's app is a new process, with none of an earlier one's start-up components, WorkManager or its
 * constraint trackers. Named in META-INF/services/org.robolectric.internal.AndroidSandbox$TestEnvironmentSpec.
 */
public class DeviceEnvironment extends AndroidTestEnvironment {

    public DeviceEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
            ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] plugins) {
        super(runtimeSdk, compileSdk, shadowProviders, plugins);
        setInstallContentProviders(true);
    }

    @Override
    public void setUpApplicationState(String tmpDirName, ConfigurationStrategy.Configuration config, AndroidManifest manifest) {
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManagerImpl.setDelegate(null);
        Trackers.setInstance(null);
        super.setUpApplicationState(tmpDirName, config, manifest);
        // Android names the process after the package where the manifest names none; Robolectric leaves it unnamed.
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        app.processName = app.packageName;
    }

    /** The environment that Robolectric's sandboxes make. */
    public static class Spec extends AndroidSandbox.TestEnvironmentSpec {
        public Spec() {
            super(DeviceEnvironment.class);
        }
    }
}
