package com.pridenix.convertvoice.ui;

import e.i.a.d.d_2;

import java.util.List;

/**
 * Shared instance that MainActivity hands to its permission request.
 */
public final class PermissionCallback implements d_2 {
    public static final PermissionCallback INSTANCE = new PermissionCallback();

    // The permission result is not used here.
    @Override
    public final void a(boolean isGranted, List<String> granted, List<String> deniedForever) {
    }
}
