/*
 * A Serializable wrapper that stores the given list reference; serializing it succeeds only if
 * that list implementation is itself serializable.
 */
package com.elnenor.artcamera.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendBeanList implements Serializable
{
    public List<RecommendBean> recommendBeen;

    public RecommendBeanList(List<RecommendBean> recommendBeen)
    {
        this.recommendBeen = recommendBeen;
    }
}
