package util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runs an action that needs permissions, asking for them first when they are not granted.
 */
public class PermissionHelper {
    private final String[] permissions;
    private final Runnable runnable;
    private final int requestCode;

    public PermissionHelper(String[] permissions, Runnable runnable, int requestCode) {
        this.permissions = permissions;
        this.runnable = runnable;
        this.requestCode = requestCode;
    }

    /** Runs the action at once when every permission is granted, else asks for them. */
    public void request(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        runnable.run();
    }

    /** The user granted the permissions. */
    public void onGranted(Activity activity) {
        runnable.run();
    }

    /** The user refused the permissions. */
    public void onDenied(Activity activity) {
        Toast.makeText(activity, "Storage access is needed to save and list your videos.", Toast.LENGTH_LONG).show();
    }
}
