/*
 * Empty type whose instances only select RechargeBudsBindView in a multitype list.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

public class RechargeBuds {
    public RechargeBuds() {
    }

}
