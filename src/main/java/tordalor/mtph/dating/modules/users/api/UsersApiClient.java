/*
 * Singleton that builds the parameter maps for the users module's two backend calls and posts them
 * through BackendApiClient: a filtered, paged user list to "users" and an email and password check
 * to "login".
 */
package tordalor.mtph.dating.modules.users.api;

import java.util.HashMap;
import java.util.Map;

import tordalor.mtph.backend.api.BackendApiClient;
import tordalor.mtph.backend.handlers.BackendResponseHandler;
import tordalor.mtph.dating.modules.users.handlers.UsersResponseHandler;

public class UsersApiClient {

    private static UsersApiClient instance;

    public static synchronized UsersApiClient getInstance() {
        if (instance == null) {
            instance = new UsersApiClient();
        }
        return instance;
    }

    public void getUsers(Map<String, String> filters, int page, UsersResponseHandler handler) {
        // Copied so adding "page" leaves the caller's map alone, e.g. {"city":"berlin"} with page
        // 2 posts {"city":"berlin","page":2}.
        Map<String, Object> params = new HashMap<>(filters);
        params.put("page", page);
        BackendApiClient.getInstance().post("users", params, handler);
    }

    public void login(String email, String password, BackendResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        BackendApiClient.getInstance().post("login", params, handler);
    }
}
