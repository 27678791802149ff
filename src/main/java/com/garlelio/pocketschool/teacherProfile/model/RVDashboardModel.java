package com.garlelio.pocketschool.teacherProfile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dashboard tile: its title, its drawable id and its menu id. Parcelable, because the tile
 * lists travel to ActivityDashboardMenu and on to the fragments as "dashMenuList" and
 * "originalMenuList".
 */
public class RVDashboardModel implements Parcelable {

    private String title;
    private int imageId;
    private int menuId;

    public RVDashboardModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: title, imageId, menuId.
     */
    private RVDashboardModel(Parcel in) {
        title = in.readString();
        imageId = in.readInt();
        menuId = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeInt(imageId);
        parcel.writeInt(menuId);
    }

    public static final Parcelable.Creator<RVDashboardModel> CREATOR =
            new Parcelable.Creator<RVDashboardModel>() {

                @Override
                public RVDashboardModel createFromParcel(Parcel in) {
                    return new RVDashboardModel(in);
                }

                @Override
                public RVDashboardModel[] newArray(int size) {
                    return new RVDashboardModel[size];
                }
            };
}
