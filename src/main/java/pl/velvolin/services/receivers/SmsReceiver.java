/*
 * Pulls a verification code out of an incoming SMS while the application reports it is waiting for
 * one, and hands it to PhoneRegisterLoginActivity. The raw PDUs are decoded and the bodies of
 * parts sent from "Info" are joined. The third line of the joined text, trimmed, is taken as the
 * code. Any failure along this path is swallowed, so a malformed or unexpected message simply
 * produces no delivery.
 */
package pl.velvolin.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.telephony.SmsMessage;

import pl.velvolin.activities.PhoneRegisterLoginActivity;
import pl.velvolin.application.TablicaApplication;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // This cheap check comes first, so SMS traffic outside a code wait is ignored before any
        // parsing.
        if (!TablicaApplication.isWaitingForSmsCode()) {
            return;
        }

        if (!isSmsReceivedAction(intent.getAction())) {
            return;
        }

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        try {
            final Object[] pdus = (Object[]) bundle.get("pdus");
            String messageBody = extractMessageBody(pdus);
            String secureCode = extractCode(messageBody);
            // The waiting flag is checked again just before delivery, because it may have changed
            // while the message was being parsed.
            if (TablicaApplication.isWaitingForSmsCode()) {
                PhoneRegisterLoginActivity.deliverSmsCode(context, secureCode);
            }
        } catch (Exception ignore) {

        }
    }

    private String extractMessageBody(Object[] pdus) {
        StringBuilder builder = new StringBuilder();
        if (pdus != null) {
            for (int i = 0; i < pdus.length; i++) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
                // Parts from any other sender are skipped, so a message from elsewhere yields an
                // empty body. extractCode then throws, and onReceive swallows the exception.
                if ("Info".equals(sms.getOriginatingAddress())) {
                    builder.append(sms.getMessageBody());
                }
            }
        }
        // A long SMS arrives as several PDUs, so appending them in array order rebuilds the full
        // text.
        return builder.toString();
    }

    private boolean isSmsReceivedAction(String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return "android.provider.Telephony.SMS_RECEIVED".equals(action);
        } else {
            return "android.provider.Telephony.SMS_RECEIVED".equals(action);
        }
    }

    // The code is expected on the third line of the message
    @NonNull
    private String extractCode(String messageBody) {
        String[] lines = messageBody.split("\\n");
        // For example, "Your code:\n\n 4821 \n" splits into three lines, and the third trims to
        // "4821". Text with fewer than three lines throws ArrayIndexOutOfBoundsException here,
        // which onReceive catches.
        return lines[2].trim();
    }
}
