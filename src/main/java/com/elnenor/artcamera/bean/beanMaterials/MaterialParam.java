/*
 * Holds one parameter set for a material: the two strings a and b, a blend value, an effect value,
 * an integer inver, an id for this part, and the material's name and id. It is built either by the
 * eight-argument constructor or by setters after the empty constructor, and nothing is validated.
 * toString prints only a, b, blend, effect and materialName, so id, inver and materialId never
 * appear in its output.
 */
package com.elnenor.artcamera.bean.beanMaterials;

public class MaterialParam {

    private String a;                                      // 第一参数
    private String b;                                      // 第二参数

    private String blend;                                  // 混合类别

    private String id;                                     // 该部分ID

    private String effect;                                    // 是流光还是虫洞

    /**
     * Defaults to 0 with the empty constructor; no range is enforced here.
     */
    private int inver;                                    // 光效翻转

    //总的名字索引
    private String materialName;

    /**
     * A String, separate from id; id identifies this part, while materialName and materialId refer
     * to the whole material.
     */
    private String materialId;

    /**
     * Arguments follow the field order. The first five are all Strings, so misordered arguments
     * compile and land in the wrong fields.
     */
    public MaterialParam(String a, String b, String blend, String id, String effect, int inver,
                         String materialName, String materialId) {
        this.a = a;
        this.b = b;
        this.blend = blend;
        this.id = id;
        this.effect = effect;
        this.inver = inver;
        this.materialName = materialName;
        this.materialId = materialId;
    }

    public MaterialParam() {
    }

    /**
     * The string values are quoted, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "MaterialParam{" +
                "a='" + a + '\'' +
                ", b='" + b + '\'' +
                ", blend='" + blend + '\'' +
                ", effect='" + effect + '\'' +
                ", materialName='" + materialName + '\'' +
                '}';
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getBlend() {
        return blend;
    }

    public void setBlend(String blend) {
        this.blend = blend;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public int getInver() {
        return this.inver;
    }

    public void setInver(int inver) {
        this.inver = inver;
    }
    public String getMaterialId() {
        return this.materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }
}
