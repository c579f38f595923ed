package com.welsarex.kyrplus.domain;

/**
 * These labels are never read in this code; their text must match whatever stores or compares
 * them.
 */
public class FileStatus {
	
	public final static String UPLOAD_PROGRESS = "Upload Progress";
	
	public final static String UPLOAD_SUCCESS = "Upload Success";
	
	public final static String UPLOAD_FAILED = "Upload Failed";
	
	public final static String DATA_PROCESS_SUCCESS = "Data Process Success";
	
	public final static String DATA_PROCESS_FAILED = "Data Process Failed";

}
