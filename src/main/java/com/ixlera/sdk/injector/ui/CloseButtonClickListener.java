/*
 * Click handler for a page's close button. It forwards to the fragment's current actions, reaching
 * the host's onClose or, after detach, the no-op logger.
 */
package com.ixlera.sdk.injector.ui;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {

    final BaseInjectorFragment fragment;

    CloseButtonClickListener(BaseInjectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.actions.onClose();
    }
}
