package com.dd.dds.android.clinic.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {		

	/**
	 *	Copy the file from sourceFile to targetFile.For example:
	 *	copyFile("mnt/sdcard/1.txt", "mnt/sdcard/2.txt");
	 */
	public static void copyFile(String sourceFile,String targetFile){

		//Create a file
		File file = new File(targetFile);
		// FileOutputStream below creates or truncates the target anyway. Every error is only
		// printed, so the method returns normally even when the copy fails or is partial.
		if(!file.exists()){
			try {
				file.createNewFile();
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
	}
}
