/*
 * Holds the SDK's shared settings: send and config endpoints, preference keys and their switch
 * values, batching limits and timeouts. Fields not marked final can be changed at runtime by other
 * code.
 */
package com.jalsavan.analytics.android;

public class HvtConfig {
	public static final String brandBenz = "benz";
	public static final String brandCitics = "citics";
	public static final String brandSgm = "sgm";
	public static final String brandCgs = "cgs";
	
	public static String defaultSendUrl = "https://irs01.com/hvt?_t=i&_z=m";
	public static String configUrl = "https://v.irs01.com/hvt-cfg/";
	public static final String CONFIG_SUFFIX = ".config";
	public static String infoFileName = "hvtInfo";
	public static String sdkVersion = "1.7.2";
	public static String dataVersion = "1.1.2";
	/**
	 * Begins with & because both the default send URL and sendPath already open a query string
	 * with ?.
	 */
	public static String userAgentParam = "&_ua=";

	public static boolean started = false;
	public static final String MANUAL_IMEI_KEY = "hvt_manual_setting_imei";

	/**
	 * UploadTask sends at most maxRecords / batchSize = 1000 / 50 = 20 batches of up to 50 records
	 * per run.
	 */
	public static int batchSize = 50;
	public static int maxRecords = 1000;

	public static final int connectTimeout = 15000;
	public static final int readTimeout = 15000;
	public static final String defaultMacAddress = "02:00:00:00:00:00";

	public static final String SEND_SWITCH_KEY = "hvt_send_switch";
	/**
	 * DataSender treats a missing send-switch preference as this value.
	 */
	public static final String SWITCH_ON = "1";
	public static final String SWITCH_OFF = "0";
	public static final String SEND_URL_KEY = "hvt_send_url";

	public static final String SEND_SWITCH_JSON_KEY = "sendSwitch";
	public static final String SEND_URL_JSON_KEY = "sendUrl";

	public static final String sendPath = "/hvt?_t=i&_z=m&_inst=irs";

	public static final String vendorSaas = "saas";
	public static final String vendorIrs = "irs";
	public static final String vendorNl = "nl";
	public static final String vendorSaic = "saic";

	public static final Object lock = new Object();
}
