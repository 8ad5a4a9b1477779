// Stand-in for android.viewbinding.ViewBinding (the viewbinding artifact, not served): the interface
// that android.databinding.ViewDataBinding of com.android.databinding:library implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
