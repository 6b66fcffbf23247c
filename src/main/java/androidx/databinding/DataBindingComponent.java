package androidx.databinding;

/**
 * The app's data-binding component, which the data-binding compiler generates for each app. No
 * binding adapter of the project is an instance method, so the component has no getters.
 */
public interface DataBindingComponent {
}
