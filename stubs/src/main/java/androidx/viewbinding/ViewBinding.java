// Stand-in for androidx.viewbinding (not served on Maven Central; PermissionX's layouts need it).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
