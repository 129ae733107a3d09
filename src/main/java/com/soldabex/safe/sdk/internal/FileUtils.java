/*
 * Provides file-system helpers: copying a stream into a file, deleting a file or directory tree
 * depth-first, and summing the byte size of a tree. Copy errors are printed, not thrown. Delete
 * and size walk directories recursively through listFiles.
 */
package com.soldabex.safe.sdk.internal;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
	
	/**
	 * The input stream is closed as well, even on failure, so the caller must not reuse it. A
	 * failed copy can leave a partial file behind and only prints the exception.
	 */
	public static void copyStreamToFile(InputStream in, File file){
		OutputStream out = null;
		try{
			out = new BufferedOutputStream(new FileOutputStream(file), 1024*8);
			byte[] buffer = new byte[1024*8];
			int i = 0;
			while ((i=in.read(buffer)) != -1){
				out.write(buffer, 0, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(in!=null){
					in.close();
				}
				if(out!=null){
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Children are deleted first because File.delete fails on a non-empty directory. The first
	 * child that cannot be deleted stops the walk and returns false, leaving the remaining entries
	 * in place. A path that does not exist counts as success.
	 */
	public static boolean deleteRecursively(File fileOrDirectory){
		if(fileOrDirectory == null){
			return false;
		}
		
		if(!fileOrDirectory.exists()){
			return true;
		}
		
		if(fileOrDirectory.isFile()){
			return fileOrDirectory.delete();
		}
		
		if(fileOrDirectory.isDirectory()){
			File[] files = fileOrDirectory.listFiles();
			if(files == null){
				return fileOrDirectory.delete();
			}
			
			for(File file : files){
				if(!deleteRecursively(file)){
					return false;
				}
			}
		}
		
		return fileOrDirectory.delete();
	}

	/**
	 * A directory whose listing fails counts as 0, and directories add no length of their own. For
	 * example, a folder holding files of 10 and 20 bytes returns 30.
	 */
	public static long getSize(File fileOrDirectory){
		long size = 0;
		if(fileOrDirectory == null){
			return size;
		}

		if(!fileOrDirectory.exists()){
			return size;
		}

		if(fileOrDirectory.isFile()){
			size = fileOrDirectory.length();
		}

		if(fileOrDirectory.isDirectory()){
			File[] files = fileOrDirectory.listFiles();
			if(files == null){
				return size;
			}

			for(File file : files){
				size += getSize(file);
			}
		}

		return size;
	}
}
