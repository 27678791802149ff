package com.garlelio.pocketschool.studentProfile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One student dashboard tile: its icon, its title and the menu id that picks the section.
 * Parcelable because the tile lists travel as the "dashMenuList" and "originalMenuList" extras
 * and fragment arguments.
 */
public class RVDashboardModel implements Parcelable {

    private int imageId;
    private String title;
    private int menuId;

    public static final Creator<RVDashboardModel> CREATOR = new Creator<RVDashboardModel>() {
        @Override
        public RVDashboardModel createFromParcel(Parcel in) {
            return new RVDashboardModel(in);
        }

        @Override
        public RVDashboardModel[] newArray(int size) {
            return new RVDashboardModel[size];
        }
    };

    public RVDashboardModel() {
    }

    /**
     * Reads in the same order writeToParcel writes: image, title, then menu id.
     */
    protected RVDashboardModel(Parcel in) {
        imageId = in.readInt();
        title = in.readString();
        menuId = in.readInt();
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageId);
        dest.writeString(title);
        dest.writeInt(menuId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
