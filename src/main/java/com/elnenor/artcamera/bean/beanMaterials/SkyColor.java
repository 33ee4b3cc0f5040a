/*
 * One sky colour of a material, with no id of its own; the colour value is kept as a string and
 * the material is matched by name.
 */
package com.elnenor.artcamera.bean.beanMaterials;

/** A sky colour of a material: its name, its colour value and the material it belongs to. */
public class SkyColor {
    private String colorName;
    private String colorNum;
    private String materialName;

    /**
     * Lets a DAO create an empty instance and fill it through the setters.
     */
    public SkyColor() {
    }

    public SkyColor(String colorName, String colorNum, String materialName) {
        this.colorName = colorName;
        this.colorNum = colorNum;
        this.materialName = materialName;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getColorNum() {
        return colorNum;
    }

    public void setColorNum(String colorNum) {
        this.colorNum = colorNum;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }
}
