/*
 * A plain mutable holder for one news item: its ID, title, image, description, view count, pin
 * flag, banner value and date. The fields are public and also have matching getters and setters,
 * so both routes read and write the same state. No value is checked or converted here.
 */
package com.seltafen.naming.model;

public class NewsInfo
{
    public String strArtide_id;
    public String strTitle;
    public String strImage;
    public String strDescription;
    /**
     * The view count is stored as text, and nothing here parses or checks it as a number.
     */
    public String strTotal_view;
    /**
     * booPin is a boxed Boolean, so it may hold null, and unboxing a null value in a condition
     * throws NullPointerException.
     */
    public Boolean booPin;
    public int isBanner;
    public String strDate;

    /**
     * Arguments are copied as given with no null or range checks, and their order matches the
     * field order above, so a swapped argument compiles silently when both have the same type.
     */
    public NewsInfo(String strArtide_id, String strTitle, String strImage, String strDescription, String strTotal_view, Boolean booPin, int isBanner, String strDate) {
        this.strArtide_id = strArtide_id;
        this.strTitle = strTitle;
        this.strImage = strImage;
        this.strDescription = strDescription;
        this.strTotal_view = strTotal_view;
        this.booPin = booPin;
        this.isBanner = isBanner;
        this.strDate = strDate;
    }



    public String getStrArtide_id() {
        return strArtide_id;
    }

    public void setStrArtide_id(String strArtide_id) {
        this.strArtide_id = strArtide_id;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrImage() {
        return strImage;
    }

    public void setStrImage(String strImage) {
        this.strImage = strImage;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public String getStrTotal_view() {
        return strTotal_view;
    }

    public void setStrTotal_view(String strTotal_view) {
        this.strTotal_view = strTotal_view;
    }

    public Boolean getBooPin() {
        return booPin;
    }

    public void setBooPin(Boolean booPin) {
        this.booPin = booPin;
    }

    public int getIsBanner() {
        return isBanner;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }
}
