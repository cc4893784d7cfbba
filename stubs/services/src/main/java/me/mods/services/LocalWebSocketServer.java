// A WebSocket server on a free port of 127.0.0.1, started by its constructor: what the Twitch chat and
// PubSub stand-ins share.
package me.mods.services;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;

abstract class LocalWebSocketServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);

    LocalWebSocketServer() throws InterruptedException {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
        start();
        started.await();
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
