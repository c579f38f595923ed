/*
 * Runs the upload client against an UploadServer started once for the whole class on
 * Constants.PORT. The server knows three stations with their passwords and stores uploads in a
 * temporary folder. Each test logs in with a password hashed by the application's UserService,
 * then checks login statuses, upload history rows, stored files, terminated uploads and password
 * changes. The server, the uploads folder and the user service are static and shared by every
 * test, so a test that changes server state puts it back before it ends.
 */
package com.welsarex.kyrplus.socket.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsarex.kyrplus.domain.LoginStatus;
import com.welsarex.kyrplus.socket.client.service.UserService;
import com.welsarex.kyrplus.stub.UploadServer;
import com.welsarex.kyrplus.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The client against the upload server's stand-in, started here on the configured port. */
public class UploadClientTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File uploads;
    /**
     * A test that restarts the server at another version replaces this field, and stop closes
     * whichever instance is current.
     */
    private static UploadServer server;
    private static UserService userService;

    @BeforeClass
    public static void start() throws Exception {
        uploads = folder.newFolder("uploads");
        // At version 1.0 the client logs in; the first test shows a server at 2.0 answering
        // VERSION_MISMATCH.
        server = startServer("1.0");
        Application application = new Application();
        application.init();
        userService = application.getUserService();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static UploadServer startServer(String version) throws Exception {
        Properties stations = new Properties();
        stations.setProperty("station1", "secret");
        stations.setProperty("station2", "welcome");
        stations.setProperty("station3", "hello");
        UploadServer started = new UploadServer(Constants.PORT, stations, uploads, version);
        started.start();
        return started;
    }

    private static int login(FileUploadSslClient client, String station, String password) {
        // The password is hashed for the given station before it is sent, and authenticateStation
        // returns one of the LoginStatus codes.
        return client.authenticateStation(station, userService.getEncryptedPassword(station, password));
    }

    private static File kyrplusZip(String name, int size) throws Exception {
        File zip = folder.newFile(name);
        byte[] data = new byte[size];
        // Seeding with the size gives the same content on every run for a given size; the zip's
        // single entry, named data, holds it.
        new Random(size).nextBytes(data);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data"));
            out.write(data);
        }
        return zip;
    }

    @Test
    public void logsInAndIsSentTheHistory() throws Exception {
        FileUploadSslClient client = SslClientFactory.getInstance();
        assertEquals(LoginStatus.SUCCESS, login(client, "station3", "hello"));
        // station3 never uploads in these tests, so its history is the single row No Records
        // Found.
        assertArrayEquals(new String[] {"No Records Found"}, client.getUploadHistory());
        assertEquals(LoginStatus.FAILED, login(new FileUploadSslClient(), "station3", "wrong"));

        server.close();
        server = startServer("2.0");
        try {
            assertEquals(LoginStatus.VERSION_MISMATCH, login(new FileUploadSslClient(), "station3", "hello"));
        } finally {
            // The finally block brings back a 1.0 server even when the assertion fails, because
            // the other tests share it.
            server.close();
            server = startServer("1.0");
        }
    }

    @Test
    public void uploadsAKyrplusPackage() throws Exception {
        File zip = kyrplusZip("package.zip", 5000);
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "not a package".getBytes());
        assertTrue(Util.checkKyrPlusFile(zip.getPath()));
        assertFalse(Util.checkKyrPlusFile(text.getPath()));

        login(new FileUploadSslClient(), "station1", "secret");
        // The upload goes through a fresh client after the login made on another one.
        assertEquals("SUCCESS", new FileUploadSslClient().uploadFile(zip.getPath(), "K"));
        // The stored copy lands in a folder named after the station and must match the sent zip
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(new File(uploads, "station1/package.zip").toPath()));

        FileUploadSslClient client = new FileUploadSslClient();
        login(client, "station1", "secret");
        // A history row is split on #: the file name comes first, the third field reads 2 after
        // this complete upload, and the fourth is the client's local path.
        String[] row = client.getUploadHistory()[0].split("#");
        assertEquals("package.zip", row[0]);
        assertEquals("2", row[2]);
        assertEquals(zip.getPath(), row[3]);
    }

    @Test
    public void terminatesAnUploadAndResumesIt() throws Exception {
        // 24 MiB, that is 25,165,824 bytes, so the upload is still running when the loop below
        // sees the first bytes arrive.
        File zip = kyrplusZip("large.zip", 24 * 1024 * 1024);
        File held = new File(uploads, "station2/large.zip");
        login(new FileUploadSslClient(), "station2", "welcome");

        // cut off as the program's cancel does: its socket is closed mid-way
        final FileUploadSslClient uploading = new FileUploadSslClient();
        // The starting value is not null, so the null check below proves that uploadFile returned
        // null rather than never returning.
        final AtomicReference<String> status = new AtomicReference<String>("not returned");
        Thread upload = new Thread(() -> status.set(uploading.uploadFile(zip.getPath(), "K")));
        upload.start();
        // Polls until the server has written some bytes, so the socket is closed in the middle of
        // the transfer.
        while (held.length() == 0) {
            Thread.sleep(1);
        }
        uploading.closeSocket();
        upload.join();
        assertNull(status.get());
        // The held file is shorter than the zip, which shows the transfer was cut.
        assertTrue(held.length() < zip.length());

        String message = new FileUploadSslClient().terminateUpload(zip.getPath(), "K");
        assertTrue(message, message.contains("large.zip"));
        FileUploadSslClient client = new FileUploadSslClient();
        login(client, "station2", "welcome");
        // After the terminate, the latest row's third field reads 3, not the 2 of a complete
        // upload.
        assertEquals("3", client.getUploadHistory()[0].split("#")[2]);

        // A new upload of the same file then succeeds and leaves the held copy identical to the
        // whole zip.
        assertEquals("SUCCESS", new FileUploadSslClient().uploadFile(zip.getPath(), "K"));
        assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(held.toPath()));
    }

    @Test
    public void aTerminateBeforeTheHeaderLeavesTheHistoryWhole() throws Exception {
        // the program's cancel in the first seconds: the upload's socket closes before its header
        File zip = kyrplusZip("early.zip", 1000);
        login(new FileUploadSslClient(), "station1", "secret");
        // No upload of early.zip was started, so the terminate runs with nothing received for that
        // file.
        String message = new FileUploadSslClient().terminateUpload(zip.getPath(), "K");
        assertTrue(message, message.contains("early.zip"));

        FileUploadSslClient client = new FileUploadSslClient();
        login(client, "station1", "secret");
        for (String row : client.getUploadHistory()) {
            // the browse window reads the path, the 4th field, of every row it lists
            assertTrue(row, row.equals("No Records Found") || row.split("#").length == 4);
        }
    }

    @Test
    public void aDroppedConnectionFailsTheLoginAndThePasswordChange() {
        String hash = userService.getEncryptedPassword("station3", "hello");
        FileUploadSslClient client = new FileUploadSslClient();
        // Closing the socket before any call makes both requests report failure instead of
        // throwing.
        client.closeSocket();
        assertEquals(LoginStatus.FAILED, client.authenticateStation("station3", hash));
        assertFalse(client.changePassword("station3", hash, hash));
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() {
        String oldHash = userService.getEncryptedPassword("station2", "welcome");
        String newHash = userService.getEncryptedPassword("station2", "changed");
        // The old and new hashes are swapped here, so the change is refused.
        assertFalse(new FileUploadSslClient().changePassword("station2", newHash, oldHash));
        assertTrue(new FileUploadSslClient().changePassword("station2", oldHash, newHash));
        assertEquals(LoginStatus.SUCCESS, login(new FileUploadSslClient(), "station2", "changed"));
        // Changing back to welcome keeps station2's password as the other tests expect.
        assertTrue(new FileUploadSslClient().changePassword("station2", newHash, oldHash));
    }
}
