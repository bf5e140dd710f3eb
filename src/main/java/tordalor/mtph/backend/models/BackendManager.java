/*
 * Singleton that polls the backend on a timer. Each tick collects every registered request's data
 * under its name into one map and sends it through BackendApiClient. Each request then receives
 * the part of the response stored under its name. The Handler re-posts the Runnable after each
 * call finishes, or after the timeout when inactive, so the loop keeps running once the instance
 * exists. start and stop only decide whether ticks send anything. isRunning marks a call in
 * flight, so start and setTimeout do not schedule a second tick.
 */
package tordalor.mtph.backend.models;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tordalor.mtph.application.Base;
import tordalor.mtph.backend.api.BackendApiClient;
import tordalor.mtph.backend.handlers.BackendResponseHandler;

public class BackendManager {

    private static BackendManager instance;

    /**
     * Requests are matched by getName(). Two requests with the same name overwrite each other's
     * data in params, and both receive the same response part.
     */
    protected ArrayList<ARequest> requests = new ArrayList<ARequest>();
    private boolean active = false;

    private static final int DEFAULT_TIMEOUT = 10;
    private int timeout = DEFAULT_TIMEOUT;
    private boolean isRunning = false;

    public Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            execute();
        }
    };

    public static synchronized BackendManager getInstance() {
        if (instance == null) {
            instance = new BackendManager();
        }
        return instance;
    }

    /**
     * Creating the singleton starts the loop at once. Because active starts false, this only
     * schedules the first tick after timeout seconds.
     */
    private BackendManager() {
        execute();
    }

    public static void addRequest(ARequest request) {
        getInstance().requests.add(request);
    }

    public static void addRequests(ARequest[] requests) {
        for (ARequest request : requests) {
            addRequest(request);
        }
    }

    /**
     * Replaces the list itself, so later adds and removes change the caller's list.
     */
    public static void setRequests(ArrayList<ARequest> requests){
        getInstance().requests = requests;
    }

    public static void removeRequests(ARequest[] requests) {
        for (ARequest request : requests) {
            removeRequest(request);
        }
    }

    public static void removeRequest(ARequest request) {
        getInstance().requests.remove(request);
    }

    /**
     * Only requests whose name is a key in data are called. The value is cast to a Map without a
     * check; a thrown exception is caught in onSuccess and passed to Base.reportCrash.
     */
    public void handleResponse(Map<String, Object> data) {
        for (ARequest request : requests) {
            if (data.containsKey(request.getName())) {
                request.handler((Map) data.get(request.getName()));
            }
        }
    }

    public void start() {
        active = true;
        handler.removeCallbacks(runnable);
        if (!isRunning) {
            // timeout is in seconds, so the default of 10 gives a 10000 ms delay.
            handler.postDelayed(runnable, timeout * 1000);
        }
    }

    /**
     * A call already in flight still reschedules from onFinish; else start schedules the next tick.
     */
    public void stop() {
        Log.d("BackendManager", "Stopping backend");
        active = false;
        handler.removeCallbacks(runnable);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
        if(!isRunning) {
            // For example, setTimeout(5) while idle drops the pending tick and runs execute now.
            // That sends only if active, and either way the next tick is rescheduled in 5 seconds.
            handler.removeCallbacks(runnable);
            execute();
        }
    }

    public void resetTimeout(){
        this.timeout = DEFAULT_TIMEOUT;
    }

    private void execute() {
        if(!active) {
            handler.postDelayed(runnable, timeout * 1000);
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        for (ARequest request : requests) {
            params.put(request.getName(), request.getData());
        }
        isRunning = true;

        BackendApiClient.getInstance().backend(params, new BackendResponseHandler() {

            @Override
            public void onSuccess(Map<String, Object> data) {
                try {
                    handleResponse(data);
                } catch (Exception e) {
                    Base.reportCrash(e);
                }
            }

            @Override
            public void onFailure(String[] errors) {
                Log.e("Heartbeat show", TextUtils.join(", ", errors));
            }

            @Override
            public void onFinish() {
                // Clearing isRunning before re-posting lets start and setTimeout schedule again.
                // This post is what keeps the loop going after each call.
                isRunning = false;
                handler.postDelayed(runnable, timeout * 1000);
                super.onFinish();
            }
        });
    }

}
