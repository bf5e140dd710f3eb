/*
 * Singleton holding one language's page texts as a key-to-text map. Its request sends the current
 * code as "lang" on each BackendManager poll; the handler replaces the map, restores
 * BackendManager's normal timeout and notifies observers such as BaseActivity. setLanguage and
 * reload only shorten the polling interval, so texts change when the next reply comes.
 */
package tordalor.mtph.application.models;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import tordalor.mtph.backend.models.ARequest;
import tordalor.mtph.backend.models.BackendManager;

public class LanguagePages extends Observable {

    private static LanguagePages instance;
    private String language = "en";
    /**
     * Empty until the first reply, so get() returns the caller's default for every key until then.
     */
    private Map<String, Object> pages = new HashMap<>();

    public final ARequest request = new ARequest() {
        @Override
        public Map<String, Object> getData() {
            // Read on every poll, so a language set through setLanguage goes out with the next
            // poll without registering anything again.
            return Collections.singletonMap("lang", (Object) language);
        }

        @Override
        public void handler(Map<String, Object> response) {
            // The whole map is replaced, so a key missing in the new language falls back to the
            // caller's default.
            pages = response;
            // Back to the polling pace that reload() shortened.
            BackendManager.getInstance().resetTimeout();
            setChanged();
            notifyObservers();
        }

        @Override
        public String getName() {
            return "pages";
        }
    };

    public static synchronized LanguagePages getInstance() {
        if (instance == null) {
            instance = new LanguagePages();
        }
        return instance;
    }

    public String get(String key, String defaultValue) {
        Object text = pages.get(key);
        // Non-string values are turned into text with toString().
        return text == null ? defaultValue : text.toString();
    }

    public void setLanguage(String language) {
        this.language = language;
        reload();
    }

    // Polls now, and each second until the pages arrive.
    public void reload() {
        BackendManager.getInstance().setTimeout(1);
    }
}
