// Part of the backend stand-in: the chat's socket.io server (ChatManager's 192.168.0.19), on a loopback port, made
// with the served netty-socketio package. It relays every "chat" event ({name, userid, profile, message}) to every
// connected client, the sender included, and keeps what it relayed. Point the app at it with -Dsv.chat=getUrl().
package stub.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChatServer {

    private final List<Map<?, ?>> relayed = new ArrayList<>();
    private SocketIOServer server;
    private int port;

    /** Starts on 127.0.0.1 at a free port. */
    public ChatServer start() throws IOException {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("chat", Map.class, (client, data, ack) -> {
            synchronized (relayed) {
                relayed.add(data);
            }
            server.getBroadcastOperations().sendEvent("chat", data);
        });
        server.start();
        return this;
    }

    public void stop() {
        if (null != server) {
            server.stop();
            server = null;
        }
    }

    /** http://127.0.0.1:PORT, the value for -Dsv.chat. */
    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The "chat" events relayed so far, in order. */
    public List<Map<?, ?>> relayed() {
        synchronized (relayed) {
            return new ArrayList<>(relayed);
        }
    }

    public int connectedClients() {
        return server.getAllClients().size();
    }
}
