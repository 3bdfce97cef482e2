package com.dd.dds.android.clinic.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {		

	/**
	 *	Copy the file from sourceFile to targetFile.For example:
	 *	copyFile("mnt/sdcard/1.txt", "mnt/sdcard/2.txt");
	 *	Returns false when the copy fails; an empty or partial target is then removed.
	 */
	public static boolean copyFile(String sourceFile,String targetFile){

		//Create a file
		File file = new File(targetFile);
		// FileOutputStream below creates or truncates the target anyway. Errors are printed and
		// reported through the result.
		boolean created = false;
		boolean copied = false;
		if(!file.exists()){
			try {
				created = file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		//Copy
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(targetFile);
			
			byte[] buffer = new byte[1024];
			int len = 0;
			while((len = fis.read(buffer)) != -1){
				fos.write(buffer,0,len);
			}
			copied = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
					
			} catch (IOException e) {

				e.printStackTrace();
			}
		}	
		if (!copied && (created || fos != null)) {
			file.delete();
		}
		return copied;
	}
}
