/*
 * Holds one page as parsed by Gson, carrying every field that any page type might use, and moves
 * it between Android components as a Parcelable. The page classes read it through the getters.
 * getType converts the stored type string into a PageType each time it is called. Nested objects
 * travel through the parcel as Java-serialized values.
 */
package com.ixlera.sdk.injector.net.model.inject.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.inject.model.Background;
import com.ixlera.sdk.injector.net.model.inject.model.Button;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.model.Image;
import com.ixlera.sdk.injector.net.model.inject.model.Text;

public class NetGenericPageData implements Parcelable {
    /**
     * Stored exactly as received. getType maps it on each call and gives PageType.UNKNOWN when the
     * value is missing or unmatched.
     */
    @SerializedName("type")
    private String rawType;
    @SerializedName("index")
    private int index;
    @SerializedName("header")
    private Text header;
    @SerializedName("description")
    private Text description;
    @SerializedName("background")
    private Background background;
    @SerializedName("button")
    private Button button;
    @SerializedName("close_button")
    private CloseButton closeButton;
    @SerializedName("image")
    private Image image;
    @SerializedName("action")
    private Action action;

    /**
     * Reads fields in exactly the order writeToParcel writes them: index, type, image, header,
     * description, background, button, close button, then action. Reordering either side on its
     * own corrupts every field that follows. Each cast works because writeSerializable only
     * accepts Serializable values, so these classes must implement Serializable.
     */
    protected NetGenericPageData(Parcel in) {
        index = in.readInt();
        rawType = in.readString();
        image = (Image) in.readSerializable();
        header = (Text) in.readSerializable();
        description = (Text) in.readSerializable();
        background = (Background)in.readSerializable();
        button = (Button) in.readSerializable();
        closeButton = (CloseButton) in.readSerializable();
        action = (Action) in.readSerializable();
    }

    public Action getAction() {
        return action;
    }

    public Background getBackground() {
        return background;
    }

    public Button getButton() {
        return button;
    }

    public CloseButton getCloseButton() {
        return closeButton;
    }

    public Text getDescription() {
        return description;
    }

    public Text getHeader() {
        return header;
    }

    public Image getImage() {
        return image;
    }

    public int getIndex() {
        return index;
    }

    /**
     * For example, "image_with_text_atop" gives IMAGE_TEXT_ATOP, and null gives UNKNOWN.
     */
    public PageType getType() {
        return PageType.getPageType(rawType);
    }

    public String getRawType(){
        return rawType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read in the Parcel constructor at the same position.
        dest.writeInt(index);
        dest.writeString(rawType);
        dest.writeSerializable(image);
        dest.writeSerializable(header);
        dest.writeSerializable(description);
        dest.writeSerializable(background);
        dest.writeSerializable(button);
        dest.writeSerializable(closeButton);
        dest.writeSerializable(action);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<NetGenericPageData> CREATOR = new Creator<NetGenericPageData>() {
        @Override
        public NetGenericPageData createFromParcel(Parcel parcel) {
            return new NetGenericPageData(parcel);
        }

        @Override
        public NetGenericPageData[] newArray(int size) {
            return new NetGenericPageData[size];
        }
    };
}
