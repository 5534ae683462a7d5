/*
 * Lets all providers of one network share a single listener object. Each provider registers for
 * load events, which every registered one receives, and calls show before asking the network to
 * show, which makes it the only receiver of start, close, click, reward and show failure.
 * Subclasses relay the network's callbacks through the protected methods.
 */
package co.welvito.interstitialads;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One listener per ad network SDK, shared by all of that network's providers. Load events go to
 * every provider registered for them; show events go to the provider that asked for the last show.
 */
public abstract class SingleListenerAdapterBase {

    public interface OnSingleListenerLoadEvents {
        void onLoadSuccess();

        void onLoadFail(String error);
    }

    public interface OnSingleListenerShowEvents {
        void onStart();

        void onClose();

        void onClick();

        void onRewardComplete();

        void onShowFailed();
    }

    /**
     * Kept in registration order; adding the same listener twice leaves one entry.
     */
    private final Set<OnSingleListenerLoadEvents> loadEventsListeners = new LinkedHashSet<>();
    private OnSingleListenerShowEvents showEventsListener;

    /**
     * Returns the single instance of cls, kept in its own static field "instance".
     */
    public static <T extends SingleListenerAdapterBase> T getInstance(Class<T> cls) {
        // Locking on the class object keeps two threads from each creating an instance. A subclass
        // needs a static field named instance and a no-argument constructor of any access;
        // otherwise an IllegalStateException wraps the reflection error.
        synchronized (cls) {
            try {
                Field instance = cls.getDeclaredField("instance");
                instance.setAccessible(true);
                if (instance.get(null) == null) {
                    Constructor<T> constructor = cls.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    instance.set(null, constructor.newInstance());
                }
                return cls.cast(instance.get(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(cls.getName() + " needs a static field instance", e);
            }
        }
    }

    public void addLoadEventsListener(OnSingleListenerLoadEvents listener) {
        loadEventsListeners.add(listener);
    }

    public void show(OnSingleListenerShowEvents listener) {
        // Replaces the previous receiver; show must run before the network reports any show event,
        // and this receiver keeps getting them until the next show.
        showEventsListener = listener;
    }

    protected void loadSuccess() {
        for (OnSingleListenerLoadEvents listener : loadEventsListeners) {
            listener.onLoadSuccess();
        }
    }

    protected void loadFail(String error) {
        for (OnSingleListenerLoadEvents listener : loadEventsListeners) {
            listener.onLoadFail(error);
        }
    }

    protected void start() {
        showEventsListener.onStart();
    }

    protected void close() {
        showEventsListener.onClose();
    }

    protected void click() {
        showEventsListener.onClick();
    }

    protected void rewardComplete() {
        showEventsListener.onRewardComplete();
    }

    protected void showFailed() {
        showEventsListener.onShowFailed();
    }
}
