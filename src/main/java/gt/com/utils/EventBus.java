package gt.com.utils;

/**
 * Created on first access; it holds no state beyond this accessor.
 */
public class EventBus {

    private static gt.com.utils.EventBus eventBus = null;

    public static gt.com.utils.EventBus getEventBus() {
        if (eventBus == null)
            eventBus = new gt.com.utils.EventBus();
        return eventBus;
    }
}
