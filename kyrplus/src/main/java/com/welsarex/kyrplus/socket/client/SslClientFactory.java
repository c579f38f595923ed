package com.welsarex.kyrplus.socket.client;

/**
 * Factory holding the shared client instance.
 * If the socket of the current client is no longer connected, it will create a new connection instance.
 *
 */
public class SslClientFactory {

	/** sslClient. */
	private static FileUploadSslClient sslClient;
	static {
		// Connects as soon as the class loads; a failed connection ends the process, because the
		// constructor calls System.exit.
		sslClient = new FileUploadSslClient();
	}

	/**
	 * Factory to create a new client instance if the old connection is closed.
	 * 
	 * @return the client
	 */
	public static FileUploadSslClient getInstance() {
		// Replaces the shared client when its socket is closed. This is not synchronized, so
		// concurrent callers can each build one.
		if (!sslClient.connectionCheck()) {
			sslClient.closeSocket();
			sslClient = new FileUploadSslClient();
		}
		return sslClient;
	}

}
