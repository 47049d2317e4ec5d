/*
 * Builds a validated IMAGE_AS_BACKGROUND page from generic network page data, and can restore it
 * from a Parcel. All of its content, image included, is held by ImageBasePage. This class only
 * fixes the page type, routes creation through the type check in from, and supplies the Parcelable
 * creator.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

public class ImageAsBackgroundPage extends ImageBasePage implements Validable {

    private static final PageType pageType = PageType.IMAGE_AS_BACKGROUND;

    /**
     * Private, so creation must pass the type check in from. Validation runs once the base fields
     * are set.
     */
    private ImageAsBackgroundPage(NetGenericPageData pageData) throws ValidationException {
        super(
                pageType,
                pageData.getIndex(),
                pageData.getAction(),
                pageData.getBackground(),
                pageData.getButton(),
                pageData.getCloseButton(),
                pageData.getImage()
        );
        this.validate();
    }

    /**
     * For example, a page typed "color_as_background" throws a wrong-type exception naming
     * "image_as_background". Any unmatched raw type compares as UNKNOWN and throws as well.
     */
    public static ImageAsBackgroundPage from(NetGenericPageData netPage) throws ValidationException {
        if (pageType.equals(netPage.getType())) {
            return new ImageAsBackgroundPage(netPage);
        }
        throw ValidationException.createWrongTypeException(ImageAsBackgroundPage.pageType.getApiName(), netPage.getType());
    }

    /**
     * No validation runs on this path. The parcel holds only ImageBasePage's fields, so nothing is
     * read here.
     */
    protected ImageAsBackgroundPage(Parcel in) {
        super(in);
    }

    @Override
    public void validate() throws ValidationException {
        // Adds no checks of its own, so the result matches ImageBasePage's validation.
        super.validate();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Android looks up this field by name to rebuild an ImageAsBackgroundPage from a Parcel.
     */
    public static final Parcelable.Creator<ImageAsBackgroundPage> CREATOR = new Parcelable.Creator<ImageAsBackgroundPage>() {
        @Override
        public ImageAsBackgroundPage createFromParcel(Parcel parcel) {
            return new ImageAsBackgroundPage(parcel);
        }

        @Override
        public ImageAsBackgroundPage[] newArray(int size) {
            return new ImageAsBackgroundPage[size];
        }
    };

}
