package com.welsarex.socket.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One message a call, framed as its length (a 4-byte int) then its bytes. Nothing is buffered, so
 * raw bytes may be written to the socket between messages.
 */
public class SocketUtil {

	public static void writeToSocket(Socket socket, String message) throws IOException {
		byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		// The length counts UTF-8 bytes, not characters: "é" is sent as 2.
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	public static byte[] readFromSocket(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// A negative length throws NegativeArraySizeException; zero returns an empty array; a
		// closed stream throws EOFException.
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}
}
