package app.device;

import android.hardware.input.InputManager;
import android.view.InputEvent;

import java.lang.reflect.Method;

/**
 * Calls InputManager's hidden injectInputEvent(InputEvent, int).
 */
public class InputInjector {
    private final InputManager inputManager;
    private final Method injectInputEvent;

    InputInjector(InputManager inputManager) throws NoSuchMethodException {
        this.inputManager = inputManager;
        injectInputEvent = InputManager.class.getMethod("injectInputEvent", InputEvent.class, int.class);
    }

    public boolean injectInputEvent(InputEvent event, int mode) throws ReflectiveOperationException {
        return (Boolean) injectInputEvent.invoke(inputManager, event, mode);
    }
}
