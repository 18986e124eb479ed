// Stand-in for the AndroidX data-binding runtime (androidx.databinding:databinding-runtime, not served):
// the component that generated bindings pass around. No binding adapter here needs instance methods.
package androidx.databinding;

public interface DataBindingComponent {
}
