/*
 * Holds a list of NameAndId entries, each carrying a name, an id and a JsonName string, with
 * getters, setters and toString at both levels.
 */
package com.elnenor.artcamera.bean;

import java.util.List;

/**
 * 玩法数据
 */

public class PlayData
{
    private List<NameAndId> nameAndIds;

    public List<NameAndId> getNameAndIds()
    {
        return nameAndIds;
    }

    public void setNameAndIds(List<NameAndId> nameAndIds)
    {
        this.nameAndIds = nameAndIds;
    }

    @Override
    public String toString()
    {
        // For the standard list types, the list's toString calls each NameAndId.toString in turn;
        // a list that was never set prints as nameAndIds=null.
        return "PlayData{" +
                "nameAndIds=" + nameAndIds +
                '}';
    }

    public static class NameAndId
    {

        private String name;
        private String id;
        private String JsonName;

        public String getJsonName()
        {
            return JsonName;
        }

        public void setJsonName(String jsonName)
        {
            // The parameter differs from the field only in case, so the assignment needs no this
            // prefix.
            JsonName = jsonName;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        @Override
        public String toString()
        {
            // Prints name and id only, under the label PlayData.
            return "PlayData{" +
                    "name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }
}
