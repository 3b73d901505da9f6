/*
 * Holds one selectable device type as an id, a value string, the two text fields strTypeDisCh and
 * strTypeDisEn, and a selected flag, exposed through plain setters and getters. The constructor
 * sets all three strings to "" and the flag to false, so the getters never return null unless null
 * is set explicitly; id starts at 0.
 */
package com.selvirix.entity;

public class DeviceTypeEntity {

    private int id;
    private String strValue;
    private String strTypeDisCh;
    private String strTypeDisEn;
    private boolean bSelected;

    public DeviceTypeEntity() {
        strValue = "";
        strTypeDisCh = "";
        strTypeDisEn = "";
        bSelected = false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setValue(String strValue) {
        this.strValue = strValue;
    }

    public String getValue() {
        return strValue;
    }

    public void setTypeDisCh(String strTypeDisCh) {
        this.strTypeDisCh = strTypeDisCh;
    }

    /**
     * Returns strTypeDisCh, the text stored by setTypeDisCh.
     */
    public String getTypeDishCh() {
        return strTypeDisCh;
    }

    public void setTypeDisEn(String strTypeDisEn) {
        this.strTypeDisEn = strTypeDisEn;
    }

    public String getTypeDisEn() {
        return strTypeDisEn;
    }

    public void setSelected(boolean bSelected) {
        this.bSelected = bSelected;
    }

    public boolean getSelected() {
        return bSelected;
    }

}
