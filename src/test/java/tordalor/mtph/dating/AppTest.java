/*
 * Robolectric tests that drive the app's screens against the local BackendServer. The server
 * starts once on a free port and is shared by all tests, with BACKEND_URL pointed at it before
 * each one, and the singletons' static instance fields are cleared after each. Helpers run the
 * main looper, since replies come from background threads and are posted back: tick advances the
 * clock and waitFor polls a condition. Others open started activities, log in through the launcher
 * flow and read RecyclerView cells by binding them directly.
 */
package tordalor.mtph.dating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import backend.BackendServer;
import tordalor.mtph.application.models.*;
import tordalor.mtph.backend.api.BackendApiClient;
import tordalor.mtph.backend.models.*;
import tordalor.mtph.dating.modules.users.models.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Static so a single server and port serve every test of the class and its subclasses.
     */
    private static BackendServer server;

    @Before
    public void serve() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which getPort then reads back.
            server = new BackendServer(0);
        }
        // Reset before every test because pointAtNothing changes the URL; tests also call serve()
        // themselves to restore it.
        BackendApiClient.BACKEND_URL = "http://localhost:" + server.getPort() + "/";
    }

    // The next test's Application makes the singletons anew.
    @After
    public void forgetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{BackendManager.class, Languages.class, LanguagePages.class, AuthUser.class, Messages.class}) {
            // Each listed class must have a static field named instance, or getDeclaredField
            // throws and the test fails.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static void pointAtNothing() throws Exception {
        // The port is bound and then closed when the try ends, so the URL names a port with
        // nothing listening and requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            BackendApiClient.BACKEND_URL = "http://localhost:" + closed.getLocalPort() + "/";
        }
    }

    static void tick(int seconds) {
        // Runs main-looper posts that fall due within the given seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks every 10 ms for up to 10 seconds and fails the test on timeout; idle() runs the
        // posts that carry replies from BackendApiClient's threads to their handlers.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Activity next() throws Exception {
        // Takes the next Intent the application recorded as started and builds that activity
        // through setup().
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static Activity open(Intent intent) throws Exception {
        // The class named by the intent's component must be an Activity subclass.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static MainActivity home() {
        // A blank user with activity set stands for an active logged-in account, so MainActivity
        // opens as the home screen.
        AuthUser.getInstance().setUser(new User());
        AuthUser.getInstance().getUser().activity = true;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    static TextView cell(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly lets a cell be read or clicked without the
        // RecyclerView laying it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (TextView) holder.itemView;
    }

    static RecyclerView users(Activity main) throws Exception {
        RecyclerView users = main.findViewById(R.id.users_list_rv);
        // The first page comes from a background request, so this waits for at least one item.
        waitFor(() -> users.getAdapter().getItemCount() > 0);
        return users;
    }

    static Activity login(String email, String password) throws Exception {
        // With nobody logged in, MainActivity must finish at once and start the login screen,
        // which next() then opens.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        Activity login = next();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        // The click only sends the request; callers wait for the reply themselves.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void pollingOutlivesAFailureHandsEachRequestItsOwnPartAndReportsACrash() throws Exception {
        // A request under the same name as Languages' whose handler always throws; the test
        // expects this failure to be reported to Crashlytics without stopping Languages from being
        // filled.
        BackendManager.addRequest(new ARequest() {
            public Map<String, Object> getData() { return new HashMap<>(); }
            public void handler(Map<String, Object> response) { throw new IllegalStateException(); }
            public String getName() { return "languages"; }
        });
        pointAtNothing();
        // Setting German before polling restarts means the later successful poll asks for German
        // texts.
        LanguagePages.getInstance().setLanguage("de");
        BackendManager.getInstance().stop();
        BackendManager.getInstance().start();
        tick(1);
        // Waits for a log entry under the "Heartbeat show" tag while the URL still points at the
        // closed port.
        waitFor(() -> !ShadowLog.getLogsForTag("Heartbeat show").isEmpty());
        // Points the client back at the server; polling must outlive the failed round for the
        // checks below to pass.
        serve();
        tick(1);
        waitFor(() -> !Languages.getInstance().get().isEmpty());
        // The codes arrive in the server's order.
        assertEquals("[en, de, ru]", Languages.getInstance().get().keySet().toString());
        // The German text for "home" shows the poll sent "lang" as de.
        assertEquals("Startseite", LanguagePages.getInstance().get("home", null));
        assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
    }

    @Test
    public void activeAccountLogsInFromTheLauncherToHome() throws Exception {
        // Polls the login screen until it finishes, which happens once a successful reply has been
        // handled.
        waitFor(login("anna@example.com", "secret")::isFinishing);
        assertTrue(AuthUser.getInstance().getActivity());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void emptyFieldOrRefusedLoginShowsAnErrorAndStays() throws Exception {
        // The empty password is refused locally, so the error shows without waiting.
        Activity login = login("anna@example.com", "");
        TextView error = login.findViewById(R.id.tvError);
        assertEquals("Enter your email and password", error.getText().toString());
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // This time a request is sent, and the server refuses it with this message.
        waitFor(() -> error.getText().toString().equals("Wrong email or password"));
        assertNull(AuthUser.getInstance().getUser());
    }

    @Test
    public void inactiveAccountEndsOnItsProfileWithTheActivateMessage() throws Exception {
        waitFor(login("ivan@example.com", "secret")::isFinishing);
        // Skips the screen started by login; the profile screen is the one started after it.
        next();
        TextView profile = next().findViewById(R.id.tvProfile);
        assertEquals("Ivan\nivan@example.com", profile.getText().toString());
        // The activation text is expected in the latest toast.
        assertEquals(profile.getContext().getString(R.string.text_activate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeShowsPageOneInTwoColumnsAndItsFullWidthFooterAppendsPageTwo() throws Exception {
        MainActivity main = home();
        RecyclerView users = users(main);
        // Page one holds two users and, since more match, the footer makes three items.
        assertEquals(3, users.getAdapter().getItemCount());
        assertEquals("Anna, 27\nBerlin", cell(users, 0).getText().toString());
        GridLayoutManager grid = (GridLayoutManager) users.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // The footer at position 2 spans both columns.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(2));

        // Low memory is simulated first; the footer must still load page two afterwards.
        main.onTrimMemory(MainActivity.TRIM_MEMORY_RUNNING_LOW);
        cell(users, 2).performClick();
        // Four items with cell 3 being a user means four users are held and all four match, so the
        // footer is gone.
        waitFor(() -> users.getAdapter().getItemCount() == 4);
        assertEquals("Jonas, 29\nBerlin", cell(users, 3).getText().toString());
    }

    @Test
    public void searchFormFillsTheGridWithMatchesOnly() throws Exception {
        home().findViewById(R.id.fabSearch).performClick();
        Activity search = next();
        type(search, R.id.etCity, "berlin");
        type(search, R.id.etAgeFrom, "28");
        search.findViewById(R.id.btnSearch).performClick();
        // The search screen finished and started MainActivity with the filters; this opens it and
        // waits for its list.
        RecyclerView users = users(next());
        // One item means one match and no footer.
        assertEquals(1, users.getAdapter().getItemCount());
        assertEquals("Jonas, 29\nBerlin", cell(users, 0).getText().toString());
    }

    @Test
    public void noMatchOrAFailedCallShowsNoUsers() throws Exception {
        home();
        // Opened with a filter that matches nobody, before the URL is changed; post reads
        // BACKEND_URL when called, so this screen's request still reaches the server.
        Activity none = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("filters", "{\"city\":\"Rome\"}"));
        pointAtNothing();
        // This home screen's request goes to the closed port and fails.
        Activity failed = home();
        waitFor(() -> none.findViewById(R.id.tvNoUsers).isShown() && failed.findViewById(R.id.tvNoUsers).isShown());
    }

    @Test
    public void permissionAnswerSetsConsentOrSaysItWasNotGiven() {
        MainActivity main = home();
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; the denied answer must clear consent
        // and toast.
        main.onRequestPermissionsResult(101, new String[1], new int[]{0});
        assertTrue(main.consent);
        main.onRequestPermissionsResult(101, new String[1], new int[]{-1});
        assertFalse(main.consent);
        assertEquals("Permission Was Not Given", ShadowToast.getTextOfLatestToast());
        // Grants CAMERA through the shadow application before checking hasPermissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(MainActivity.hasPermissions(main, Manifest.permission.CAMERA));
    }

    @Test
    public void languagesScreenListsAllButRuAndChoosingOneRetitles() throws Exception {
        shadowOf(home()).clickMenuItem(R.id.nav_languages);
        LanguageActivity languages = (LanguageActivity) next();
        RecyclerView list = languages.findViewById(R.id.languages_list);
        // Lets ten seconds of delayed main-looper work run before waiting for the list.
        tick(10);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Clicking the second row must lead to the screen title changing once that language's
        // texts arrive.
        cell(list, 1).performClick();
        waitFor(() -> "Sprache \u00e4ndern".equals(languages.getSupportActionBar().getTitle()));
        languages.onDestroy();
        // Destroying the screen must remove its Languages observer, leaving none.
        assertEquals(0, Languages.getInstance().countObservers());
    }

    @Test
    public void menuMarksTheScreenAndOpensFeedback() throws Exception {
        MainActivity main = home();
        // A PopupMenu supplies an empty Menu to inflate into without an action bar.
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.nav_home).isChecked());
        shadowOf(main).clickMenuItem(R.id.nav_feedback);
        assertTrue(next().findViewById(R.id.feedback).isShown());
        // After the feedback screen, one more start was recorded, an Intent without a component,
        // that is, an implicit one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }
}
