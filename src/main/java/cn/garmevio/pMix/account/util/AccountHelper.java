package cn.garmevio.pMix.account.util;

/** Login helper that the social gate holds for a login started from the social library. */
public class AccountHelper {
}
