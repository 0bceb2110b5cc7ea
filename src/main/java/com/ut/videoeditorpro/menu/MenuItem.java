/*
 * Holds an icon int and a display name, mapped by Gson to the JSON keys "icon" and "name", with a
 * getter and a setter for each.
 */
package com.ut.videoeditorpro.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuItem {

    @Expose
    @SerializedName("icon")
    private int icon;
    @Expose
    @SerializedName("name")
    private String name;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
