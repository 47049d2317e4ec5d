/*
 * Builds a validated COLOR_AS_BACKGROUND page with header and description text from generic
 * network page data, and can restore it from a Parcel. Creation goes through from: it checks the
 * parsed type first, and then the private constructor copies the fields and validates them. The
 * Parcel path rebuilds without validating. BasePage holds the shared fields and parcels them ahead
 * of this class's own.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.model.Text;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

public class ColorAsBackgroundPage extends BasePage implements Validable {

    private final Text header;
    private final Text description;
    /**
     * The only type this class accepts. from compares it against the type parsed from the network
     * data.
     */
    private static final PageType pageType = PageType.COLOR_AS_BACKGROUND;

    /**
     * Private, so callers must go through from, where the type is checked first. validate runs
     * last because it reads header and description, which are only set just before it.
     */
    private ColorAsBackgroundPage(NetGenericPageData pageData) throws ValidationException {
        super(
                pageType,
                pageData.getIndex(),
                pageData.getAction(),
                pageData.getBackground(),
                pageData.getButton(),
                pageData.getCloseButton()
            );
        header = pageData.getHeader();
        description = pageData.getDescription();
        // If this throws ValidationException, the constructor fails and no page object is
        // returned.
        this.validate();
    }

    /**
     * For example, data typed "image_with_text_atop" parses to IMAGE_TEXT_ATOP, fails the equals
     * check, and throws a wrong-type exception that names "color_as_background".
     */
    public static ColorAsBackgroundPage from(NetGenericPageData netPage) throws ValidationException{
        if (pageType.equals(netPage.getType())){
            return new ColorAsBackgroundPage(netPage);
        }
        throw  ValidationException.createWrongTypeException(ColorAsBackgroundPage.pageType.getApiName(), netPage.getType());
    }

    /**
     * Rebuilds without validating. BasePage reads its fields first, then header and description
     * follow in the order writeToParcel wrote them.
     */
    protected ColorAsBackgroundPage(Parcel in) {
        super(in);
        header = (Text) in.readSerializable();
        description = (Text) in.readSerializable();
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
        // The superclass fields are written first so that the layout matches the read order in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(header);
        dest.writeSerializable(description);
    }

    public static final Parcelable.Creator<ColorAsBackgroundPage> CREATOR = new Parcelable.Creator<ColorAsBackgroundPage>() {
        @Override
        public ColorAsBackgroundPage createFromParcel(Parcel parcel) {
            return new ColorAsBackgroundPage(parcel);
        }

        @Override
        public ColorAsBackgroundPage[] newArray(int size) {
            return new ColorAsBackgroundPage[size];
        }
    };

    /**
     * Runs BasePage's checks first, then each text's own validate.
     */
    @Override
    public void validate() throws ValidationException {
        super.validate();
        header.validate();
        description.validate();
    }
}
