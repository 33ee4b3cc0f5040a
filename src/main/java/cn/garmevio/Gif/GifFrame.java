package cn.garmevio.Gif;

/**
 * One frame of a GIF being made: its encoded picture (bytes, as edited; srcBytes, the picture as
 * added when the frame data keeps a cache), its size and how long it shows, in milliseconds.
 */
public class GifFrame
{
	public byte[] bytes;
	public byte[] srcBytes;
	public int width;
	public int height;
	public int time;
}
