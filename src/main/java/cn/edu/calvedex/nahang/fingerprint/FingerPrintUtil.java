/*
 * Tells whether the device has a fingerprint reader and enrolled fingerprints, and stores the
 * user's choice to unlock with a fingerprint in its own preferences file.
 */
package cn.edu.calvedex.nahang.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * The device's fingerprint reader and whether the user unlocks the app with a fingerprint.
 */
public class FingerPrintUtil {
    private static final String PREFS = "fingerprint";

    private static FingerprintManager manager(Context context) {
        // FingerprintManager exists from API 23 (M); below that null comes back and both checks
        // report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getSystemService(FingerprintManager.class) : null;
    }

    public static boolean checkIfSupportFingerPrint(Context context) {
        FingerprintManager manager = manager(context);
        // Only the hardware is checked here; hasFingerPrint separately tells whether any finger is
        // enrolled.
        return manager != null && manager.isHardwareDetected();
    }

    /** Whether a fingerprint is enrolled on the device. */
    public static boolean hasFingerPrint(Context context) {
        FingerprintManager manager = manager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public static void setFingerPrintEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
    }

    public static boolean getFingerPrintEnabled(Context context) {
        // Defaults to false, so fingerprint unlock stays off until setFingerPrintEnabled(true) has
        // been stored.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", false);
    }
}
