package com.elnenor.artcamera.bean;

import java.io.Serializable;

/**
 * Serializable with public fields and no declared serialVersionUID, so the JVM derives one from
 * the class shape; adding or changing fields breaks reading data serialized earlier.
 */
public class RecommendBean implements Serializable
{
    public int id;
    public String name;
    public String thumb;
    public String downloadurl;
    public String info;

    @Override
    public String toString()
    {
        return "RecommendBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", downloadurl='" + downloadurl + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
