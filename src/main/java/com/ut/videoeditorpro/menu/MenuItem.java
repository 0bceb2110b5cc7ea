package com.ut.videoeditorpro.menu;

import c.f.d.r.c_2;

public class MenuItem {

    /**
     * icon is a primitive int, so an unset value reads as 0 rather than null.
     */
    @c.f.d.r.a_2
    @c_2("icon")
    private int icon;
    @c.f.d.r.a_2
    @c_2("name")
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
