/*
 * Builds a validated IMAGE_TEXT_ATOP page, which is an image page that also carries header and
 * description text, from generic network page data, and can restore it from a Parcel. from checks
 * the parsed type before the private constructor copies the fields and validates them. Parcelling
 * writes ImageBasePage's fields first and then the two texts, and the Parcel constructor reads
 * them back in the same order.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.model.Text;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

public class ImageTextAtopPage extends ImageBasePage implements Validable {
    private final Text header;
    private final Text description;
    /**
     * The only type from accepts for this class.
     */
    private static final PageType pageType = PageType.IMAGE_TEXT_ATOP;

    /**
     * validate is called only after header and description are assigned, since it checks both of
     * them.
     */
    private ImageTextAtopPage(NetGenericPageData pageData) throws ValidationException {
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
     * For example, data typed "image_with_text_below" parses to IMAGE_TEXT_BELOW, which differs
     * from IMAGE_TEXT_ATOP, so a wrong-type exception naming "image_with_text_atop" is thrown.
     */
    public static ImageTextAtopPage from(NetGenericPageData netPage) throws ValidationException {
        if (pageType.equals(netPage.getType())) {
            return new ImageTextAtopPage(netPage);
        }
        throw ValidationException.createWrongTypeException(ImageTextAtopPage.pageType.getApiName(), netPage.getType());
    }

    /**
     * Restores the page without validating. The texts are read after the base fields, matching
     * writeToParcel.
     */
    protected ImageTextAtopPage(Parcel in) {
        super(in);
        header = (Text)in.readSerializable();
        description = (Text) in.readSerializable();
    }

    /**
     * Base checks run first, then header and then description. The first failure stops the rest.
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
        // Changing this order requires the same change in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(header);
        dest.writeSerializable(description);
    }

    /**
     * Android looks up this field by name to rebuild this class from a Parcel.
     */
    public static final Parcelable.Creator<ImageTextAtopPage> CREATOR = new Parcelable.Creator<ImageTextAtopPage>() {
        @Override
        public ImageTextAtopPage createFromParcel(Parcel parcel) {
            return new ImageTextAtopPage(parcel);
        }

        @Override
        public ImageTextAtopPage[] newArray(int size) {
            return new ImageTextAtopPage[size];
        }
    };


}
