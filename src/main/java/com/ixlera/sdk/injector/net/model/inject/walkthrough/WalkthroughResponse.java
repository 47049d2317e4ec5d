/*
 * Holds a walkthrough campaign as Gson builds it from JSON and carries it between components as a
 * parcel. The parcel constructor reads the fields in exactly the order writeToParcel writes them:
 * id, campaign, page list, loop flag, indicators flag.
 */
package com.ixlera.sdk.injector.net.model.inject.walkthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.model.Campaign;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;

import java.util.List;

/**
 * The client's walkthrough campaign: its pages, and whether they loop and show indicator dots.
 * The id tells a new walkthrough from the one already shown.
 */
public class WalkthroughResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("campaign")
    private Campaign campaign;
    /**
     * Each PageItem keeps its raw data, and its typed page is built on the first getItem call, so
     * a list read back from a parcel rebuilds those pages when they are used.
     */
    @SerializedName("pages")
    private List<PageItem> pages;
    @SerializedName("loop")
    private boolean loop;
    @SerializedName("indicators")
    private boolean indicators;

    protected WalkthroughResponse(Parcel in) {
        id = in.readString();
        campaign = (Campaign) in.readSerializable();
        pages = in.createTypedArrayList(PageItem.CREATOR);
        // Each boolean goes through the parcel as one byte, 1 for true and 0 for false; any
        // non-zero byte reads back as true.
        loop = in.readByte() != 0;
        indicators = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public List<PageItem> getPages() {
        return pages;
    }

    public boolean isLoopEnabled() {
        return loop;
    }

    public boolean areIndicatorsVisible() {
        return indicators;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeSerializable(campaign);
        dest.writeTypedList(pages);
        dest.writeByte((byte) (loop ? 1 : 0));
        dest.writeByte((byte) (indicators ? 1 : 0));
    }

    public static final Creator<WalkthroughResponse> CREATOR = new Creator<WalkthroughResponse>() {
        @Override
        public WalkthroughResponse createFromParcel(Parcel parcel) {
            return new WalkthroughResponse(parcel);
        }

        @Override
        public WalkthroughResponse[] newArray(int size) {
            return new WalkthroughResponse[size];
        }
    };
}
