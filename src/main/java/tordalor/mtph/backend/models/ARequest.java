/*
 * Contract for one named request: it supplies the outgoing data and consumes its own part of the
 * response.
 */
package tordalor.mtph.backend.models;

import java.util.Map;

public abstract class  ARequest {
    public abstract Map<String, Object> getData();
    public abstract void handler(Map<String, Object> response);
    public abstract String getName();
}
