/*
 * Follows the launcher flow: it opens the app's launch intent, steps from each screen that
 * finishes at once to the screen it started, and prints the class and action bar title of the
 * first screen that stays open. Because it extends AppTest, it also shares that class's server
 * setup and helpers and runs its tests again.
 */
package tordalor.mtph.dating;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (screen.isFinishing()) {
            screen = next();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
    }
}
