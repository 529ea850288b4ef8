package com.belmevia.sdk.lib.util.converter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Conversion from 3gp to AMR
 */
public class Converter3gp
{
	// Raw data for amr-nb file, which starts with the header string: #!AMR\n
    private static final byte[] AMR_MAGIC_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };

    
    /**
     * Reads the 8-byte box header, a 32-bit big-endian size and a four-character type; boxSize
     * counts the header bytes consumed so far.
     */
    static class Box
    {
    	protected long         size  = 0L;
    	protected long         type;
    	protected long         boxSize = 0L;
    	
    	public Box(ByteArrayInputStream bis){
    		this.size = readUint32(bis);
    		boxSize += 4;
    		
    		this.type = readUint32(bis);
    		boxSize += 4;
    	}
    }
    
    private static class FileTypeBox extends Box
    {
    	private static char[] HEADER_TYPE = {'f', 't', 'y', 'p'};
    	
    	protected long         brand;
    	protected long         minorVersion;
    	protected long[]       compatibleBrands;
    	
    	public FileTypeBox(ByteArrayInputStream bis){
    		super(bis);
    		
    		brand = readUint32(bis);
    		boxSize += 4;
    		
    		minorVersion = readUint32(bis);
    		boxSize += 4;
    		
    		// Bytes left in the ftyp box after brand and minor version are compatible brands of 4
    		// bytes each, capped by what the stream still holds; size 28 gives (28 - 16) / 4 = 3
    		// brands.
    		int remainSize = (int) (size - boxSize);
    		if (remainSize > 0) {
    			compatibleBrands = new long[Math.min(remainSize, bis.available()) / 4];
    			for (int i = 0; i < compatibleBrands.length; i ++) {
    				compatibleBrands[i] = readUint32(bis);
    			}
    		}
    	}
    }
    
    private static class MediaDataBox extends Box
    {
    	private static char[] HEADER_TYPE = {'m', 'd', 'a', 't'};
    	
    	protected byte[] data;
    	
    	/**
    	 * Reads only the mdat header and leaves the payload in the stream; it expects mdat to
    	 * follow ftyp directly.
    	 */
    	public MediaDataBox(ByteArrayInputStream bis){
    		super(bis);
    	}
    	
    	/**
    	 * Payload length is the declared size minus the 8 header bytes, and it is negative when
    	 * the size is below 8.
    	 */
    	public int getDataLength() {
    		return (int) (size - boxSize);
    	}
    }
    
    /**
     * Joins two big-endian 16-bit halves into a long so sizes above 2^31 stay positive; bytes 00
     * 00 01 00 give 256.
     */
    public static long readUint32(ByteArrayInputStream bis){
		 long result = 0L;
		 result += (long) readUInt16(bis) << 16;
		 result += readUInt16(bis);

		 return result;
	}
	
	public static int readUInt16(ByteArrayInputStream bis){
		 int result = 0;
		 try {
			 result += (bis.read()) << 8;
			 result += bis.read();
		 } catch (Exception e) {
			e.printStackTrace();
			result = 0;
 		 }
		 
		 return result;
	}

    /**
     * Convert a given 3gp file to a AMR file
	 *
	 * @param in_file_path
     *            3gp file path to read
	 * @param out_file_path
     *            amr file path to write
     * @return true if succeeded, otherwise false
     */

	public static boolean convert3gpToAMR(String in_file_path, String out_file_path)
	{
        boolean result = false;

        try {
            // Open a given 3gp file
            File inputFile = new File(in_file_path);

            // A missing input file returns false without creating the output.
            if (inputFile.exists()) {
            	// Read the whole file to a byte array
                byte[] inputBytes = new byte[(int)inputFile.length()];
                InputStream inputStream = new BufferedInputStream(new FileInputStream(inputFile));
                inputStream.read(inputBytes);

                // Convert the byte array from 3gp to amr-nb
                byte[] outputBytes = convert3gpDataToAmr(inputBytes);

                File outputFile = new File(out_file_path);
                // Parent directories must exist before FileOutputStream can create the file.
                outputFile.getParentFile().mkdirs();
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

                outputStream.write(outputBytes);
                inputStream.close();
                outputStream.close();

                result = true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return result;
    }

    /**
     * Convert 3gp data in byte array to amr-nb data
     * 
     * @param inputData 3gp data
     * @return amr-nb data
     */
    public static byte[] convert3gpDataToAmr(byte[] inputData) {
        // Return if input data is null
        if (inputData == null) {
            // Null input gives null output.
            return null;
        }

        ByteArrayInputStream bis = new ByteArrayInputStream(inputData);

        // Read whole 3gp header data
        FileTypeBox ftypHeader = new FileTypeBox(bis);
        MediaDataBox mdatHeader = new MediaDataBox(bis);
        int dataLength = mdatHeader.getDataLength();
        if (dataLength < 0) {
            // A negative length means the declared box size is smaller than its own header.
            throw new IllegalArgumentException("Invalid mdat box size: " + mdatHeader.size);
        }
        // Output length is 6 header bytes plus the smaller of the declared payload and the bytes
        // actually left.
        dataLength = Math.min(dataLength, bis.available());
        int totalLength = AMR_MAGIC_HEADER.length + dataLength;
        
        byte[] outputData = new byte[totalLength];
        
        System.arraycopy(AMR_MAGIC_HEADER, 0, outputData, 0,
                AMR_MAGIC_HEADER.length);
        
        // Copy the raw amr data which follows the mdat box header
        bis.read(outputData, AMR_MAGIC_HEADER.length, dataLength);

        return outputData;
    }
}
