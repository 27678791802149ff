package com.garlelio.pocketschool.principalProfile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One section tile of the principal dashboard: its icon, title and the menu id that
 * ActivityDashboardMenu switches on. Parcelable because the section lists travel in intent
 * extras and fragment arguments ("dashMenuList", "originalMenuList").
 */
public class RVDashboardModel implements Parcelable {

    private int imageId;
    private String title;
    private int menuId;

    public RVDashboardModel() {
    }

    /**
     * The read order here must match the write order in writeToParcel: imageId, title, menuId.
     */
    private RVDashboardModel(Parcel in) {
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(imageId);
        parcel.writeString(title);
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
