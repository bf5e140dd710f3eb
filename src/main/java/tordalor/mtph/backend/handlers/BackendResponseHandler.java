/*
 * Callback base whose hooks all do nothing, so a subclass overrides only the success, failure or
 * finish hooks it needs.
 */
package tordalor.mtph.backend.handlers;

import java.util.Map;

public class BackendResponseHandler {
    public void onSuccess(Map<String, Object> response ){}
    public void onSuccess() {}
    public void onFailure(String[] message ){}
    public void onFinish()
    {
    }
}
