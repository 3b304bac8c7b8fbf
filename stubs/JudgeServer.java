/*
 * Stand-in for the judge server that the splash asks which screen to open.
 * A single-file program: java stubs/JudgeServer.java PORT JUDGE
 * Every GET is answered {"judge":"JUDGE"}; each request line is printed.
 * The splash reaches it through the JVM's HTTP proxy setting, so it also takes absolute URLs.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class JudgeServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String judge = args[1];
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("JudgeServer on port " + port + " answers judge " + judge);
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String requestLine = in.readLine();
                    System.out.println(requestLine);
                    for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    }
                    boolean get = requestLine != null && requestLine.startsWith("GET ");
                    byte[] body = (get ? "{\"judge\":\"" + judge + "\"}" : "").getBytes(StandardCharsets.UTF_8);
                    String head = (get ? "HTTP/1.1 200 OK" : "HTTP/1.1 405 Method Not Allowed")
                            + "\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n";
                    OutputStream out = socket.getOutputStream();
                    out.write(head.getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                    out.flush();
                }
            }
        }
    }
}
