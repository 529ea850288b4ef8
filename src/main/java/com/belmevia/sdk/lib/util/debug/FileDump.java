/*
 * Writes debug data to one file through a buffered stream opened in the constructor, either as
 * text lines or as 16-bit samples in little-endian byte order. If the file cannot be opened, the
 * error is printed and the stream stays null. dumpLine and dump then only log, while flush and
 * close print the resulting exception.
 */
package com.belmevia.sdk.lib.util.debug;

import com.belmevia.lib.androidlog.Ln;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDump
{
	private FileOutputStream _fileStream;
	private BufferedOutputStream _dataStream;

	public FileDump(String file){
		try {
			// FileOutputStream truncates an existing file at this path.
			_fileStream = new FileOutputStream(file);

			_dataStream = new BufferedOutputStream(_fileStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			_dataStream.flush();
			_dataStream.close();
			_fileStream.flush();
			_fileStream.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}


	public void dumpLine(final String line)
	{
		if(line == null)
			return;
		try {

			if(_dataStream != null)	{
				// getBytes encodes the line with the platform's default charset.
				_dataStream.write((line + "\n").getBytes());
			}
			else {
				Ln.d("fc_tmp", "FileDump: dataStream is null");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void dump(final short[] data) {
		dump(data, data.length);
	}
	
	/**
	 * Writes up to length samples as little-endian 16 bit values.
	 */
	public void dump(final short data[], final int length)
	{
		if(data == null)
			return;

		if(_dataStream == null)
			Ln.d("fc_tmp", "FileDump: dataStream is null"); 
		else {
			try {
				// A length larger than the array is clamped to its size; a negative length writes
				// nothing.
				int min = Math.min(data.length, length);

				for(int i = 0 ; i < min ; i++){
					// write(int) keeps only the low 8 bits, so 0x1234 is written as 0x34 then
					// 0x12, and -2 as 0xFE then 0xFF.
					_dataStream.write(data[i] & 0xFF);
					_dataStream.write(data[i] >>> 8);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}						
		}
	}


	public void flush() {
		try {
			_dataStream.flush();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
