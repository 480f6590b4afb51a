package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.image;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only id, name, path and selected travel through a Parcel. After unparceling, the dates and both
 * folder fields are null.
 */
public class ImageModel implements Parcelable {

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
     * Boxed values are null when built by the no-arg or Parcel constructor. Unboxing a getter
     * result into long then throws NullPointerException.
     */
    Long dateAdded;
    Long dateModified;
    String folderName;
    String folderPath;

    /**
     * Reads must stay in exactly the order writeToParcel writes: long, string, string, byte.
     */
    protected ImageModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
        // selected is stored as one byte, 1 or 0.
        this.selected = in.readByte() != 0;
    }

    public ImageModel() {
    }

    public ImageModel(long id, String name, String path, boolean selected, long dateAdded, long dateModified, String folderName, String folderPath) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.folderName = folderName;
        this.folderPath = folderPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public Long getDateAdded() {
        return dateAdded;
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

    public String getFolderName() {
        return folderName;
    }

    public Long getDateModified() {
        return dateModified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Dates and folder fields are left out of this text.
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
