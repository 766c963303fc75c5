// Stand-in for Firebase Storage, written for this app (see README.md); not the real library.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in for Firebase Storage: an upload is copied into a folder of the app's files, and its
 * download URL is an http address on 127.0.0.1 where this stand-in serves the stored file.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final Application app;
    private final File folder;
    private ServerSocket server;

    private FirebaseStorage(Application app) {
        this.app = app;
        this.folder = new File(app.getFilesDir(), "firebase-storage");
    }

    /** One store for each run of the app. */
    public static synchronized FirebaseStorage getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseStorage(current);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * The whole file is copied on the calling thread before this returns, unlike Firebase Storage,
     * whose putFile returns at once and uploads to a Cloud Storage bucket in the background.
     */
    UploadTask putFile(String path, Uri uri) {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        try (InputStream in = app.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            Uri downloadUrl = Uri.parse("http://127.0.0.1:" + port() + "/" + path);
            return new UploadTask(new UploadTask.TaskSnapshot(downloadUrl), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }

    private synchronized int port() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve();
                }
            }, "storage-server");
            thread.setDaemon(true);
            thread.start();
        }
        return server.getLocalPort();
    }

    /** Answers each GET with the stored file at its path, or 404. */
    private void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String path = in.readLine().split(" ")[1];
                // the headers are read to their end and not used
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                }
                File file = new File(folder, Uri.decode(path));
                OutputStream out = socket.getOutputStream();
                if (file.isFile()) {
                    byte[] data = Files.readAllBytes(file.toPath());
                    out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes("UTF-8"));
                    out.write(data);
                } else {
                    out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                }
                out.flush();
            } catch (IOException | RuntimeException e) {
                // a broken request ends only its own connection
            }
        }
    }
}
