package com.minelor.engine;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part: Robolectric's Activity.showDialog asks only onCreateDialog(int), where a device
 * asks onCreateDialog(int, Bundle), which the game overrides. This runs the device's own showDialog.
 */
@Implements(Activity.class)
public class ShadowDeviceDialogs extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(DeviceActivity.class, activity).showDialog(id, args);
    }

    @ForType(Activity.class)
    interface DeviceActivity {
        @Direct
        boolean showDialog(int id, Bundle args);
    }
}
