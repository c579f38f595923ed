package com.welsarex.kyrplus.domain;

/**
 * The labels the upload history shows for the server's status codes 1 to 5, in that order.
 */
public class FileStatus {
	
	public final static String UPLOAD_PROGRESS = "Upload Progress";
	
	public final static String UPLOAD_SUCCESS = "Upload Success";
	
	public final static String UPLOAD_FAILED = "Upload Failed";
	
	public final static String DATA_PROCESS_SUCCESS = "Data Process Success";
	
	public final static String DATA_PROCESS_FAILED = "Data Process Failed";

}
