/*
 * Holds one menu entry: its label, link, badge count, icon resource and group flags.
 */
package com.obrenex.startscreen;

public class MenuModel  {

    public String menuName,url,count;
    public boolean hasChildren, isGroup ;
    public int icon;

    /**
     * The arguments give isGroup before hasChildren, which is not the order the fields are
     * declared in.
     */
    public MenuModel(String menuName, boolean isGroup, boolean hasChildren ,String url,String count ,int icon) {

        this.menuName = menuName;
        this.url =url;
        this.count =count;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.icon = icon;
    }
}
