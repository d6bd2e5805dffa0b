/*
 * Stand-in for the VPN servers the server list names: accepts TCP connections on the given
 * loopback ports and holds them open until closed. Port 0 takes a free port.
 * Run: java -cp target/classes stub.vpn.VpnServer PORT...
 */
package stub.vpn;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnServer implements Closeable {
    private final List<ServerSocket> listeners = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public VpnServer(int... ports) throws IOException {
        for (int port : ports) {
            ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            listeners.add(listener);
            Thread thread = new Thread(() -> accept(listener), "vpn-server-" + listener.getLocalPort());
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** The port the index-th listener is bound to. */
    public int port(int index) {
        return listeners.get(index).getLocalPort();
    }

    private void accept(ServerSocket listener) {
        // Accepted connections are only held, never read or written, where a real VPN server would
        // run its protocol's handshake.
        try {
            while (true) clients.add(listener.accept());
        } catch (IOException closed) {
            // listener closed
        }
    }

    @Override
    public void close() throws IOException {
        for (ServerSocket listener : listeners) listener.close();
        for (Socket client : clients) client.close();
    }

    public static void main(String[] args) throws Exception {
        int[] ports = new int[args.length];
        for (int i = 0; i < args.length; i++) ports[i] = Integer.parseInt(args[i]);
        VpnServer server = new VpnServer(ports);
        for (int i = 0; i < ports.length; i++) System.out.println("VPN stand-in listening on 127.0.0.1:" + server.port(i));
        Thread.currentThread().join();
    }
}
