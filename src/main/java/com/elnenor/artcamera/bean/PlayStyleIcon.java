package com.elnenor.artcamera.bean;

public class PlayStyleIcon
{
    /**
     * These fields are public and mutable. The no-argument constructor leaves src at 0 and text
     * null, and canDelete keeps its true default.
     */
    public int src;
    public String text;
    public boolean canDelete = true;

    public PlayStyleIcon()
    {
    }

    public PlayStyleIcon(int src, String text, boolean canDelete)
    {
        this.src = src;
        this.text = text;
        this.canDelete = canDelete;
    }

    @Override
    public String toString()
    {
        return "PlayStyleIcon{" +
                "src=" + src +
                ", text='" + text + '\'' +
                ", canDelete=" + canDelete +
                '}';
    }

}
