/*
 * Holds seven public integer effect settings, each initialised to -1 until a caller assigns it.
 */
package cn.garmevio.ShareData;

public class EffectInfo
{
    public int frame = -1;
    public int light = -1;
    public int blur = -1;
    public int sharpen = -1;
    public int hue = -1;
    public int effect = -1;
    public int effectValue = -1;
}
