package androidx.databinding;

/**
 * Component handed to bindings. The app declares no binding adapters, so it has no members;
 * databinding-runtime refers to this type but does not ship it.
 */
public interface DataBindingComponent {
}
