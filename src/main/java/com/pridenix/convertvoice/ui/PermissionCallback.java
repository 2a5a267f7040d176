/*
 * Single stateless instance passed as the callback for MainActivity's storage permission request.
 * Its empty onResult means that neither a grant nor a denial triggers anything.
 */
package com.pridenix.convertvoice.ui;

import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

public final class PermissionCallback implements RequestCallback {
    public static final PermissionCallback INSTANCE = new PermissionCallback();

    // The permission result is not used here.
    @Override
    public final void onResult(boolean isGranted, List<String> granted, List<String> deniedForever) {
    }
}
