/*
 * Reads a file that starts with RecordFile.HEADER_TAG and a 4-byte block count, followed by blocks
 * that each begin with a 4-byte length. Callers open the file, then call nextBlock before reading
 * each block. A read that would pass the block's length returns 0 or null and leaves the file
 * position where it was.
 */
package cn.garmevio.tianutils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordFileReader
{
	protected RandomAccessFile file;
	protected int dataStart = -1;//数据块开始位置
	protected int blockCount = -1;//总数据块数量
	protected int blockIndex = 0;//当前数据块索引
	protected int blockLength = -1;//当前数据块长度
	protected int readOffset = 0;

	public int open(String fileName)
	{
		int result = -1;
		try
		{
			file = new RandomAccessFile(fileName, "r");
			// The file must be longer than the tag plus the count, so a file holding only the
			// header is rejected and open returns -1.
			if(file.length() > RecordFile.HEADER_TAG.length + 4)
			{
				boolean tag_ok = true;
				for(int i = 0; i < RecordFile.HEADER_TAG.length; i ++)
				{
					byte b = file.readByte();
					if(b != RecordFile.HEADER_TAG[i])
					{
						tag_ok = false;
						break;
					}
				}

				if(tag_ok)
				{
					blockCount = file.readInt();
					dataStart = RecordFile.HEADER_TAG.length + 4;
					result = blockCount;
				}
			}

			if(result < 0)
			{
				file.close();
				file = null;
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			try {if(file != null) file.close();}catch (Throwable ex1){}
			file = null;
		}
		return result;
	}

	public int getBlockCount()
	{
		return blockCount;
	}

	public byte readByte() throws IOException
	{
		byte b = 0;
		if(file != null && (readOffset + 1) <= blockLength)
		{
			b = file.readByte();
			readOffset += 1;
		}
		return b;
	}

	public float readFloat() throws IOException
	{
		float v = 0;
		if(file != null && (readOffset + 4) <= blockLength)
		{
			v = file.readFloat();
			readOffset += 4;
		}
		return v;
	}

	public int readInt() throws IOException
	{
		int v = 0;
		if(file != null && (readOffset + 4) <= blockLength)
		{
			v = file.readInt();
			readOffset += 4;
		}
		return v;
	}

	/**
	 * Seeks to the current block's start plus its length, so any unread bytes are skipped. With a
	 * tag of T bytes, the first call reads the length at T+4 and leaves dataStart at T+8; the next
	 * call seeks to T+8 plus that length.
	 */
	public boolean nextBlock() throws IOException
	{
		boolean result = false;
		if(file != null && blockCount > blockIndex)
		{
			int pos = dataStart;
			if(blockLength > 0) pos += blockLength;
			file.seek(pos);
			dataStart = pos;

			blockLength = 0;
			readOffset = 0;

			blockLength = file.readInt();
			dataStart += 4;
			++blockIndex;
			result = true;
		}

		return result;
	}

	/**
	 * A negative length reads the rest of the current block; a length past the block's end returns
	 * null.
	 */
	public byte[] readBytes(int length) throws IOException
	{
		byte[] result = null;
		if(file != null)
		{
			int len = -1;
			if(length < 0)
			{
				length = blockLength - readOffset;
				len = length;
			}
			else if((readOffset + length) <= blockLength)
			{
				len = length;
			}

			if(len >= 0)
			{
				result = new byte[len];
				file.read(result);
				readOffset += len;
			}
		}
		return result;
	}

	public void close()
	{
		try
		{
			if(file != null) file.close();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			file = null;
			dataStart = -1;//数据块开始位置
			blockCount = -1;//总数据块数量
			blockIndex = 0;//当前数据块索引
			blockLength = -1;//当前数据块长度
			readOffset = 0;
		}
	}
}
