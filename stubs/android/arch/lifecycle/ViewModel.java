// Stand-in for android.arch.lifecycle:viewmodel 1.1.1, which is not served here; only what the
// support library 28 calls.
package android.arch.lifecycle;

public abstract class ViewModel {
    /** Called once when the store that holds this model is cleared. */
    protected void onCleared() {
    }
}
