package com.garlelio.pocketschool.trusteeProfile.model;

/**
 * One dashboard menu tile: its title, icon and the menu id that ActivityDashboardMenu opens.
 */
public class RVDashboardModel {
    private String title;
    /**
     * A drawable resource id, given to ImageView.setImageResource.
     */
    private int imageId;
    /**
     * A primitive int, so intent.putExtra("menuId", ...) stores an int extra.
     */
    private int menuId;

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
}
