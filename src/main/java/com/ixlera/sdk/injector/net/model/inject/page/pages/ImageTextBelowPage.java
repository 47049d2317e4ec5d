/*
 * Builds a validated IMAGE_TEXT_BELOW page, which is an image page with header and description
 * text, from generic network page data, and can restore it from a Parcel. Callers create it
 * through from, which rejects any other parsed type before the private constructor copies and
 * validates the fields. In the parcel, ImageBasePage's fields are followed by the header and
 * description, written and read in that same order.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.model.Text;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

public class ImageTextBelowPage extends ImageBasePage implements Validable {

    private final Text header;
    private final Text description;
    /**
     * Compared in from against the type parsed from the network data.
     */
    private static final PageType pageType = PageType.IMAGE_TEXT_BELOW;

    /**
     * Private, so the type check in from always comes first. validate runs after both texts are
     * set because it reads them.
     */
    private ImageTextBelowPage(NetGenericPageData pageData) throws ValidationException {
        super(
                pageType,
                pageData.getIndex(),
                pageData.getAction(),
                pageData.getBackground(),
                pageData.getButton(),
                pageData.getCloseButton(),
                pageData.getImage()
        );
        header = pageData.getHeader();
        description = pageData.getDescription();
        this.validate();
    }

    /**
     * For example, "image_with_text_below" maps to IMAGE_TEXT_BELOW and builds the page. A null or
     * unmatched type maps to UNKNOWN and throws a wrong-type exception naming
     * "image_with_text_below".
     */
    public static ImageTextBelowPage from(NetGenericPageData netPage) throws ValidationException {
        if (pageType.equals(netPage.getType())) {
            return new ImageTextBelowPage(netPage);
        }
        throw ValidationException.createWrongTypeException(ImageTextBelowPage.pageType.getApiName(), netPage.getType());
    }
    /**
     * Skips validation. The base class reads its part of the parcel first, then the two texts
     * follow.
     */
    protected ImageTextBelowPage(Parcel in) {
        super(in);
        header = (Text)in.readSerializable();
        description = (Text) in.readSerializable();
    }

    /**
     * ImageBasePage's checks run before the text checks, and the first failure propagates.
     */
    @Override
    public void validate() throws ValidationException {
        super.validate();
        header.validate();
        description.validate();
    }

    public Text getDescription() {
        return description;
    }

    public Text getHeader() {
        return header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first so that the Parcel constructor reads them back in the
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(header);
        dest.writeSerializable(description);
    }

    /**
     * Android looks up this field by name to rebuild this class from a Parcel.
     */
    public static final Parcelable.Creator<ImageTextBelowPage> CREATOR = new Parcelable.Creator<ImageTextBelowPage>() {
        @Override
        public ImageTextBelowPage createFromParcel(Parcel parcel) {
            return new ImageTextBelowPage(parcel);
        }

        @Override
        public ImageTextBelowPage[] newArray(int size) {
            return new ImageTextBelowPage[size];
        }
    };
}
