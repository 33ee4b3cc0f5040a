/* Stand-in for the IM SDK (com.imsdk): a connection token and when it expires. */
package com.imsdk.core.model;

public class TokenInfo {
    public String token;
    public long expireTime;
}
