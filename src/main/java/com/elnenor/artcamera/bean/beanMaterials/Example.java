/*
 * One example picture of a material, stored in the EXAMPLE table through ExampleDao, which reads
 * and writes each field by column. ExampleDao finds the examples of a material by matching
 * materialName.
 */
package com.elnenor.artcamera.bean.beanMaterials;

/** An example picture of a material, with its title and description. */
public class Example {
    /**
     * Left null, SQLite assigns the id on insert and ExampleDao copies the row id back here.
     */
    private Long id;
    private String path;
    private String text;
    private String desc;
    private String materialName;

    /**
     * ExampleDao.readEntity uses this constructor and then fills each field through the setters.
     */
    public Example() {
    }

    public Example(Long id, String path, String text, String desc, String materialName) {
        this.id = id;
        this.path = path;
        this.text = text;
        this.desc = desc;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }
}
