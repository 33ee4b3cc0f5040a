/*
 * Serializable holder for a list of directory names, held in one public field.
 */
package cn.garmevio.pMix.album.model;

import java.io.Serializable;
import java.util.List;

public class DirImage implements Serializable{
    public List<String> dirName;//目录名
}
