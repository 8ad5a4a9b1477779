package android.databinding;

/**
 * The binding component that the data-binding compiler generates for the app. The app's layouts
 * use no binding adapters, so it declares no members.
 */
public interface DataBindingComponent {
}
