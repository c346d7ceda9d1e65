/*
 * Wraps the activity result API as an Observable that does nothing until subscribed. On subscribe
 * it emits true at once when every permission is already granted. Otherwise it registers a one-off
 * launcher under a new key, starts the system request, and emits a single value when the result
 * arrives, then unregisters the launcher and completes.
 */
package com.chat.base.utils.rxpermissions;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;

/**
 * Runtime permissions as an Observable: one value, true when every permission asked for is
 * granted.
 */
public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            // With no permissions at all the loop finds nothing refused, so the Observable emits
            // true without showing any prompt.
            if (allGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            // The result callback has to unregister its own launcher, but the launcher exists only
            // after register returns. This one-slot array lets the callback reach it.
            ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
            // This register overload takes no LifecycleOwner, so it may be called after the
            // activity has started. It must then be unregistered by hand, which the callback does
            // first. The counter gives each request a distinct key.
            ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                    "wk_rx_permissions_" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        holder[0].unregister();
                        // An empty result, as happens when the request is interrupted, counts as
                        // refused, as does any single false.
                        boolean granted = !result.isEmpty() && !result.containsValue(false);
                        emitter.onNext(granted);
                        emitter.onComplete();
                    });
            holder[0] = launcher;
            launcher.launch(permissions);
        });
    }

    private boolean allGranted(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
