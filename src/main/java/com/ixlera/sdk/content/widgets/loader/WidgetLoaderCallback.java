/*
 * Receives a loader's outcome: either the converted widget items or the API error that stopped the
 * request.
 */
package com.ixlera.sdk.content.widgets.loader;

import com.ixlera.sdk.content.widgets.product.WidgetItem;
import com.ixlera.sdk.error.ApiError;

import java.util.ArrayList;

public interface WidgetLoaderCallback {

    void onError(ApiError e);

    void onSuccess(ArrayList<WidgetItem> arrayList);

}
