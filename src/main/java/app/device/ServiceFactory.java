package app.device;

import android.hardware.input.InputManager;

/**
 * Wraps system services whose privileged calls are hidden from the SDK.
 */
public abstract class ServiceFactory {
    public static InputInjector wrapInputManager(InputManager inputManager) {
        try {
            return new InputInjector(inputManager);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("InputManager has no injectInputEvent", e);
        }
    }
}
