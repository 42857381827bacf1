package platform;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class PermissionUtils {
    /**
     * True only when every named permission is granted to this app.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
