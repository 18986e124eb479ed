package pl.velvolin.activities;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Hands an SMS code to the phone sign-in that waits for it.
 */
public class PhoneRegisterLoginActivity {
    public static final String ACTION_SMS_CODE = "pl.velvolin.sms_code";
    public static final String EXTRA_SMS_CODE = "sms_code";

    public static void deliverSmsCode(Context context, String code) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SMS_CODE).putExtra(EXTRA_SMS_CODE, code));
    }
}
