/*
 * STAND-IN: the upload server that kyrplus talks to, which can't be had here. It speaks the
 * client's protocol (through nano's SocketUtil) over SSL with its own self-signed keystore, keeps
 * the stations' password hashes in memory and the uploaded files in a folder given at start.
 */
package com.welsarex.kyrplus.stub;

import com.welsarex.nano.security.service.DefaultSecurityService;
import com.welsarex.socket.util.SocketUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.CRC32;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class UploadServer implements Runnable {

    static final int IN_PROGRESS = 1, SUCCESS = 2, FAILED = 3;
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private final SSLServerSocket serverSocket;
    private final File uploadDir;
    private final String version;
    private final Map<String, String> passwordHashes = new HashMap<String, String>();
    /** Each station's uploads, oldest first. */
    private final Map<String, List<String[]>> uploads = new HashMap<String, List<String[]>>();
    /** The thread that start() began; main() runs without one. */
    private Thread thread;

    public UploadServer(int port, Properties stations, File uploadDir, String version) throws Exception {
        DefaultSecurityService securityService = new DefaultSecurityService();
        for (String station : stations.stringPropertyNames()) {
            passwordHashes.put(station, securityService.hashText(stations.getProperty(station), station, 99));
        }
        this.uploadDir = uploadDir;
        this.version = version;
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(UploadServer.class.getResourceAsStream("/stub-server.jks"), KEYSTORE_PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port);
    }

    /** Arguments: port, stations file, upload folder, and the version, 1.0 if not given. */
    public static void main(String[] args) throws Exception {
        Properties stations = new Properties();
        stations.load(new FileInputStream(args[1]));
        UploadServer server = new UploadServer(Integer.parseInt(args[0]), stations, new File(args[2]),
                args.length > 3 ? args[3] : "1.0");
        System.out.println("Upload server stand-in listening on port " + args[0]);
        server.run();
    }

    public void start() {
        thread = new Thread(this, "upload-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Returns once the port is free: the socket is let go only when the accepting thread leaves it. */
    public void close() throws IOException, InterruptedException {
        serverSocket.close();
        if (thread != null) {
            thread.join();
        }
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            while (true) {
                String message = read(socket);
                if (message.startsWith("#AUTH#")) {
                    authenticate(socket, message.split("#AUTH#"));
                } else if (message.equals("#UPLOAD#")) {
                    upload(socket, read(socket).split("#"));
                } else if (message.equals("#TERMINATE")) {
                    String[] request = read(socket).split("#");
                    // a terminate before the upload's header ends nothing: no header follows it
                    String[] row = find(request[0], request[1]);
                    if (row != null && Integer.parseInt(row[2]) != SUCCESS) {
                        record(request[0], request[1], null, FAILED);
                    }
                    SocketUtil.writeToSocket(socket, "Upload of " + request[1] + " terminated");
                } else if (message.startsWith("#CPASS#")) {
                    changePassword(socket, message.split("#CPASS#"));
                }
            }
        } catch (IOException e) {
            // the client has gone
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static String read(Socket socket) throws IOException {
        return new String(SocketUtil.readFromSocket(socket), StandardCharsets.UTF_8);
    }

    /** "", station, password hash, version. */
    private void authenticate(Socket socket, String[] request) throws IOException {
        if (!version.equals(request[3])) {
            SocketUtil.writeToSocket(socket, "VERSION_MISMATCH");
        } else if (request[2].equals(passwordHash(request[1]))) {
            SocketUtil.writeToSocket(socket, "SUCCESS");
            SocketUtil.writeToSocket(socket, history(request[1]));
        } else {
            SocketUtil.writeToSocket(socket, "FAILED");
        }
    }

    /** "", station, old password hash, new password hash. */
    private synchronized void changePassword(Socket socket, String[] request) throws IOException {
        boolean matches = request[2].equals(passwordHash(request[1]));
        if (matches) {
            passwordHashes.put(request[1], request[3]);
        }
        SocketUtil.writeToSocket(socket, matches ? "SUCCESS" : "FAILED");
    }

    private synchronized String passwordHash(String station) {
        return passwordHashes.get(station);
    }

    /**
     * Header: station, file, length, option, path, CRC32. A failed or terminated upload of the
     * same file resumes from the bytes held.
     */
    private void upload(Socket socket, String[] header) throws IOException {
        String station = header[0], fileName = header[1], path = header[4];
        long length = Long.parseLong(header[2]);
        File file = new File(new File(uploadDir, station), fileName);
        String[] previous = find(station, fileName);
        long offset = previous != null && Integer.parseInt(previous[2]) == FAILED && file.length() <= length
                ? file.length() : 0;
        record(station, fileName, path, IN_PROGRESS);
        SocketUtil.writeToSocket(socket, station + "#" + fileName + "#" + offset);

        file.getParentFile().mkdirs();
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(file, offset > 0)) {
            for (long left = length - offset; left > 0;) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    throw new EOFException("upload of " + fileName + " cut short");
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        } catch (IOException e) {
            record(station, fileName, path, FAILED);
            throw e;
        }
        boolean intact = crc32(file) == Long.parseLong(header[5]);
        if (!intact) {
            file.delete();
        }
        record(station, fileName, path, intact ? SUCCESS : FAILED);
        SocketUtil.writeToSocket(socket, intact ? String.valueOf(file.length()) : "0");
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0;) {
                crc.update(buffer, 0, read);
            }
        }
        return crc.getValue();
    }

    /** A row: file, date, status, path. */
    private synchronized String[] find(String station, String fileName) {
        for (String[] row : uploads.getOrDefault(station, new ArrayList<String[]>())) {
            if (row[0].equals(fileName)) {
                return row;
            }
        }
        return null;
    }

    /** Records the file's status as its newest upload; a null path keeps the one recorded. */
    private synchronized void record(String station, String fileName, String path, int status) {
        String[] row = find(station, fileName);
        List<String[]> rows = uploads.computeIfAbsent(station, s -> new ArrayList<String[]>());
        rows.remove(row);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        rows.add(new String[] {fileName, date, String.valueOf(status), path != null ? path : row != null ? row[3] : ""});
    }

    /** The station's last 5 uploads, newest first, as "file#date#status#path" rows joined by "#RW#". */
    private synchronized String history(String station) {
        List<String[]> rows = uploads.getOrDefault(station, new ArrayList<String[]>());
        List<String> history = new ArrayList<String>();
        for (int i = rows.size() - 1; i >= 0 && history.size() < 5; i--) {
            history.add(String.join("#", rows.get(i)));
        }
        return history.isEmpty() ? "No Records Found" : String.join("#RW#", history);
    }
}
