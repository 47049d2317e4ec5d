package com.ixlera.sdk.injector.net.model.inject.page;

import android.os.Parcel;

import com.ixlera.sdk.core.utils.DebugLog;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ColorAsBackgroundPage;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageAsBackgroundPage;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageTextAtopPage;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageTextBelowPage;

/**
 * A page of a banner or walkthrough as received (and stored) in its raw form; the typed page is
 * built from it on first use.
 */
public class PageItem extends NetGenericPageData implements Validable {

    private transient BasePage item;

    protected PageItem(Parcel in) {
        super(in);
    }

    /**
     * @return the typed page, or null when the raw data does not make a valid page
     */
    public BasePage getItem() {
        if (item == null) {
            try {
                validate();
            } catch (Exception e) {
                DebugLog.error("Invalid page: " + e);
            }
        }
        return item;
    }

    @Override
    public void validate() throws ValidationException {
        switch (getType()) {
            case COLOR_AS_BACKGROUND:
                item = ColorAsBackgroundPage.from(this);
                break;
            case IMAGE_AS_BACKGROUND:
                item = ImageAsBackgroundPage.from(this);
                break;
            case IMAGE_TEXT_ATOP:
                item = ImageTextAtopPage.from(this);
                break;
            case IMAGE_TEXT_BELOW:
                item = ImageTextBelowPage.from(this);
                break;
            default:
                throw new ValidationException("Unknown page type " + getRawType());
        }
    }

    public static final Creator<PageItem> CREATOR = new Creator<PageItem>() {
        @Override
        public PageItem createFromParcel(Parcel parcel) {
            return new PageItem(parcel);
        }

        @Override
        public PageItem[] newArray(int size) {
            return new PageItem[size];
        }
    };
}
