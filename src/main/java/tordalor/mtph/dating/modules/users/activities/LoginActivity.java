/*
 * Login screen of the users module. On a click it checks that both fields are filled, posts them
 * to the backend's "login" path and, on success, turns the reply into a User stored in AuthUser,
 * then opens MainActivity and finishes. On failure it shows the first error string and leaves
 * AuthUser unchanged.
 */
package tordalor.mtph.dating.modules.users.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import tordalor.mtph.application.BaseActivity;
import tordalor.mtph.backend.api.BackendApiClient;
import tordalor.mtph.backend.handlers.BackendResponseHandler;
import tordalor.mtph.dating.MainActivity;
import tordalor.mtph.dating.R;
import tordalor.mtph.dating.modules.users.api.UsersApiClient;
import tordalor.mtph.dating.modules.users.models.AuthUser;
import tordalor.mtph.dating.modules.users.models.User;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up once, after super.onCreate has set the layout.
        EditText email = findViewById(R.id.etEmail);
        EditText password = findViewById(R.id.etPassword);
        TextView error = findViewById(R.id.tvError);

        findViewById(R.id.btnLogin).setOnClickListener(view -> {
            // length() counts characters, so an empty field is rejected without a request, while a
            // field holding only spaces is still sent.
            if (email.length() == 0 || password.length() == 0) {
                error.setText("Enter your email and password");
                return;
            }
            UsersApiClient.getInstance().login(email.getText().toString(), password.getText().toString(), new BackendResponseHandler() {
                @Override
                public void onSuccess(Map<String, Object> response) {
                    // convert maps the reply's fields onto User, so the same User fields the
                    // backend sends (name, email, city, age, activity) get filled.
                    AuthUser.getInstance().setUser(BackendApiClient.convert(response, User.class));
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }

                @Override
                public void onFailure(String[] message) {
                    // Only the first message is shown, e.g. "Wrong email or password" for a
                    // refused login.
                    error.setText(message[0]);
                }
            });
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_login;
    }
}
