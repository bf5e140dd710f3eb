/*
 * Search form that gathers the filled city and age fields into a filter map, hands it to
 * MainActivity as JSON in the "filters" extra and closes itself.
 */
package tordalor.mtph.dating.modules.users.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.Gson;

import java.util.HashMap;

import tordalor.mtph.application.BaseActivity;
import tordalor.mtph.dating.MainActivity;
import tordalor.mtph.dating.R;

public class SearchActivity extends BaseActivity {

    /**
     * FILTERS and FIELDS are parallel: the key at index i is read from the field id at index i, so
     * both must keep the same length and order.
     */
    private static final String[] FILTERS = {"city", "age_from", "age_to"};
    private static final int[] FIELDS = {R.id.etCity, R.id.etAgeFrom, R.id.etAgeTo};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btnSearch).setOnClickListener(view -> {
            HashMap<String, String> filters = new HashMap<>();
            for (int i = 0; i < FILTERS.length; i++) {
                String value = ((EditText) findViewById(FIELDS[i])).getText().toString().trim();
                // Empty fields are left out, e.g. city "berlin" and age from "28" give
                // {"city":"berlin","age_from":"28"}, with values kept as strings.
                if (!value.isEmpty()) {
                    filters.put(FILTERS[i], value);
                }
            }
            Intent intent = new Intent(this, MainActivity.class).putExtra("filters", new Gson().toJson(filters));
            // If a MainActivity is already in the task, the screens above it are closed instead of
            // stacking another copy on top.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_search;
    }
}
