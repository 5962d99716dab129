package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A paged response holding a page model and an extra list of the same element type. writeToParcel
 * writes extraData, returnCode and message in that order, and the parcel constructor reads them
 * back the same way.
 */
public class BasePageExtraResponse<T> extends ResponseBaseModel implements Parcelable {
    public PageModel<T> page;
    public ArrayList<T> extraData;

    public BasePageExtraResponse(Parcel in) {
        // readValue returns Object, so this cast to ArrayList<T> is unchecked and the element
        // types are not verified here. The loader is this class's loader, which must be able to
        // load any parcelable elements in the list.
        extraData = (ArrayList<T>) in.readValue(getClass().getClassLoader());
        // returnCode is read as an int here, matching writeInt in writeToParcel.
        returnCode= in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(extraData);
        dest.writeInt(returnCode);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasePageExtraResponse> CREATOR = new Creator<BasePageExtraResponse>() {
        @Override
        public BasePageExtraResponse createFromParcel(Parcel in) {
            return createModel(in);
        }

        @Override
        public BasePageExtraResponse[] newArray(int size) {
            return createArray(size);
        }

        // createArray and createModel can be called only inside this anonymous Creator; newArray
        // and createFromParcel pass through to them.
        protected BasePageExtraResponse[] createArray(int size) {
            return new BasePageExtraResponse[size];
        }

        protected BasePageExtraResponse createModel(Parcel in) {
            return new BasePageExtraResponse(in);
        }
    };
}
