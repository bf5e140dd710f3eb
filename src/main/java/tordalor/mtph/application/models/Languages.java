/*
 * Singleton holding the backend's language list. Its request sends no parameters; each reply
 * replaces the whole map and notifies observers.
 */
package tordalor.mtph.application.models;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

import tordalor.mtph.backend.models.ARequest;

/**
 * The backend's languages by code, each a map with "code" and "name".
 */
public class Languages extends Observable {

    private static Languages instance;
    /**
     * Starts empty, so get() gives an empty map until the first reply.
     */
    private Map<String, Map<String, String>> languages = new LinkedHashMap<>();

    public final ARequest request = new ARequest() {
        @Override
        public Map<String, Object> getData() {
            return Collections.emptyMap();
        }

        @Override
        public void handler(Map<String, Object> response) {
            // The reply is kept as it is, with no check that its values are maps of strings.
            languages = (Map) response;
            setChanged();
            notifyObservers();
        }

        @Override
        public String getName() {
            return "languages";
        }
    };

    public static synchronized Languages getInstance() {
        if (instance == null) {
            instance = new Languages();
        }
        return instance;
    }

    /**
     * Returns the current map itself, not a copy; a later reply swaps in a new map, which callers
     * only see by calling again.
     */
    public Map<String, Map<String, String>> get() {
        return languages;
    }
}
