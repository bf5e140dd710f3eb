/*
 * Screen listing the available languages in a one-column grid, filled from the Languages
 * singleton. It registers as an Observer of Languages in onCreate and rebuilds the list on each
 * update. It unregisters in onDestroy so the singleton no longer calls it. The title comes from
 * the language pages in setLangs, and every options menu item is hidden.
 */
package tordalor.mtph.dating;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import tordalor.mtph.application.BaseActivity;
import tordalor.mtph.application.models.LanguagePages;
import tordalor.mtph.application.models.Languages;
import tordalor.mtph.dating.adapters.LanguageAdapter;

public class LanguageActivity extends BaseActivity implements Observer {

    /**
     * Both orientations use one column, so setRecyclerViewLayout gives the same grid either way.
     */
    private final int COLUMN_OF_LANDSCAPE = 1;
    private final int COLUMN_OF_PORTRATE = 1;

    LanguageAdapter adapter = new LanguageAdapter();
    private RecyclerView mLanguages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLanguages = findViewById(R.id.languages_list);
        mLanguages.setAdapter(adapter);
        mLanguages.setHasFixedSize(true);
        setRecyclerViewLayout();

        populateList();

        Languages.getInstance().addObserver(this);
    }

    public void populateList() {
        ArrayList<Map<String, String>> languages = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Map<String, String>> entry : Languages.getInstance().get().entrySet()) {
            // Entries whose code is "ru" are left out, compared case-insensitively. Every entry
            // must carry a "code" value, because it is dereferenced directly.
            if (!entry.getValue().get("code").equalsIgnoreCase("ru")) {
                languages.add(entry.getValue());
            }
        }

        adapter.setData(languages);
    }

    private void setRecyclerViewLayout() {
        int orientation = this.getResources().getConfiguration().orientation;

        GridLayoutManager layoutManager;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(this, COLUMN_OF_LANDSCAPE, GridLayoutManager.VERTICAL, false);
        } else {
            layoutManager = new GridLayoutManager(this, COLUMN_OF_PORTRATE, GridLayoutManager.VERTICAL, false);
        }
        mLanguages.setLayoutManager(layoutManager);
    }

    @Override
    protected LanguagePages setLangs(boolean reload) {
        LanguagePages pages = super.setLangs(reload);
        // Falls back to the current activity title when page_settings_change_lang has no
        // translation.
        getSupportActionBar().setTitle(pages.get("page_settings_change_lang", getTitle().toString()));

        return pages;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides every item before the base class prepares the menu.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void update(Observable o, Object arg) {
        populateList();
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops update() from calling populateList on an adapter that is being
        // cleared.
        Languages.getInstance().deleteObserver(this);
        adapter.clearData();
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.content_language;
    }

    @Override
    public boolean isBackNavigation() {
        return true;
    }
}
