// Stand-in for the TV's DIAL service: answers GET and POST /apps/NormeRel on port 8009 and hands each posted body to the app as its DIAL parameter.
package dial;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.function.Consumer;

public final class DialServer implements Runnable {
    private final ServerSocket socket;
    private final Consumer<String> launch;

    private DialServer(ServerSocket socket, Consumer<String> launch) {
        this.socket = socket;
        this.launch = launch;
    }

    /** Listens on the port; launch receives the body of each POST /apps/NormeRel. */
    public static DialServer start(int port, Consumer<String> launch) throws Exception {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        DialServer server = new DialServer(socket, launch);
        Thread thread = new Thread(server, "dial");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Override
    public void run() {
        while (!this.socket.isClosed()) {
            try (Socket client = this.socket.accept()) {
                client.setSoTimeout(6000);
                InputStream in = client.getInputStream();
                String request = line(in);
                int length = 0;
                for (String header; !(header = line(in)).isEmpty(); ) {
                    if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                        length = Math.min(65536, Integer.parseInt(header.substring(15).trim()));
                    }
                }
                byte[] body = in.readNBytes(length);
                String status;
                if (request.startsWith("POST /apps/NormeRel ")) {
                    this.launch.accept(new String(body, StandardCharsets.UTF_8));
                    // Sent without a Location header, unlike a DIAL server, which names the
                    // running instance there.
                    status = "201 Created";
                } else if (request.startsWith("GET /apps/NormeRel ")) {
                    // An empty 200; a DIAL server answers with an XML document giving the app's
                    // state.
                    status = "200 OK";
                } else {
                    status = "404 Not Found";
                }
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (Exception ignored) {
            }
        }
    }

    private static String line(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r' && out.size() < 8192) {
                out.write(c);
            }
        }
        return out.toString(StandardCharsets.US_ASCII);
    }
}
