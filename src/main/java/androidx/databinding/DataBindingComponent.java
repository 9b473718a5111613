package androidx.databinding;

/**
 * What the data-binding compiler would generate: the runtime refers to this type, and this app
 * declares no binding adapters that need members in it.
 */
public interface DataBindingComponent {}
