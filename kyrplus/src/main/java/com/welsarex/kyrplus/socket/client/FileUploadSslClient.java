package com.welsarex.kyrplus.socket.client;

import com.welsarex.kyrplus.domain.LoginStatus;
import com.welsarex.kyrplus.domain.UserDetails;
import com.welsarex.kyrplus.util.Util;
import com.welsarex.socket.util.SocketUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * The Class FileUploadSslClient is socket client class. Socket will be initiated in
 * constructor method and all other methods are used to authenticate, upload files,
 * terminate uploads, change the password, read the upload history and check the socket connection.
 */
public class FileUploadSslClient {

	/** port. */
	private int port = Constants.PORT;

	/** host. */
	private String host = Constants.HOST;

	/** socket. */
	private SSLSocket socket = null;

	/** The uploaded percentage. */
	private float uploadedPercentage;

	/** The status. */
	private int status;

	/** logger. */
	private final static Logger logger = Logger
			.getLogger(FileUploadSslClient.class);

	/**
	 * constructor On instantiating will attempt to create a socket connection
	 * with the configured host and port.
	 */
	public FileUploadSslClient() {
		// Uses the JVM default SSL settings, so the trust store decides which servers are
		// accepted, and the server's certificate must be issued for the configured host.
		SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory
				.getDefault();

		try {
			// Connects and handshakes now, so constructing a client blocks on the network.
			socket = (SSLSocket) sslsocketfactory.createSocket(host, port);
			SSLParameters sslParameters = socket.getSSLParameters();
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(sslParameters);
			socket.startHandshake();

		} catch (IOException e) {
			logger.error("Could not listen on port " + port);
			logger.error("Unable to create socket :", e);
			// Any I/O failure ends the whole process instead of returning a client with no socket.
			System.exit(-1);
		} catch (Exception e) {
			// Other failures leave socket null, and every later call on it will throw.
			logger.error("Exception at client side  : ", e);

		}
	}

	/**
	 * Upload a the passed in file to the Server.
	 * 
	 * @return "SUCCESS" if the upload was successful, "FAILED" otherwise,
	 *         null if it was cancelled or an error occurred.
	 * @param fileName
	 *            String the path of the file to upload.
	 */
	public String uploadFile(String fileName, String uploadOption) {

		try {
			// The command word has to come first so the server reads the next message as an upload
			// header.
			SocketUtil.writeToSocket(socket, "#UPLOAD#");
			logger.info("#UPLOAD# info- written to socket");
			// Create a file object using the filePath of the file

			File file = new File(fileName);

			// Create the header information and send the information to server

			String headerInfo = new StringBuilder(
					String.valueOf(UserDetails.getStationId())).append("#")
					.append(file.getName()).append("#").append(file.length())
					.append("#").append(uploadOption).append("#")
					.append(fileName).append("#").append(Util.calculateCheckSum(file))
					.toString();

			// Header fields are joined by '#', so a '#' in the file name, path or option would
			// shift the fields the server reads.
			SocketUtil.writeToSocket(socket, headerInfo);
			logger.info(new StringBuilder(
					"HeaderInfo  written to socket : ").append(headerInfo)
					.toString());
			// Read header info from server

			byte[] headerResponse = SocketUtil.readFromSocket(socket);
			logger.info(new StringBuilder("HeaderInfoResponse  read from socket : ").append(
					new String(headerResponse)).toString());
			// The server reply is split on '#'; element 2 holds the byte offset the server already
			// has.
			Pattern pattern = Pattern.compile("#");
			String[] headerResponseLst = pattern.split(new String(
					headerResponse));

			// A positive offset resumes after the bytes already held; zero sends the whole file.
			if (partialUpload(headerResponseLst)) {
				uploadPartialFile(file, socket, new Integer(
						headerResponseLst[2].trim()));
			} else {
				uploadBytes(file, socket);

			}

			byte[] uploadedFileLength = SocketUtil.readFromSocket(socket);

			// "-1" from the server means the upload was cancelled, which returns null rather than
			// "FAILED".
			if (new String(uploadedFileLength).equals("-1")) {
				logger.info("cancelled .. ");
				return null;
			}

			// Success only when the server's byte count equals the local file length, e.g. "20480"
			// for a 20480-byte file.
			if (new String(uploadedFileLength).equals(new Long(file.length())
					.toString())) {

				logger.info(new StringBuilder(
						"Station ").append(UserDetails.getStationId()).append(
						"successfully completed a file upload").toString());
				
				return "SUCCESS";
			} else {
				logger.info("File upload failed");
				return "FAILED";

			}

		} catch (UnknownHostException e) {
			logger.error(
					"Error while uploading file, unable to connect to socket :",
					e);
			return null;
		} catch (IOException e) {
			logger.error(
					"Error while uploading file, unable to connect to socket :",
					e);
			return null;
		} catch (Exception e) {
			logger.error("Exception at client side  : ", e);
			return null;
		}
	}

	/**
	 * Partial upload.
	 * 
	 * @param headerResponseLst
	 *            the header response lst
	 * 
	 * @return true, if successful
	 */
	private boolean partialUpload(String[] headerResponseLst) {
		// Throws if the reply has fewer than three fields or element 2 is not a number; uploadFile
		// then returns null.
		long start = new Long(headerResponseLst[2].trim());
		if (start > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Authentication for Authenticate Station and login. Sends the station
	 * credentials to the server and returns its response.
	 * 
	 * @param stationId
	 *            the station id
	 * @param password
	 *            the password
	 * 
	 * @return the login status
	 */
	public int authenticateStation(String stationId, String password) {
		byte[] loginResponse = null;

		// Fields are separated by "#AUTH#", and the client version goes last so the server can
		// answer VERSION_MISMATCH.
		String userInfo = new StringBuilder("#AUTH#").append(stationId)
				.append("#AUTH#").append(password).append("#AUTH#")
				.append(Constants.VERSION).toString();

		try {
			SocketUtil.writeToSocket(socket, userInfo);
			logger.info(new StringBuilder("Station ").append(stationId)
					.append(" authentication info- written to socket")
					.toString());
			loginResponse = SocketUtil.readFromSocket(socket);
			logger.info(new StringBuilder("Station ")
					.append(stationId)
					.append(" authentication  response read from socket : ")
					.append(new String(loginResponse)).toString());

		} catch (IOException e) {
			logger.error(new StringBuilder("Station ").append(stationId)
					.append(" authentication failed, unable to connect to socket: ")
					.toString(), e);
		} catch (Exception e) {
			logger.error("Exception at client side  : ", e);

		}

		// If the exchange threw, loginResponse is still null and the login has failed.
		if (loginResponse == null) {
			return LoginStatus.FAILED;
		} else if (new String(loginResponse).equals("SUCCESS")) {
			UserDetails.setUserDetails(stationId, password);
			return LoginStatus.SUCCESS;
		} else if (new String(loginResponse).equals("FAILED")) {
			return LoginStatus.FAILED;
		} else if (new String(loginResponse).equals("VERSION_MISMATCH")) {
			return LoginStatus.VERSION_MISMATCH;
		} else {
			// Any other reply is treated as a protocol error and thrown rather than mapped to
			// FAILED.
			logger.error("value other than success, failed , version mismatch from server");
			throw new RuntimeException(
					"value other than success, failed , version mismatch from server");
		}

	}

	/**
	 * Closes the socket.
	 */
	public void closeSocket() {

		try {
			socket.close();
		} catch (IOException e) {
			logger.error("Unable to close socket: ", e);
		} catch (Exception e) {
			logger.error("Exception at client side  : ", e);

		}

	}

	/**
	 * connection check is used to check the socket connection.
	 * 
	 * @return the boolean
	 */
	public Boolean connectionCheck() {
		// Both checks are needed, since a socket stays "connected" after it is closed.
		if (socket.isConnected() && !socket.isClosed()) {
			return true;
		}
		return false;
	}

	/**
	 * Writes all bytes of the file to the socket.
	 * 
	 * @param file
	 *            the file
	 * @param socket
	 *            the socket
	 * 
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public void uploadBytes(File file, Socket socket) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		try {
			byte[] b = new byte[1024];
			// Each 1024-byte block adds this share; for a 4096-byte file that is 25 per block.
			float percentPerIteration = 100f * 1024f / file.length();
			// Starts at 0, and each block adds its share of the file by its length, so the last
			// block reaches 100; a zero-length file gives Infinity here but sends no block.
			this.uploadedPercentage = 0;
			OutputStream os = socket.getOutputStream();
			int len;
			while ((len = fis.read(b)) > 0) {
				os.write(b, 0, len);
				// Flushing every block lets the server's count keep up with uploadedPercentage.
				os.flush();
				uploadedPercentage += percentPerIteration * len / 1024;
			}
		} finally {
			fis.close();
		}
		// Status is set to 1 only after the whole stream has been written.
		this.status = 1;

	}

	/**
	 * Upload partial file.
	 * 
	 * @param file
	 *            the file
	 * @param socket
	 *            the socket
	 * @param startIndex
	 *            the start index
	 * 
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public void uploadPartialFile(File file, Socket socket, int startIndex)
			throws IOException {

		byte[] b = new byte[1024];
		// For startIndex 2048 of 8192 bytes the figure starts at 25, and each block adds
		// 100*1024/6144, about 16.7.
		this.uploadedPercentage = startIndex * 100.0f / file.length();
		float percentPerIteration = 100f * 1024f / (file.length() - startIndex);
		// The skip is done in two parts: whole 1024-byte blocks (2048 gives 2), then the leftover
		// bytes (0 here).
		int discardByteInt = startIndex / 1024;
		int discardByteReminder = startIndex % 1024;

		OutputStream os = socket.getOutputStream();
		FileInputStream fis = new FileInputStream(file);

		try {
			// Skip the bytes the server already has
			while (discardByteInt != 0) {
				// The count returned by read is ignored, so this relies on each read filling the
				// buffer completely.
				fis.read(b);
				discardByteInt--;
			}
			if (discardByteReminder > 0) {
				byte[] bReminder = new byte[discardByteReminder];
				fis.read(bReminder);
			}

			int len;

			// Loop through the rest of the input file sending it to the server
			while ((len = fis.read(b)) > 0) {
				os.write(b, 0, len);
				os.flush();
				uploadedPercentage += percentPerIteration * len / 1024;
			}
		} finally {
			fis.close();
		}

		this.status = 1;

	}

	/**
	 * Change login password.
	 * 
	 * @param stationId
	 *            the station id
	 * @param oldPassword
	 *            the old password
	 * @param newPassword
	 *            the new password
	 * 
	 * @return the boolean yes or no
	 */
	public Boolean changePassword(String stationId, String oldPassword,
			String newPassword) {
		byte[] responseMsg = null;

		// Fields are separated by "#CPASS#", in the order station, old password, new password.
		String stationPassInfo = new StringBuilder("#CPASS#").append(stationId)
				.append("#CPASS#").append(oldPassword).append("#CPASS#")
				.append(newPassword).toString();

		try {

			SocketUtil.writeToSocket(socket, stationPassInfo);
			logger.info(new StringBuilder(
					"Password change info-  written to socket : ").append(
					stationId).toString());
			responseMsg = SocketUtil.readFromSocket(socket);
			logger.info(new StringBuilder("Station ").append(stationId)
					.append(" Password change response read from socket : ")
					.append(new String(responseMsg)).toString());

		} catch (IOException e) {
			logger.error(new StringBuilder("Station ").append(stationId)
					.append(
							" Change password failed, unable to connect to socket : ")
					.toString(), e);
		} catch (Exception e) {
			logger.error("Exception at client side  : ", e);
		}

		// A failed exchange leaves responseMsg null, which returns false.
		if (responseMsg != null && new String(responseMsg).equals("SUCCESS")) {
			// The stored credentials change only when the server replies SUCCESS.
			UserDetails.setUserDetails(stationId, newPassword);
			return true;
		} else {
			return false;
		}

	}

	

	/**
	 * getUploadHistory method reads the history of uploaded files from the server.
	 * 
	 * @return the string[]
	 */
	public String[] getUploadHistory() {

		String uploadHistoryStr="";
		String [] historyLst = null;

		try {
			// Sends no request first, so this expects the server to push the history on its own.
			uploadHistoryStr = new String(SocketUtil.readFromSocket(socket));
			logger.info("UploadHistoryString response read from socket :");

		} catch (IOException e) {
			logger.error("Upload history failed, unable to connect to socket : ", e);
			return null;
		} catch (Exception e) {
			logger.error("Exception at client side  : ", e);
			return null;
		}

		Pattern pattern = Pattern.compile("#RW#");
		// Rows are split on "#RW#"; an empty read still gives one empty row, a failed one null.
		historyLst = pattern.split(uploadHistoryStr);
		if(historyLst!=null && historyLst.length>0){
			return historyLst;
		}
		
		return null;

	}


	/**
	 * terminateUpload method is used to terminate the file transfer.
	 * 
	 * @param filePath
	 *            the file path
	 * 
	 * @return the string
	 */
	public String terminateUpload(String filePath, String uploadOption) {

		File file = new File(filePath);
		String terminateStatus = "";
		try {

			// No trailing '#' here, unlike the "#UPLOAD#" command.
			SocketUtil.writeToSocket(socket, "#TERMINATE");
			logger.info("#TERMINATE   written to socket ");
			SocketUtil.writeToSocket(socket, new StringBuilder(String
					.valueOf(UserDetails.getStationId())).append("#").append(
					file.getName()).append("#command:terminate")
					.append("#").append(uploadOption).toString());
			logger.info(new StringBuilder(
					"StationId and filename  written to socket : ").append(
					UserDetails.getStationId()).append("#").append(
					file.getName()).append("#command:terminate")
					.append("#").append(uploadOption).toString());
			terminateStatus = new String(SocketUtil.readFromSocket(socket));
			logger.info(new StringBuilder(
					"TerminateStatus  response read from socket :").append(
					terminateStatus).toString());

		} catch (IOException e) {
			logger.error("upload terminated, unable to connect to socket : ", e);
		} catch (Exception e) {
			logger.error("Exception at client side  : ", e);

		}

		// Returns "" if the exchange fails, otherwise the server's reply text unchanged.
		return terminateStatus;

	}

	/**
	 * Gets the uploaded percentage.
	 * 
	 * @return the uploaded percentage
	 */
	public float getUploadedPercentage() {
		return this.uploadedPercentage;
	}

	/**
	 * Gets the status.
	 * 
	 * @return the status
	 */
	public int getStatus() {
		return this.status;
	}

}
