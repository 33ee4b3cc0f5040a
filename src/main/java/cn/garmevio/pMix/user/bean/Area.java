/*
 * A plain mutable holder for one area entry: a name, a sort key, a letter, an int position and a
 * code. Values arrive either all at once through the five-argument constructor or one by one
 * through the setters. Nothing here checks or derives a field, and toString prints all five fields
 * in declaration order.
 */
package cn.garmevio.pMix.user.bean;

public class Area {

    private String name;
    private String areaSortKey;
    private String letter;    // 首字母
    private int pos;
    private String areaCode;

    /**
     * Leaves every String field null and pos at 0 until the setters fill them.
     */
    public Area(){

    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getAreaSortKey() {
        return areaSortKey;
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }

    @Override
    public String toString() {
        return "Area{" +
                "name='" + name + '\'' +
                ", areaSortKey='" + areaSortKey + '\'' +
                ", letter='" + letter + '\'' +
                ", pos=" + pos +
                ", areaCode='" + areaCode + '\'' +
                '}';
    }

    /**
     * Stores each argument exactly as given, including nulls, with no checks.
     */
    public Area(String name, String areaSortKey, String letter, int pos, String areaCode) {
        this.name = name;
        this.areaSortKey = areaSortKey;
        this.letter = letter;
        this.pos = pos;
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaSortKey(String areaSortKey) {
        this.areaSortKey = areaSortKey;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
