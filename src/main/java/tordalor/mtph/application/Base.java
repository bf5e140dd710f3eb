/*
 * Keeps a static handle to the running Application and, at process start, registers the Languages
 * and LanguagePages requests with BackendManager so every poll carries both. It also forwards
 * exceptions to Crashlytics and opens module screens by reflection. getInstance returns null until
 * onCreate has run.
 */
package tordalor.mtph.application;

import android.app.Application;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

import tordalor.mtph.application.models.LanguagePages;
import tordalor.mtph.application.models.Languages;
import tordalor.mtph.backend.models.ARequest;
import tordalor.mtph.backend.models.BackendManager;

/**
 * Registers the requests that every backend poll carries.
 */
public class Base extends Application {

    private static Base instance;

    public static Base getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BackendManager.addRequests(new ARequest[]{Languages.getInstance().request, LanguagePages.getInstance().request});
    }

    public static void reportCrash(Throwable e) {
        Crashlytics.logException(e);
    }

    public void startModuleActivity(String module, String name) {
        try {
            // The class name is built from module and name, e.g. "users" and "LoginActivity" give
            // tordalor.mtph.dating.modules.users.activities.LoginActivity; an unknown name is
            // reported as a crash and no screen opens.
            Class<?> screen = Class.forName("tordalor.mtph.dating.modules." + module + ".activities." + name);
            // NEW_TASK is required because the Intent is started from the application context, not
            // from an activity.
            startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ClassNotFoundException e) {
            reportCrash(e);
        }
    }
}
