/*
 * Stand-in for the class the data-binding compiler generates into every app built with data binding
 * (the data-binding library, com.android.databinding:library, calls it). The app declares no binding
 * adapters, so the generated interface has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
