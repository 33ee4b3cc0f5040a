/* Stand-in for the IM SDK (com.imsdk): gives a fresh token when the connection needs one. */
package com.imsdk.core.listener;

import com.imsdk.core.model.TokenInfo;

public interface TokenProvider {
    String getToken();

    TokenInfo getTokenInfo();
}
