package tordalor.mtph.application.models;

import java.util.ArrayList;

/**
 * Messages for the next screen that opens.
 */
public class Messages extends ArrayList<String> {

    private static Messages instance;

    public static synchronized Messages getInstance() {
        if (instance == null) {
            instance = new Messages();
        }
        return instance;
    }
}
