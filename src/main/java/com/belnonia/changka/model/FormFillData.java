/*
 * Holds form content: an intro text and two lists of name/value pairs, durations and stores, each
 * pair being a NameProperty. Unlike the other models, its fields are private behind getters and
 * setters, which hand out and take the list references themselves. writeToParcel writes the text
 * and then both lists with writeList. The Parcel constructor reads them in that order into fresh
 * ArrayLists, passing NameProperty's class loader so the elements can be rebuilt.
 */
package com.belnonia.changka.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FormFillData implements Parcelable {
    private String introContent;
    private List<NameProperty> durations;
    private List<NameProperty> stores;

    public String getIntroContent() {
        return introContent;
    }

    public void setIntroContent(String introContent) {
        this.introContent = introContent;
    }

    public List<NameProperty> getDurations() {
        return durations;
    }

    public void setDurations(List<NameProperty> durations) {
        this.durations = durations;
    }

    public List<NameProperty> getStores() {
        return stores;
    }

    public void setStores(List<NameProperty> stores) {
        this.stores = stores;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.introContent);
        dest.writeList(this.durations);
        dest.writeList(this.stores);
    }

    public FormFillData() {
    }

    /**
     * After unparceling, durations and stores are each a new ArrayList that readList fills, while
     * the no-arg constructor leaves all three fields null until the setters run.
     */
    protected FormFillData(Parcel in) {
        this.introContent = in.readString();
        this.durations = new ArrayList<NameProperty>();
        in.readList(this.durations, NameProperty.class.getClassLoader());
        this.stores = new ArrayList<NameProperty>();
        in.readList(this.stores, NameProperty.class.getClassLoader());
    }

    public static final Creator<FormFillData> CREATOR = new Creator<FormFillData>() {
        @Override
        public FormFillData createFromParcel(Parcel source) {
            return new FormFillData(source);
        }

        @Override
        public FormFillData[] newArray(int size) {
            return new FormFillData[size];
        }
    };

    /**
     * Holds a name/value string pair that is parcelled as name then value. Either field may be
     * null, since the constructor and setters accept any value and writeString with readString
     * keeps null.
     */
    public static class NameProperty implements Parcelable {
        private String name;
        private String value;

        public NameProperty(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        protected NameProperty(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
        }

        /**
         * This nested CREATOR is what lets readList rebuild each NameProperty element that
         * writeList wrote.
         */
        public static final Creator<NameProperty> CREATOR = new Creator<NameProperty>() {
            @Override
            public NameProperty createFromParcel(Parcel source) {
                return new NameProperty(source);
            }

            @Override
            public NameProperty[] newArray(int size) {
                return new NameProperty[size];
            }
        };
    }
}
