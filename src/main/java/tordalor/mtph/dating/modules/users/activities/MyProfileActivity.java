/*
 * Shows the logged-in user's name and email on two lines, or opens login and finishes when nobody
 * is logged in.
 */
package tordalor.mtph.dating.modules.users.activities;

import android.os.Bundle;
import android.widget.TextView;

import tordalor.mtph.application.BaseActivity;
import tordalor.mtph.dating.R;
import tordalor.mtph.dating.modules.users.models.AuthUser;
import tordalor.mtph.dating.modules.users.models.User;

public class MyProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no user is set, checkUserLogin has already started login and finished this screen,
        // so the view stays unfilled.
        if (checkUserLogin(true)) {
            User user = AuthUser.getInstance().getUser();
            ((TextView) findViewById(R.id.tvProfile)).setText(user.name + "\n" + user.email);
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_profile;
    }
}
