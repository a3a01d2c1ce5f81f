// Stand-in for AndroidX ViewBinding's ViewBinding (not served by any registry): a binding's root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
