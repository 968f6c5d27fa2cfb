/*
 * Passes foreground and background changes on to registered StateListener objects, holding each
 * listener only weakly. References whose listener has been collected are purged on every register
 * and dispatch.
 */
package gov.nordatec.gov.gov.gov.helper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class StateBroadcaster {

    public static class Holder {
        public static final StateBroadcaster INSTANCE = new StateBroadcaster();

        public static StateBroadcaster getInstance() {
            return INSTANCE;
        }
    }

    public static StateBroadcaster getInstance() {
        return Holder.getInstance();
    }

    /**
     * Listeners must be strongly held elsewhere, or they are collected and silently stop receiving
     * events.
     */
    public final List<WeakReference<StateListener>> listeners = new ArrayList<>();

    public StateBroadcaster() {
    }

    /**
     * There is no duplicate check, so registering the same listener twice notifies it twice per
     * dispatch.
     */
    public void register(StateListener listener) {
        removeCleared();
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Listeners are called in registration order on the caller's thread.
     */
    public void dispatch(boolean isBackground) {
        // 删除对象为空的弱引用
        removeCleared();
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<StateListener> listRef = listeners.get(i);
            if (listRef == null) {
                continue;
            }
            StateListener listener = listRef.get();
            if (listener == null) {
                continue;
            }
            listener.onStateChanged(isBackground);
        }
    }

    public final void removeCleared() {
        List<WeakReference<StateListener>> refsCleared = new ArrayList<>();
        // The null element lets removeAll also drop null entries, which the loop skips.
        refsCleared.add(null);
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<StateListener> listRef = listeners.get(i);
            if (listRef == null) {
                continue;
            }
            StateListener listener = listRef.get();
            if (listener == null) {
                refsCleared.add(listRef);
            }
        }
        listeners.removeAll(refsCleared);
    }
}
