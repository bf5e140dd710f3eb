/*
 * Process-wide holder of the logged-in User, where null means nobody is logged in; getActivity is
 * true only when a user is set and its activity flag is true.
 */
package tordalor.mtph.dating.modules.users.models;

public class AuthUser {

    private static AuthUser instance;
    private User user;

    public static synchronized AuthUser getInstance() {
        if (instance == null) {
            instance = new AuthUser();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean getActivity() {
        return user != null && user.activity;
    }
}
