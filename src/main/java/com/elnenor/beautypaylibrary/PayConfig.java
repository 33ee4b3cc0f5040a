package com.elnenor.beautypaylibrary;

/**
 * Pay settings shared by UnitePay and NetPayActivity: the bank web-pay page (live or sandbox),
 * the WeChat app id and the product theme ("jane" or "beauty_camera", taken from the channel).
 */
public class PayConfig {
    public static String url = "https://netpay.bank.example/netpayment/BaseHttp.dll?MB_EUserPay";
    public static String sandboxUrl = "http://netpay-sandbox.bank.example/netpayment/BaseHttp.dll?MB_EUserPay";
    public static boolean useSandbox;
    public static String productType = "jane";
    public static String wxAppId = "wxaef5453d7ce68469";

    public static class Builder {
        private String appChannel;
        private boolean debug;

        public Builder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public PayConfig build() {
            useSandbox = debug;
            productType = appChannel != null && appChannel.toLowerCase().contains("jane") ? "jane" : "beauty_camera";
            return new PayConfig();
        }
    }
}
