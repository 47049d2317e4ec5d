/*
 * Carries one banner from JSON to display: Gson fills the fields, and the parcel form passes it
 * between components. The public constructor lets a subclass copy its fields into a plain
 * instance. The parcel constructor reads id, trigger, campaign, page and auto-disappear settings
 * in the same order writeToParcel writes them, so both must change together.
 */
package com.ixlera.sdk.injector.net.model.push.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.model.Campaign;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;
import com.ixlera.sdk.injector.net.model.push.model.banner.AutoDisappear;

/**
 * An in-app banner: one page, shown when an event with the trigger label is sent or when it
 * arrives as a push. Stored as JSON and handed to BannerActivity as a parcel.
 */
public class TemplateBanner implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("trigger")
    private String trigger;
    /**
     * Campaign and AutoDisappear go through the parcel as Serializable, while the page goes as a
     * Parcelable.
     */
    @SerializedName("campaign")
    private Campaign campaign;
    @SerializedName("page")
    private PageItem page;
    @SerializedName("auto_disappear")
    private AutoDisappear autoDisappear;

    /**
     * Stores the values as given; nulls are accepted and nothing here checks them.
     */
    public TemplateBanner(String id, String trigger, Campaign campaign, PageItem page, AutoDisappear autoDisappear) {
        this.id = id;
        this.trigger = trigger;
        this.campaign = campaign;
        this.page = page;
        this.autoDisappear = autoDisappear;
    }

    protected TemplateBanner(Parcel in) {
        id = in.readString();
        trigger = in.readString();
        campaign = (Campaign) in.readSerializable();
        // The page is read with PageItem's class loader so its class can be found when the parcel
        // is opened in another component.
        page = in.readParcelable(PageItem.class.getClassLoader());
        autoDisappear = (AutoDisappear) in.readSerializable();
    }

    public String getId() {
        return id;
    }

    public String getTrigger() {
        return trigger;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public PageItem getPage() {
        return page;
    }

    public AutoDisappear getAutoDisappear() {
        return autoDisappear;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(trigger);
        dest.writeSerializable(campaign);
        // Passes the caller's flags on to the page's own writeToParcel.
        dest.writeParcelable(page, flags);
        dest.writeSerializable(autoDisappear);
    }

    public static final Creator<TemplateBanner> CREATOR = new Creator<TemplateBanner>() {
        @Override
        public TemplateBanner createFromParcel(Parcel parcel) {
            return new TemplateBanner(parcel);
        }

        @Override
        public TemplateBanner[] newArray(int size) {
            return new TemplateBanner[size];
        }
    };
}
