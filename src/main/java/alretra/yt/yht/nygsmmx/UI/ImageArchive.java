/*
 * Reads page images out of one archive file that begins with a text header. readHeader parses the
 * fixed fields from the first 30 bytes, and getImageCount reads the page count from those fields.
 * getImageBytes uses the header length to read the whole header, looks up one page's byte range,
 * and reads only those bytes. Each call reopens the file; errors caught in the read blocks print a
 * stack trace and leave a partial map or a null result.
 */
package alretra.yt.yht.nygsmmx.UI;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ImageArchive
{
	private static ImageArchive instance = new ImageArchive();

	public static int getImageCount(String filePath)
	{
		HashMap flags = readHeader(filePath);
		
		return flags.get("imgSum") == null ? 0 : Integer.valueOf((String)flags.get("imgSum"));
	}
	
	// The header lists "start,end" byte offsets separated by '#'; pageIndex is 1-based
	public static byte[] getImageBytes(String filePath, int pageIndex)
	{
		// Turns the 1-based page into a list index, so page 1 reads the first range that remains
		// after trimming below.
		int p = pageIndex-1;
		
		HashMap header = new HashMap();
		
		List imageIndex = new ArrayList();
		
		long fileLength = new File(filePath).length();
		
		// headLength comes from the fixed fields; a length below zero or past the end of the file
		// returns null before the header buffer is allocated.
		long headerLength = Long.valueOf((String)readHeader(filePath).get("headLength"));
		
		if(headerLength < 0 || headerLength > fileLength)
			return null;
		
		byte[] headerBytes = new byte[(int)headerLength];
		
		byte[] imageBytes = null;
			
		try {
			FileInputStream headerStream = new FileInputStream(filePath);
			
			headerStream.read(headerBytes, 0, (int)headerLength);
			
			headerStream.close();
		
			String header_str = new String(headerBytes);
			
			String[] header_str_array = header_str.split("#");
			
			for(int i = 0; i < header_str_array.length; i ++)
			{
				String[] index = header_str_array[i].split(",");
				
				imageIndex.add(index);
			}
			
			// The first '#'-separated piece is the fixed-field prefix and the last piece follows
			// the final range, so both are dropped; with pieces [prefix, "0,10", "10,25", tail],
			// page 2 maps to "10,25".
			imageIndex.remove(0);
			imageIndex.remove(imageIndex.size() - 1);
			
			// A page past the number of entries throws inside the try, so the method prints the
			// trace and returns null.
			String[] entry = (String[])imageIndex.get(p);
			
			int fromIndex = Integer.valueOf(entry[0]);
			
			int toIndex = Integer.valueOf(entry[1]);
			
			// The range must be non-negative, in order and inside the file; equal ends pass and
			// give a zero-length array.
			if(fromIndex < 0 || toIndex < fromIndex || toIndex > fileLength)
				return imageBytes;
			
			imageBytes = new byte[toIndex - fromIndex];
				
			FileInputStream fis = new FileInputStream(filePath);
				
			fis.skip(fromIndex);
				
			fis.read(imageBytes, 0, toIndex - fromIndex);
			
			fis.close();
				
			return imageBytes;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return imageBytes;
	}
	
	// The first 30 bytes hold "A-format-imgSum-imgType-headLength#"
	private static HashMap readHeader(String filePath)
	{
		HashMap resultMap = new HashMap();
		
		// Only 30 bytes are read, so all five fields and the closing '#' must fit in them; for a
		// prefix such as "A-1-12-jpg-340#", imgSum is "12" and headLength is "340".
		byte[] headData = new byte[30];
		
		try{
			FileInputStream fis = new FileInputStream(filePath);
			
			fis.read(headData, 0, 30);
			
			fis.close();
			
			String headDesc = new String(headData);
			
			String[] headArray = headDesc.split("-");
			
			resultMap.put("A", headArray[0]);
			resultMap.put("format", headArray[1]);
			resultMap.put("imgSum", headArray[2]);
			resultMap.put("imgType", headArray[3]);
			
			String headLengthStr = headArray[4];
			
			// If the fifth field has no '#', indexOf gives -1 and substring throws; the catch then
			// leaves headLength out of the map.
			int endFlag = headLengthStr.indexOf("#");
			
			headLengthStr = headLengthStr.substring(0, endFlag);
			
			resultMap.put("headLength", headLengthStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultMap;
	}
}
