package com.seltafen.naming.model;

/**
 * One main menu entry: display name, drawable name of its image, and its link ("news" or a JSON
 * URL).
 */
public class MainMenuModel
{
    public String name;
    public String image;
    public String link;

    public MainMenuModel(String name, String image, String link) {
        this.name = name;
        this.image = image;
        this.link = link;
    }
}
