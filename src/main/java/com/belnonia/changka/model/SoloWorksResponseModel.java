/*
 * Carries today's works plus a paged list of works, on top of the ResponseBaseModel fields. The
 * constructor and writeToParcel must agree on the layout described below.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SoloWorksResponseModel extends ResponseBaseModel implements Parcelable {
    public ArrayList<WorkModel> todayWorks;
    public PageModel<WorkModel> page;

    /**
     * The layout is the base fields, a presence byte, then the list if present, then page.
     */
    protected SoloWorksResponseModel(Parcel in) {
        super(in);
        // The marker byte lets null and empty be told apart. A null list writes only 0x00 and
        // reads back as null. An empty list writes 0x01 followed by an empty list.
        if (in.readByte() == 0x01) {
            todayWorks = new ArrayList<WorkModel>();
            in.readList(todayWorks, WorkModel.class.getClassLoader());
        } else {
            todayWorks = null;
        }
        // writeValue stores a type tag before the object, so a page written as null reads back as
        // null.
        page = (PageModel) in.readValue(PageModel.class.getClassLoader());
    }

    public static final Creator<SoloWorksResponseModel> CREATOR = new Creator<SoloWorksResponseModel>() {
        @Override
        public SoloWorksResponseModel createFromParcel(Parcel in) {
            return new SoloWorksResponseModel(in);
        }

        @Override
        public SoloWorksResponseModel[] newArray(int size) {
            return new SoloWorksResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, because the constructor calls super(in) before reading
        // anything of its own.
        super.writeToParcel(dest, flags);
        if (todayWorks == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(todayWorks);
        }
        dest.writeValue(page);
    }
}
