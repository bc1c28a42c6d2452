// Stand-in for the company's web service, on the JDK alone. java stubs/Backend.java PORT serves
// http://127.0.0.1:PORT/MobileApp/mobileapp.asmx/ from stubs/distributors.properties, read on each request:
// GetDistributorList lists its clients; CheckVersion answers [the object of form field Client_ID] or [].
import com.sun.net.httpserver.HttpServer;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Properties;

public class Backend {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/MobileApp/mobileapp.asmx/", exchange -> {
            Properties clients = new Properties();
            try (FileReader reader = new FileReader("stubs/distributors.properties")) {
                clients.load(reader);
            }
            String method = exchange.getRequestURI().getPath().replaceFirst(".*/", ""), answer = null;
            if (method.equals("GetDistributorList")) {
                answer = "[" + String.join(",", clients.stringPropertyNames().stream().sorted().map(clients::getProperty).toList()) + "]";
            } else if (method.equals("CheckVersion")) {
                String form = "&" + new String(exchange.getRequestBody().readAllBytes());
                answer = "[" + clients.getProperty(URLDecoder.decode(form.replaceFirst("^.*&Client_ID=([^&]*).*$", "$1"), "UTF-8"), "") + "]";
            }
            System.out.println(exchange.getRequestMethod() + " " + method + " -> " + answer);
            byte[] body = String.valueOf(answer).getBytes();
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
