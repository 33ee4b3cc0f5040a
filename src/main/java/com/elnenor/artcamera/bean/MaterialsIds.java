/*
 * Records an id, two unlock flags and an unlock type. Only setters and toString are exposed, so
 * the stored values can be read back only through the toString text.
 */
package com.elnenor.artcamera.bean;

public class MaterialsIds
{
    private String id;
    private boolean isNeedUnlock;
    private boolean isUnlocked;
    private String unlockType;

    public void setId(String id)
    {
        this.id = id;
    }

    public void setNeedUnlock(boolean needUnlock)
    {
        isNeedUnlock = needUnlock;
    }

    public void setUnlocked(boolean unlocked)
    {
        isUnlocked = unlocked;
    }

    public void setUnlockType(String unlockType)
    {
        this.unlockType = unlockType;
    }

    @Override
    public String toString()
    {
        // Prints the booleans bare and the strings quoted, so an unset id shows as 'null'.
        return "MaterialsIds{" +
                "id='" + id + '\'' +
                ", isNeedUnlock=" + isNeedUnlock +
                ", isUnlocked=" +  isUnlocked +
                ", unlockType='" + unlockType + '\'' +
                '}';
    }
}
