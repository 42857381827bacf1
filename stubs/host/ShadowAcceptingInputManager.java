package host;

import android.hardware.input.InputManager;
import android.view.InputEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

/**
 * Host stand-in for the input system: Robolectric's input manager refuses every injected event.
 * This one accepts an event that is there and keeps it for a test to see.
 */
@Implements(InputManager.class)
public class ShadowAcceptingInputManager extends ShadowInputManager {
    public static final List<InputEvent> injected = new CopyOnWriteArrayList<>();

    /** The newest event accepted; the list is kept across tests. */
    public static InputEvent lastInjected() {
        return injected.get(injected.size() - 1);
    }

    @Implementation
    @Override
    protected boolean injectInputEvent(InputEvent event, int mode) {
        if (event == null) {
            return false;
        }
        injected.add(event);
        return true;
    }
}
