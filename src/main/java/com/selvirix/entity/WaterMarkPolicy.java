/*
 * Holds a list of watermark items, each with a public type string, first parameter and flag. The
 * list starts empty, is returned directly by getwaterMarkList, and setBatteryLevelList replaces it
 * wholesale with the given ArrayList.
 */
package com.selvirix.entity;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkPolicy {
    public static class WaterMarkItem {

        public String type = "";
        public String parameter1 = "";
        /**
         * Has no accessor and is read and written as a public field.
         */
        public boolean flag = false;

        public void settype(String type) {
            this.type = type;
        }

        public String gettype() {
            return type;
        }

        public void setParameter1(String parameter1) {
            this.parameter1 = parameter1;
        }

        public String getParameter1() {
            return parameter1;
        }

    }

    private List<WaterMarkItem> waterMarkList = new ArrayList<WaterMarkItem>();

    public List<WaterMarkItem> getwaterMarkList() {
        return waterMarkList;
    }

    public void setBatteryLevelList(ArrayList<WaterMarkItem> batteryLevelList) {
        this.waterMarkList = batteryLevelList;
    }

}
