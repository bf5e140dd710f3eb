/*
 * Singleton HTTP client. post sends a parameter map as a JSON POST to BACKEND_URL plus a path on a
 * new thread and parses the JSON reply into a map. It then calls the BackendResponseHandler on the
 * main looper: onSuccess with the map or onFailure with error strings, and onFinish after either.
 * convert reshapes parsed maps or lists into typed objects, and backend() is the shortcut for the
 * "backend" path.
 */
package tordalor.mtph.backend.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import tordalor.mtph.backend.handlers.BackendResponseHandler;

/**
 * Posts JSON off the main thread; the handler is called on it.
 */
public class BackendApiClient {

    // On this machine, the stand-in of stubs/backend.
    public static String BACKEND_URL = "http://localhost:8080/";

    private static final Gson gson = new Gson();
    private static BackendApiClient instance;

    public static synchronized BackendApiClient getInstance() {
        if (instance == null) {
            instance = new BackendApiClient();
        }
        return instance;
    }

    public static <T> T convert(Object value, Class<T> type) {
        // Round-trips through a Gson tree, e.g. a parsed map {"name":"Anna","age":27.0} becomes a
        // User whose int age is 27.
        return gson.fromJson(gson.toJsonTree(value), type);
    }

    public void backend(Map<String, Object> params, BackendResponseHandler handler) {
        post("backend", params, handler);
    }

    /**
     * onFailure gets the server's "errors", or the failure's message.
     */
    public void post(String path, Map<String, Object> params, BackendResponseHandler handler) {
        // The address is read on the caller's thread, so changing BACKEND_URL after this call does
        // not affect this request.
        String address = BACKEND_URL + path;
        new Thread(() -> {
            Map<String, Object> answer = null;
            String[] errors = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    // Writing the body of a connection with doOutput set makes this a POST, e.g.
                    // {"email":"a@b","password":"x"} in UTF-8.
                    out.write(gson.toJson(params).getBytes("UTF-8"));
                }
                // Codes of 400 and up are failures whose body comes from the error stream; lower
                // codes are read from the normal input stream.
                boolean ok = connection.getResponseCode() < 400;
                answer = gson.fromJson(new InputStreamReader(ok ? connection.getInputStream() : connection.getErrorStream(), "UTF-8"), Map.class);
                if (!ok) {
                    // A failure body is expected to carry an "errors" list; without one the cast
                    // or toArray throws, and the catch below turns that exception into the single
                    // error.
                    errors = ((List<String>) answer.get("errors")).toArray(new String[0]);
                }
            } catch (Exception e) {
                // Any exception, such as a refused connection or bad JSON, becomes a one-element
                // array; String.valueOf turns a null message into "null".
                errors = new String[]{String.valueOf(e.getMessage())};
            }
            // Copied into effectively final locals so the main-thread lambda can capture them.
            Map<String, Object> response = answer;
            String[] failure = errors;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure == null) {
                    handler.onSuccess(response);
                } else {
                    handler.onFailure(failure);
                }
                // Runs after either outcome, on the main thread.
                handler.onFinish();
            });
        }).start();
    }
}
