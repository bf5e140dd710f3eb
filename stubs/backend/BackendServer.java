// Stand-in for the dating backend, which can't be had here: JSON over HTTP, every answer computed
// from the request and data.json beside this file; errors answer 4xx with {"errors": [...]}.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class BackendServer {
    private static final int PAGE_SIZE = 2;
    private final Gson gson = new Gson();
    private final Map<String, Object> data;
    private final List<Map<String, Object>> users;
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/backend/data.json"))) {
            data = gson.fromJson(in, Map.class);
        }
        users = (List<Map<String, Object>>) data.get("users");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Port " + new BackendServer(Integer.parseInt(args[0])).getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), Map.class);
        Object answer = path.equals("/backend") ? backend(request) : path.equals("/users") ? users(request)
                : path.equals("/login") ? login(request) : null;
        int status = answer != null ? 200 : path.equals("/login") ? 401 : 404;
        if (answer == null) {
            answer = Collections.singletonMap("errors", Collections.singletonList(status == 401 ? "Wrong email or password" : "Unknown call " + path));
        }
        byte[] body = gson.toJson(answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // "pages" answers the texts of the language in its "lang".
    private Map<String, Object> backend(Map<String, Object> request) {
        Map<String, Object> answer = new HashMap<>();
        if (request.containsKey("languages")) {
            answer.put("languages", data.get("languages"));
        }
        if (request.containsKey("pages")) {
            Object pages = ((Map) data.get("pages")).get(((Map) request.get("pages")).get("lang"));
            answer.put("pages", pages == null ? Collections.emptyMap() : pages);
        }
        return answer;
    }

    // The asked page of the users that match the filters, and how many match.
    private Map<String, Object> users(Map<String, Object> request) {
        List<Map<String, Object>> matches = new ArrayList<>();
        Object city = request.get("city");
        for (Map<String, Object> user : users) {
            double age = (Double) user.get("age");
            if ((city == null || city.toString().equalsIgnoreCase((String) user.get("city")))
                    && age >= number(request.get("age_from"), 0) && age <= number(request.get("age_to"), 999)) {
                matches.add(user);
            }
        }
        int from = (int) Math.min(matches.size(), Math.max(0, (number(request.get("page"), 1) - 1) * PAGE_SIZE));
        Map<String, Object> answer = new HashMap<>();
        answer.put("items", matches.subList(from, Math.min(matches.size(), from + PAGE_SIZE)));
        answer.put("total", matches.size());
        return answer;
    }

    private Object login(Map<String, Object> request) {
        Object email = request.get("email");
        if (Objects.equals(((Map) data.get("passwords")).get(email), request.get("password"))) {
            for (Map<String, Object> user : users) {
                if (user.get("email").equals(email)) {
                    return user;
                }
            }
        }
        return null;
    }

    private static double number(Object value, double otherwise) {
        return value == null ? otherwise : Double.parseDouble(value.toString());
    }
}
