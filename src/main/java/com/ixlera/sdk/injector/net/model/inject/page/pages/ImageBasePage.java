/*
 * Adds a required image to the common page fields: the image travels in the parcel right after the
 * base fields, and the page passes validation only when the image has a non-empty URL.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;

import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.inject.model.Background;
import com.ixlera.sdk.injector.net.model.inject.model.Button;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.model.Image;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

/**
 * A page that shows an image; the image is written to the parcel right after the base fields.
 */
public abstract class ImageBasePage extends BasePage {

    private final Image image;

    protected ImageBasePage(PageType type, int index, Action action, Background background, Button button, CloseButton closeButton, Image image) {
        super(type, index, action, background, button, closeButton);
        this.image = image;
    }

    /**
     * Reads in the same order writeToParcel writes, base fields first and then the image, so the
     * two methods must change together.
     */
    protected ImageBasePage(Parcel in) {
        super(in);
        image = (Image) in.readSerializable();
    }

    public Image getImage() {
        return image;
    }

    @Override
    public void validate() throws ValidationException {
        // Base checks run first, so a page that fails both reports the base error; a null image, a
        // null URL and an empty URL all fail as an empty "image url".
        super.validate();
        if (image == null || image.getUrl() == null || image.getUrl().isEmpty())
            throw ValidationException.createEmptyFieldException("image url");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(image);
    }
}
