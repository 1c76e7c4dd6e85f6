// Stand-in for android.arch.lifecycle:livedata 1.1.1, which is not served here; only what the
// support library 28 calls. Observers get each new value while their owner is at least started.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private T value;
    private boolean hasValue;

    /**
     * Unlike the library, nothing here follows later lifecycle changes: a destroyed owner's
     * observer stays registered, and one that starts later gets no pending value.
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || observers.containsKey(observer)) {
            return;
        }
        observers.put(observer, owner);
        if (observers.size() == 1) {
            onActive();
        }
        if (hasValue && isStarted(owner)) {
            observer.onChanged(value);
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        if (observers.remove(observer) != null && observers.isEmpty()) {
            onInactive();
        }
    }

    protected void setValue(T value) {
        this.value = value;
        hasValue = true;
        for (Map.Entry<Observer<? super T>, LifecycleOwner> entry
                : new ArrayList<>(observers.entrySet())) {
            if (isStarted(entry.getValue())) {
                entry.getKey().onChanged(value);
            }
        }
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    private static boolean isStarted(LifecycleOwner owner) {
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
