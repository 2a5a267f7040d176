package com.pridenix.convertvoice.ui;

import app.util2.Utils;

/**
 * MainActivity passes a new instance to checkLogin each time it resumes.
 */
public final class ResumeStateListener extends Utils.OnResultAdapter {
    // The result is not used here.
    @Override
    public void onResult(boolean isLoggedIn) {

    }
}
