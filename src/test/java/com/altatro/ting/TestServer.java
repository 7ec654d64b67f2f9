package com.altatro.ting;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Starts the replacement server (stubs/server) once, in its own JVM, on this machine's ports 80
 * and 443; the hosts file and trust store in surefire's argLine point the app's host names at it.
 */
public final class TestServer {
    /** The loopback address the hosts file points the app's host names at (pom.xml: server.ip). */
    static final String ADDRESS = System.getProperty("server.ip", "127.0.0.1");
    private static Process process;

    private TestServer() {
    }

    /** Starts the server if it is not up yet and clears its state. */
    public static synchronized void start() throws IOException {
        if (process == null && !listening()) {
            // Inside Robolectric's sandbox classes have no CodeSource: find the folder by resource.
            String classes = new File(ClassLoader.getSystemResource("server/ReplacementServer.class").getPath())
                    .getParentFile().getParent();
            File base = new File(System.getProperty("user.dir"));
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp", classes,
                    "server.ReplacementServer", new File(base, "stubs/server/data").getPath(),
                    new File(base, "target/server/server.p12").getPath(), "changeit", "80", "443", ADDRESS)
                    .redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            if (line == null || !line.contains("ready")) {
                throw new IOException("replacement server did not start: " + line);
            }
            Thread drain = new Thread(() -> {
                try {
                    while (out.readLine() != null) {
                        // the server's own log
                    }
                } catch (IOException e) {
                    // server ended
                }
            });
            drain.setDaemon(true);
            drain.start();
            Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                started.destroy();
                try {
                    started.waitFor();
                } catch (InterruptedException e) {
                    // the JVM ends anyway
                }
            }));
        }
        call("POST", "/_test/reset");
    }

    /** A call to the server's test paths, e.g. {@code /_test/state}; returns the body. */
    public static String call(String method, String path, String... form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.listen.example" + path).openConnection();
        c.setRequestMethod(method);
        if (form.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(form[0].getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket(ADDRESS, 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
