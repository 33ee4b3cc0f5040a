/*
 * Holds key/value pairs in two parallel lists with count capped at maxCount. increment raises
 * count without storing a pair, so count can exceed the number stored.
 */
package cn.garmevio.storagesystemlibs;

import java.util.ArrayList;

/**
 * 容量有限的键值列表，超出maxCount的部分将忽略。
 */
public class LimitedStringList
{
    protected int maxCount;

    protected int count;

    protected ArrayList<String> keys = new ArrayList<String>();

    protected ArrayList<String> values = new ArrayList<String>();

    public LimitedStringList(int maxCount)
    {
        this.maxCount = maxCount;
    }

    public void add(String key, String value)
    {
        if(count < maxCount)
        {
            count++;
            keys.add(key);
            values.add(value);
        }
    }

    /**
     * Returns null, not an empty array, when nothing is stored; getValues does the same.
     */
    public String[] getKeys()
    {
        String[] ret = null;
        if(keys.size() > 0)
        {
            ret = new String[keys.size()];
            keys.toArray(ret);
        }
        return ret;
    }

    public int getCount()
    {
        return count;
    }

    public String[] getValues()
    {
        String[] ret = null;
        if(values.size() > 0)
        {
            ret = new String[values.size()];
            values.toArray(ret);
        }
        return ret;
    }


    /**
     * Counts increments as well as adds; for example, with maxCount 2, one add plus one increment
     * make it full while holding one key.
     */
    public boolean isFull()
    {
        return (count == maxCount);
    }

    public void increment()
    {
        if(count < maxCount)
        {
            count++;
        }
    }
}
