/*
 * Fresco controller listener attached by ViewUtils.loadImage. It hides the loading spinner once
 * the final image is set and logs load failures.
 */
package com.ixlera.sdk.core.utils;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

final class ProgressImageListener extends BaseControllerListener<ImageInfo> {
    final ProgressBar progressBar;

    ProgressImageListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        // On failure the progress bar stays visible; only the message is logged.
        DebugLog.error(throwable.getMessage());
    }
}
