/*
 * Base for the app's screens. onCreate inflates the subclass's layout, shows any queued Messages
 * once as a long toast and subscribes to LanguagePages so texts refresh when new pages arrive;
 * onDestroy unsubscribes. It also offers a login check that can redirect to the users module's
 * login screen, and a shared options menu that maps three items to screens and Up to finish.
 * Subclasses supply the layout and may override isBackNavigation, getActiveMenuItemId and
 * setLangs.
 */
package tordalor.mtph.application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Observer;

import tordalor.mtph.application.models.LanguagePages;
import tordalor.mtph.application.models.Messages;
import tordalor.mtph.dating.FeedbackActivity;
import tordalor.mtph.dating.LanguageActivity;
import tordalor.mtph.dating.MainActivity;
import tordalor.mtph.dating.R;
import tordalor.mtph.dating.modules.users.models.AuthUser;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * One observer per activity, kept in a field so the same reference can be removed in
     * onDestroy; each notification calls setLangs(), which a subclass may override to apply the
     * texts.
     */
    private final Observer pagesObserver = (pages, arg) -> setLangs();

    public abstract int getActivityLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        if (isBackNavigation()) {
            // getSupportActionBar() must not be null here, so a screen that asks for back
            // navigation needs a theme with an action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (!Messages.getInstance().isEmpty()) {
            // Messages are joined one per line, e.g. ["Saved", "Welcome"] gives a two-line toast;
            // clearing right after keeps the next screen from showing them again.
            Toast.makeText(this, TextUtils.join("\n", Messages.getInstance()), Toast.LENGTH_LONG).show();
            Messages.getInstance().clear();
        }
        LanguagePages.getInstance().addObserver(pagesObserver);
        setLangs();
    }

    @Override
    protected void onDestroy() {
        // Without this the singleton would keep the destroyed activity reachable and keep
        // notifying it.
        LanguagePages.getInstance().deleteObserver(pagesObserver);
        super.onDestroy();
    }

    protected LanguagePages setLangs() {
        return setLangs(false);
    }

    /**
     * With reload true this only makes BackendManager poll sooner; the returned instance still
     * holds the old texts until the reply arrives and observers are notified.
     */
    protected LanguagePages setLangs(boolean reload) {
        if (reload) {
            LanguagePages.getInstance().reload();
        }
        return LanguagePages.getInstance();
    }

    /**
     * True when AuthUser holds a user. Otherwise, with redirect, it opens LoginActivity and
     * finishes this screen, so a caller that gets false should stop setting up its views.
     */
    public boolean checkUserLogin(boolean redirect) {
        if (AuthUser.getInstance().getUser() != null) {
            return true;
        }
        if (redirect) {
            Base.getInstance().startModuleActivity("users", "LoginActivity");
            finish();
        }
        return false;
    }

    /**
     * Screens with a menu entry return its id so onCreateOptionsMenu can check that item; the item
     * is only checked when findItem finds it.
     */
    protected int getActiveMenuItemId() {
        return 0;
    }

    public boolean isBackNavigation() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem active = menu.findItem(getActiveMenuItemId());
        if (active != null) {
            active.setChecked(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Three menu ids map to screens; any other id gives null and falls through to the Up check
        // and then to the superclass.
        Class<?> screen = id == R.id.nav_home ? MainActivity.class : id == R.id.nav_languages ? LanguageActivity.class
                : id == R.id.nav_feedback ? FeedbackActivity.class : null;
        if (screen != null) {
            startActivity(new Intent(this, screen));
        } else if (id == android.R.id.home) {
            // Up finishes this screen instead of starting a parent, returning to whatever is below
            // it on the back stack.
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
