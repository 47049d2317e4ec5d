/*
 * Click handler that routes a page action to the fragment's actions field. The field is read at
 * click time, so it reaches the attached host or the no-op fallback.
 */
package com.ixlera.sdk.injector.ui;

import android.view.View;

import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.ActionType;

class ActionClickListener implements View.OnClickListener {

    final BaseInjectorFragment fragment;
    final Action action;

    ActionClickListener(BaseInjectorFragment fragment, Action action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Only DEEP_LINK and OPEN_URL are dispatched, passing the action's item; any other type
        // does nothing.
        if (action.getType() == ActionType.DEEP_LINK) {
            fragment.actions.onDeepLink(action.getItem());
        } else if (action.getType() == ActionType.OPEN_URL) {
            fragment.actions.onOpenUrl(action.getItem());
        }
    }
}
