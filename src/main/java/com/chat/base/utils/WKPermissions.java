/*
 * Asks for runtime permissions through RxPermissions and reports the result first through
 * onResult. When any permission is refused and the activity is not finishing, it shows a
 * two-button dialog whose right button opens this app's system settings page. The button choice is
 * then reported through clickResult.
 */
package com.chat.base.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.chat.base.R;
import com.chat.base.utils.rxpermissions.RxPermissions;

/**
 * Asks for runtime permissions. When they are refused, a dialog explains why they are needed and
 * offers the app's settings page.
 */
public class WKPermissions {
    private static final WKPermissions INSTANCE = new WKPermissions();

    private WKPermissions() {
    }

    public static WKPermissions getInstance() {
        return INSTANCE;
    }

    public void checkPermissions(IPermissionResult result, FragmentActivity activity, String description,
                                 String... permissions) {
        new RxPermissions(activity).request(permissions).subscribe(granted -> {
            result.onResult(granted);
            // A grant ends here with only onResult. A refusal on an activity that is finishing
            // also stops here, so no dialog is attached to a closing window.
            if (granted || activity.isFinishing()) return;
            WKDialogUtils.getInstance().showDialog(activity,
                    activity.getString(R.string.authorization_request), description, true,
                    activity.getString(R.string.cancel), activity.getString(R.string.to_set), 0, 0,
                    index -> {
                        if (index == 1) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                        // Receives true only for the cancel button. Choosing settings gives false
                        // after the settings screen has been started. Closing the dialog with back
                        // or an outside tap calls no button listener, so clickResult is never
                        // called.
                        result.clickResult(index == 0);
                    });
        });
    }

    public interface IPermissionResult {
        void onResult(boolean result);

        void clickResult(boolean isCancel);
    }
}
