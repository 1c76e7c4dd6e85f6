// Stand-in for android.arch.lifecycle:viewmodel 1.1.1, which is not served here; only what the
// support library 28 calls.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
