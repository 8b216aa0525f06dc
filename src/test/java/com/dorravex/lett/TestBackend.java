package com.dorravex.lett;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * What the app reaches outside the device in tests: the internet probe, answered by a local HTTP
 * server that the JVM's proxy settings point at, and the Firebase database the app writes to.
 */
public final class TestBackend {

    /**
     * One server per JVM, started by the first answerProbe call. Later calls only change the
     * status.
     */
    private static ServerSocket server;
    /**
     * volatile because the answering thread reads what the test thread writes.
     */
    private static volatile int probeStatus;

    /** Answers every HTTP request, the probe's absolute URL included, with the given status. */
    public static void answerProbe(int status) throws IOException {
        probeStatus = status;
        if (server == null) {
            // Port 0 lets the system pick a free port. The backlog is 50 and the socket is bound
            // to loopback only.
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread answering = new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        String header;
                        // Reads up to the blank line that ends the headers, so the request is
                        // consumed before the reply is written.
                        while ((header = request.readLine()) != null && !header.isEmpty()) {
                            // The request's headers say nothing the answer depends on.
                        }
                        // Connection: close, and the socket closing after each reply, make every
                        // request open a new connection.
                        socket.getOutputStream().write(("HTTP/1.1 " + probeStatus
                                + " Probe\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                    } catch (IOException e) {
                        // An I/O error ends the loop. server stays set, so answerProbe starts no
                        // new thread.
                        return;
                    }
                }
            });
            // Daemon, so the endless accept loop does not keep the JVM alive after the tests.
            answering.setDaemon(true);
            answering.start();
            // Set once the server is listening. Plain HTTP goes through this proxy, so the probe
            // gets the status whatever host it names.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        }
    }

    public static Firebase firebase(String path) {
        Firebase location = new Firebase("https://sample-database.example");
        // One child per "/" segment: "users/41/amtOfSessions" becomes three child calls.
        for (String key : path.split("/")) {
            location = location.child(key);
        }
        return location;
    }

    /** An empty database holding the general counters that the real one starts from. */
    public static void seedGeneral(int amtOfUsers) {
        // Clears the whole database, so no state from an earlier test remains.
        new Firebase("https://sample-database.example").setValue(null);
        firebase("general/amtOfUsers").setValue(amtOfUsers);
        for (String counter : new String[]{"amtOfNotificationsSend", "amtOfSuccessfulNotifications",
                "amtOfUnsuccessfulNotifications", "amtOfSessions"}) {
            // Each general counter starts at 10, and the tests' expected values build on it, for
            // example 10 + 3 = 13.
            firebase("general/" + counter).setValue(10);
        }
    }

    public static Object read(String path) {
        final Object[] value = new Object[1];
        firebase(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                // A cancelled read fails the test.
                throw new AssertionError(firebaseError.getMessage());
            }
        });
        // Nothing waits here; the result is only set if onDataChange has already run.
        return value[0];
    }
}
