package gt.com.utils;

/**
 * Created on first access; it hands events to greenrobot's default bus.
 */
public class EventBus {

    private static gt.com.utils.EventBus eventBus = null;

    public static gt.com.utils.EventBus getEventBus() {
        if (eventBus == null)
            eventBus = new gt.com.utils.EventBus();
        return eventBus;
    }

    public void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
