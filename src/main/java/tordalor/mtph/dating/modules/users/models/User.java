package tordalor.mtph.dating.modules.users.models;

/**
 * A user as the backend sends it.
 */
public class User {
    public String name;
    public String email;
    public String city;
    public int age;
    public boolean activity;
}
