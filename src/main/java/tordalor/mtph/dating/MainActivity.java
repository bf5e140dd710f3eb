/*
 * Home screen that shows a paged grid of users. onCreate returns early unless checkUserLogin(true)
 * passes; otherwise it starts backend polling and sets up Appodeal ads using the consent flag from
 * the intent. It also sets up GDPR consent, a runtime storage and location permission request, and
 * a rating prompt. If the authenticated user is not activated, it queues a message and opens
 * MyProfileActivity instead of loading users. Otherwise it restores the search filters from the
 * intent's JSON extra and fetches page 1; nextPage increments the page and fetches again with the
 * same filters.
 */
package tordalor.mtph.dating;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.crashlytics.android.Crashlytics;
import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.feedbacksdk.AppRater;
import com.feedbacksdk.SDKInstance;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.HashMap;

import me.drakeet.support.toast.ToastCompat;

import tordalor.mtph.application.Base;
import tordalor.mtph.application.BaseActivity;
import tordalor.mtph.application.models.LanguagePages;
import tordalor.mtph.application.models.Messages;
import tordalor.mtph.backend.models.BackendManager;
import tordalor.mtph.dating.adapters.MainAdapter;
import tordalor.mtph.dating.modules.users.api.UsersApiClient;
import tordalor.mtph.dating.modules.users.handlers.UsersResponseHandler;
import tordalor.mtph.dating.modules.users.models.AuthUser;
import tordalor.mtph.dating.modules.users.models.User;

public class MainActivity extends BaseActivity {
    /**
     * Logged when the toast's bad-token listener fires.
     */
    static final String message = "toast failed";
    private static final String SEARCH_FILTERS = "filters";
    private static final String CONSENT = "consent";

    private RecyclerView mUsers;
    private TextView mNoUsers;
    /**
     * Page number starting at 1, advanced only by nextPage.
     */
    private int page = 1;

    /**
     * Filters sent with every users request; onCreate replaces them with the ones from the intent
     * extras.
     */
    private HashMap<String, String> filters = new HashMap<>();

    private MainAdapter adapter = new MainAdapter(this);
    /**
     * Credentials passed to SDKInstance in onCreate.
     */
    public static String SDK_APP_ID = "YOUR_SDK_APP_ID";
    public static String SDK_APP_SECRET_KEY = "YOUR_SDK_APP_SECRET_KEY";
    /**
     * Set from the intent extra in onCreate, then overwritten by the permission result for request
     * code 101.
     */
    boolean consent;
    private static final int COLUMN_OF_LANDSCAPE = 3;
    private static final int COLUMN_OF_PORTRATE = 2;

    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Below Android M there are no runtime permissions, so it returns true. On M and above, a null
     * context or null list also returns true. Otherwise it returns false at the first permission
     * not granted; for example, CAMERA granted but WRITE denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context == null || permissions == null) {
                Log.v("Fabric", "Permission is granted");
                return true;
            }
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //Request for permission
    private void requestForSpecificPermission() {
        // Asks for read storage, write storage and fine location under request code 101, which
        // onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Checking the request code of our request
        switch (requestCode) {
            case 101:
                //If permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    consent = true;
                } else {
                    consent = false;
                    // On API 25 the toast gets a bad-token listener that logs instead of throwing.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        ToastCompat.makeText(getApplicationContext(), "Permission Was Not " +
                                "Given", Toast.LENGTH_SHORT).setBadTokenListener(toast -> {
                            Log.d("Fabric", message);
                        }).show();
                    } else {
                        ToastCompat.makeText(getApplicationContext(), "Permission Was Not Given", Toast.LENGTH_SHORT).

                                show();
                    }
                }
                break;

            default:

                // Any other request code goes to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the intent whose "consent" extra onCreate reads.
     */
    public static Intent getIntent(Context context, boolean consent) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("consent", consent);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        Appodeal.setBannerViewId(R.id.appodealBannerView);

        Log.d("main activity", "main activity");
        // When the login check fails, nothing below runs, so the views, ads and filters are never
        // set up.
        if (checkUserLogin(true)) {
            BackendManager.getInstance().start();
        } else {
            return;
        }

        //appodeal start
        consent = getIntent().getBooleanExtra("consent", false);
        // ad types 7 = interstitial and banner
        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 7, consent);

        // ad type 64 = banner view
        Appodeal.show(this, 64, "dating");

        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                Log.d("Appodeal", "onBannerLoaded");
            }

            @Override
            public void onBannerFailedToLoad() {
                Log.d("Appodeal", "onBannerFailedToLoad");
            }

            @Override
            public void onBannerShown() {
                Log.d("Appodeal", "onBannerShown");

            }

            @Override
            public void onBannerClicked() {
                Log.d("Appodeal", "onBannerClicked");
            }

            @Override
            public void onBannerExpired() {
                Log.d("Appodeal", "onBannerExpired");
            }
        });

        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                Log.d("Appodeal", "onInterstitialLoaded");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                Log.d("Appodeal", "onInterstitialFailedToLoad");
            }

            @Override
            public void onInterstitialShown() {
                Log.d("Appodeal", "onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked() {
                Log.d("Appodeal", "onInterstitialClicked");
            }

            @Override
            public void onInterstitialClosed() {
                Log.d("Appodeal", "onInterstitialClosed");
            }

            @Override
            public void onInterstitialExpired() {
                Log.d("Appodeal", "onInterstitialExpired");
            }
        });
        Log.d("Appodeal", "Consent: " + consent);
        //Appodeal stop

        CuebiqSDK.initGDPRCompliance(MainActivity.this, CONSENT, 101);

        // The runtime request happens only above API 22, that is, Marshmallow and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();

            }
        }

        //Feedback start
        // Surveyapp Instance
        new SDKInstance(this, SDK_APP_ID, SDK_APP_SECRET_KEY);
        // AppRater for Feedback or Rating
        AppRater appRater = new AppRater(this, "tordalor.mtph.dating"); // Package to get rating for
        //Rating dialog texts and prompt timing
        appRater.setTitle("Rate Our App").setRateText("Hi! If you like this app, Then please rate & review on google play store") //Dialog Title and rate text
                .setPositiveButtonText("Yes! Rate Now").setNegativeButtonText("No, Thanks") //Button Text
                .setMayBeLaterButtonText("Next Time").setBeforeDaysPrompt(3).setBeforeAppLaunchPrompt(5); //May be later button and time fixed for triggering alert

        // Dialog asking whether to send feedback or rating
        appRater.setSelectRateText("Are you happy with The Dating Page, Do you want to send feedback or rating for this app?").setSelectPositiveButtonText("Yes").setSelectNegativeButtonText("No").show();
        //Feedback stop

        if (!AuthUser.getInstance().getActivity()) {
            // Inactive users see a translated activation message and are sent to
            // MyProfileActivity; the user list is never built.
            Messages.getInstance().add(LanguagePages.getInstance().get("text_activate", getString(R.string.text_activate)));
            Base.getInstance().startModuleActivity("users", "MyProfileActivity");
            return;
        }
        mNoUsers = findViewById(R.id.tvNoUsers);
        mNoUsers.setVisibility(View.GONE);
        mUsers = findViewById(R.id.users_list_rv);

        mUsers.setHasFixedSize(true);
        mUsers.setAdapter(adapter);

        FloatingActionButton fabSearch = findViewById(R.id.fabSearch);
        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Base.getInstance().startModuleActivity("users", "SearchActivity");
                // ad type 3 = interstitial
                Appodeal.show(MainActivity.this, 3, "dating");
            }
        });

        setRecyclerViewLayout();

        // Filters arrive as JSON under "filters". If that key is missing, getString gives null,
        // Gson returns null, and the map is reset. For example, extras holding only "consent" give
        // empty filters.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Gson gson = new Gson();
            Type mapType = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            filters = gson.fromJson(extras.getString(SEARCH_FILTERS), mapType);
            if (filters == null) {
                filters = new HashMap<>();
            }
        }

        populateUsers();
    }

    private void populateUsers() {
        UsersApiClient.getInstance().getUsers(filters, page, new UsersResponseHandler() {
                    @Override
                    public void onSuccess(User[] items, int total) {
                        // A total of 0 shows the empty-state text and hides the list. Otherwise
                        // items and total go to the adapter.
                        if (total == 0) {
                            mNoUsers.setVisibility(View.VISIBLE);
                            mUsers.setVisibility(View.GONE);
                        } else {
                            mNoUsers.setVisibility(View.GONE);
                            mUsers.setVisibility(View.VISIBLE);

                            adapter.updateData(items, total);
                        }
                    }

                    @Override
                    public void onFailure(String[] message) {
                        // A failure shows the same empty state, hiding pages that were already
                        // loaded.
                        mNoUsers.setVisibility(View.VISIBLE);
                        mUsers.setVisibility(View.GONE);
                    }
                }

        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner ad type when the screen returns to the foreground.
        Appodeal.onResume(this, 64);
    }

    private void setRecyclerViewLayout() {
        int orientation = this.getResources().getConfiguration().orientation;
        // Portrait gives 2 columns and landscape 3.
        int span = COLUMN_OF_PORTRATE;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            span = COLUMN_OF_LANDSCAPE;
        }

        final GridLayoutManager manager = new GridLayoutManager(this, span, GridLayoutManager.VERTICAL, false);
        mUsers.setLayoutManager(manager);

        // The footer spans the full row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer takes every column so it sits alone on its row; in landscape it spans
                // 3.
                MainAdapter adapter = (MainAdapter) mUsers.getAdapter();

                if (adapter.isFooter(position)) {
                    return manager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    public void nextPage() {
        // Shows an interstitial, then loads the following page.
        Appodeal.show(this, 3, "dating");
        page++;
        populateUsers();
    }

    @Override
    protected LanguagePages setLangs() {
        LanguagePages pages = super.setLangs();
        // Falls back to R.string.text_home. notifyDataSetChanged then rebinds every item after a
        // language change.
        getSupportActionBar().setTitle(pages.get("home", getString(R.string.text_home)));
        adapter.notifyDataSetChanged();
        return pages;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onDestroy() {
        // Clears the adapter data before the base class tears down the screen.
        adapter.clearData();
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected int getActiveMenuItemId() {
        return R.id.nav_home;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.content_main;
    }

}
