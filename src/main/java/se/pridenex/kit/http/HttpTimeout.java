/*
 * A one-shot deadline shared by a group of requests. It moves from INITIALIZED to RUNNING on
 * start, and to FINISHED when a runnable posted to the main looper fires after delay ms. The
 * runnable then fails every registered request. A request registered after that fails immediately
 * in addRequest, and the timer never restarts.
 */
package se.pridenex.kit.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HttpTimeout {
    enum State {
        INITIALIZED, RUNNING, FINISHED
    }

    /**
     * volatile because hasFinished and isRunnig read it without taking the lock.
     */
    volatile State currentState;
    List<HttpRequestor.AsyncHttpRequest> requests;
    int delay;

    public HttpTimeout(int delay) {
        requests = new ArrayList<HttpRequestor.AsyncHttpRequest>();
        currentState = State.INITIALIZED;
        if (delay <= 0) {
            throw new IllegalArgumentException("Timeout delay needs to be > 0.");
        }
        this.delay = delay;
    }

    public synchronized void addRequest(HttpRequestor.AsyncHttpRequest request) {
        // Holds the same lock as the timer runnable, so a request is either listed before the list
        // is failed or sees FINISHED here.
        if (currentState != State.FINISHED) {
            requests.add(request);
        } else {
            request.fail(HttpRequestor.REQUEST_ERROR_REQUEST_TIMEOUT, "Timed out after: " +
                    delay + " ms.");
        }
    }

    public boolean hasFinished() {
        return currentState == State.FINISHED;
    }

    public boolean isRunnig() {
        return currentState == State.RUNNING;
    }

    public synchronized void start() {
        // Any later call, including one after FINISHED, does nothing, so only one timer is ever
        // posted.
        if (currentState == State.INITIALIZED) {
            currentState = State.RUNNING;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This is set before failing the listed requests, so any request added later
                    // fails directly in addRequest. The lock keeps background threads from adding
                    // to the list meanwhile.
                    synchronized (HttpTimeout.this) {
                        currentState = State.FINISHED;
                        for (HttpRequestor.AsyncHttpRequest request : requests) {
                            request.fail(HttpRequestor.REQUEST_ERROR_REQUEST_TIMEOUT, "Timed out after: " +
                                    delay + " ms.");
                        }
                    }
                }
            }, delay);
        }
    }
}
