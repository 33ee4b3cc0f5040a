/*
 * Empty serializable base type that several response beans extend.
 */
package com.elnenor.socialitylib.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable{
}
