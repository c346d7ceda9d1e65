package com.chat.uikit.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.endpoint.EndpointManager;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.databinding.ActLockLayoutBinding;
import com.chat.uikit.user.service.UserModel;

/**
 * 应用锁解锁页：应用锁开启时，程序回到前台先输入 PIN（SecurityLockManager）。
 */
public class LockActivity extends AppCompatActivity {
    /** The right PIN was typed since the program last came to the front. */
    private static boolean unlocked;

    /** Shows the lock screen over the program while the lock is on and not unlocked. */
    public static void showIfLocked(Context context) {
        if (!unlocked && SecurityLockManager.isEnabled()) context.startActivity(new Intent(context, LockActivity.class));
    }

    /** Asks again next time, once no screen of the program is started (it went to the background). */
    public static void relockInBackground() {
        if (!Boolean.TRUE.equals(EndpointManager.getInstance().invoke("push_is_app_foreground", null))) unlocked = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActLockLayoutBinding binding = ActLockLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.unlockBtn.setOnClickListener(v -> {
            String pin = binding.pinEt.getText().toString().trim();
            if (pin.isEmpty() || !SecurityLockManager.verifyPin(pin)) {
                Toast.makeText(this, pin.isEmpty() ? R.string.app_lock_enter_pin : R.string.app_lock_old_wrong,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            unlocked = true;
            finish();
        });
        binding.logoutTv.setOnClickListener(v -> {
            UserModel.getInstance().quit(null);
            WKUIKitApplication.getInstance().exitLogin(0);
        });
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
