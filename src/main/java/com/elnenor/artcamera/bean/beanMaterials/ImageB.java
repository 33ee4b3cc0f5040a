/*
 * One foreground picture of a material, with the path of the full picture, the path of its reduced
 * copy, and the name of the material it belongs to.
 */
package com.elnenor.artcamera.bean.beanMaterials;

/** A foreground picture of a material and its reduced copy. */
public class ImageB {
    /**
     * Boxed so that null can mean the picture has no stored id yet.
     */
    private Long id;
    private String path;
    private String reducePath;
    private String materialName;

    /**
     * Needed so a DAO can create an empty instance and set each field from a row.
     */
    public ImageB() {
    }

    public ImageB(Long id, String path, String reducePath, String materialName) {
        this.id = id;
        this.path = path;
        this.reducePath = reducePath;
        this.materialName = materialName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getReducePath() {
        return reducePath;
    }

    public void setReducePath(String reducePath) {
        this.reducePath = reducePath;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }
}
