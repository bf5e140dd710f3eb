/*
 * Unpacks a users reply into a User array and the match count, then calls the typed onSuccess,
 * which subclasses override; the default does nothing.
 */
package tordalor.mtph.dating.modules.users.handlers;

import java.util.Map;

import tordalor.mtph.backend.api.BackendApiClient;
import tordalor.mtph.backend.handlers.BackendResponseHandler;
import tordalor.mtph.dating.modules.users.models.User;

public class UsersResponseHandler extends BackendResponseHandler {

    @Override
    public void onSuccess(Map<String, Object> response) {
        // total is read through Number because the client parses JSON numbers into a generic
        // numeric type rather than int.
        onSuccess(BackendApiClient.convert(response.get("items"), User[].class), ((Number) response.get("total")).intValue());
    }

    public void onSuccess(User[] items, int total) {
    }
}
