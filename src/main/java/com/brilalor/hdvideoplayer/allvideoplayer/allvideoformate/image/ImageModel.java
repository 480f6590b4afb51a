/*
 * Describes one media item with an id, name, path and selection flag, plus size, duration,
 * resolution and date-added details that only the full constructor fills in. It implements
 * Parcelable so that items can travel through a Parcel. The field order written by writeToParcel
 * is the order the Parcel constructor reads back.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only id, name, path and selected travel through a Parcel. After unparceling, size, duration,
 * resolution and dateAdded are null.
 */
public class ImageModel implements Parcelable {

    /**
     * Android finds this static field by the name CREATOR to rebuild instances; it hands each
     * Parcel to the protected constructor.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
    private long id;
    private String name, path;
    private boolean selected;
    /**
     * Boxed Long, so a missing value is null; the no-argument and Parcel constructors leave all
     * four detail fields null.
     */
    Long size;
    Long duration;
    String resolution;
    String dateAdded;

    /**
     * Reads id, name, path and selected in exactly the order writeToParcel writes them; changing
     * one side without the other shifts every field that follows.
     */
    protected ImageModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        this.selected = in.readByte() != 0;
    }

    public ImageModel() {
    }

    public ImageModel(long id, String name, String path, boolean selected, long size, long duration, String resolution, String dateAdded) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
        // The primitive long arguments are autoboxed here, so an instance built this way always
        // has a non-null size and duration.
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
        this.dateAdded = dateAdded;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    /**
     * Returns null for items made by the no-argument constructor or read from a Parcel; unboxing
     * that null into a long throws.
     */
    public Long getSize() {
        return size;
    }



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResolution() {
        return resolution;
    }

    public Long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Size, duration, resolution and dateAdded are left out of this text.
     */
    @Override
    public String toString() {
        return "ImageModel{" +
                "id=" + id + ", " +
                "isSelected=" + selected + ", " +
                "name='" + name + "', " +
                "path='" + path + "'" +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

}
