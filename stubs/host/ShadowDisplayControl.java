package host;

import android.os.Binder;
import android.os.IBinder;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for system display creation: DisplayControl's native calls are not served under
 * Robolectric. It hands out a new token for each display and forgets it on destroy.
 */
@Implements(className = "com.android.server.display.DisplayControl", isInAndroidSdk = false)
public class ShadowDisplayControl {
    public static final Set<IBinder> displays = ConcurrentHashMap.newKeySet();

    @Implementation
    protected static IBinder createVirtualDisplay(String name, boolean secure) {
        IBinder token = new Binder(name);
        displays.add(token);
        return token;
    }

    @Implementation
    protected static void destroyVirtualDisplay(IBinder displayToken) {
        displays.remove(displayToken);
    }
}
