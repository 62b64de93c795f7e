package com.seltafen.naming.model;

/**
 * One sub menu or search entry: display name and the page it opens.
 */
public class SubMenuModel
{
    public String name;
    public String link;

    public SubMenuModel(String name, String link) {
        this.name = name;
        this.link = link;
    }
}
