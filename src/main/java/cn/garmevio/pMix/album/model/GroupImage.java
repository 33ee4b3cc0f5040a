/*
 * Serializable holder for a map from string keys to lists of strings.
 */
package cn.garmevio.pMix.album.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GroupImage implements Serializable{
    public HashMap<String,List<String>> mGroupMap;//相册列表
}
