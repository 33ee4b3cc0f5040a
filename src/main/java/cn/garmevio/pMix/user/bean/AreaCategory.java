/*
 * Groups a list of Area entries under one initials string, with setters, getters and a toString
 * that prints both fields.
 */
package cn.garmevio.pMix.user.bean;

import java.util.List;

public class AreaCategory {
    private String initials;
    private List<Area> areaList;

    public AreaCategory() {
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getInitials() {
        return initials;
    }

    @Override
    public String toString() {
        return "AreaCategory{" +
                "initials='" + initials + '\'' +
                ", areaList=" + areaList +
                '}';
    }

    /**
     * The list reference is stored as passed and handed back by getAreaList, so changes made
     * through either reference show in this object.
     */
    public AreaCategory(String initials, List<Area> areaList) {
        this.initials = initials;
        this.areaList = areaList;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }
}
