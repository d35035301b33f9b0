/*
 * Runs one netplay connection on its own thread: it listens once as host or dials as client, swaps
 * versions, then reads messages in a loop and posts each to the handler. The loop blocks after
 * every post until the UI side calls acknowledge. Writes go through a one-thread executor, so
 * callers on the UI thread never block and messages leave in order. After a type-5 state it
 * replies with 3, and the client also signals 1000. Any ending reports message 2 with a reason,
 * unless close ran first.
 */
package com.alnofen.fba;

import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Netplay over TCP: each side sends its version, then messages (type, length, bytes): 3 state
 * loaded, 4 reset, 5 saved state. Each goes to the handler; the session reads on once acknowledged.
 */
class NetSession extends Thread {

    static final int VERSION = 1;
    private final Handler handler;
    private final String host, port;
    /**
     * Starts at 0; post takes one permit per message, so every posted message needs exactly one
     * acknowledge, or reading stops.
     */
    private final Semaphore acks = new Semaphore(0);
    /**
     * Core 0, maximum 1, and an unbounded queue: at most one sender thread, and tasks run in the
     * order sent.
     */
    private final ThreadPoolExecutor sender = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private volatile ServerSocket server;
    private volatile Socket socket;
    /**
     * Cleared by close, and read by ended from both the reader and sender threads, hence volatile.
     */
    private volatile boolean open = true;
    private DataOutputStream out;

    NetSession(Handler handler, String host, String port) {
        this.handler = handler;
        this.host = host;
        this.port = port;
        // The thread starts as soon as the session is built, so connecting begins inside the
        // constructor.
        start();
    }

    boolean isHost() {
        return host == null;
    }

    void acknowledge() {
        acks.release();
    }

    @Override
    public void run() {
        int reason = 1; // connect failed, then 2 protocol incompatible, then 0 closed
        try {
            if (isHost()) {
                server = new ServerSocket(Integer.parseInt(port));
                // The host accepts a single peer and then closes the server socket, so no second
                // peer can join.
                socket = server.accept();
                server.close();
            } else {
                socket = new Socket(host, Integer.parseInt(port));
            }
            out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Each side writes its version before reading the peer's, so neither waits on the
            // other.
            out.writeInt(VERSION);
            if (in.readInt() != VERSION) {
                reason = 2;
                return;
            }
            reason = 0;
            // Message 1 (connected) also waits for its acknowledge before the first read.
            post(1, null);
            while (true) {
                int what = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                post(what, data);
                // Only a saved state (5) is answered; the 3 tells the sender the state arrived.
                if (what != 5) continue;
                send(3, new byte[0]);
                if (!isHost()) handler.sendEmptyMessage(1000);
            }
        } catch (Exception e) {
            // told below
        } finally {
            // Any exception ends the session here, including a read that fails after close shut
            // the socket.
            ended(reason);
        }
    }

    private void post(int what, Object obj) throws InterruptedException {
        handler.obtainMessage(what, obj).sendToTarget();
        // Blocks until acknowledged; close's interrupt makes this throw, which ends the loop.
        acks.acquire();
    }

    void send(int what, byte[] data) {
        sender.execute(() -> {
            try {
                out.writeInt(what);
                out.writeInt(data.length);
                out.write(data);
            } catch (IOException e) {
                // A failed write reports reason 0, the same as a closed connection.
                ended(0);
            }
        });
    }

    /** Tells the handler once, unless this side closed the session first. */
    private void ended(int reason) {
        // Message 2 carries the reason in arg1. close clears open, so calls made after the first
        // close report nothing.
        if (open) handler.obtainMessage(2, reason, 0).sendToTarget();
        close();
    }

    void close() {
        open = false;
        // The interrupt wakes a reader waiting in acks.acquire, while closing the sockets ends a
        // blocked accept or read.
        interrupt();
        try {
            if (server != null) server.close();
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }
}
