/*
 * Named integer codec identifiers: three video codecs, and five audio codecs numbered
 * consecutively from 0x15000.
 */
package com.elnenor.media;

public class AVCodecID {
	public static final int AV_CODEC_ID_MPEG4 = 13;
	public static final int AV_CODEC_ID_H264 = 28;
	public static final int AV_CODEC_ID_H265 = 174;

	public static final int AV_CODEC_ID_MP2 = 0x15000;
	public static final int AV_CODEC_ID_MP3 = 0x15001;
	public static final int AV_CODEC_ID_AAC = 0x15002;
	public static final int AV_CODEC_ID_AC3 = 0x15003;
	public static final int AV_CODEC_ID_DTS = 0x15004;

}
