// Stand-in for XXPermissions' OnPermissionCallback (com.github.getActivity:XXPermissions), which no
// registry here serves: the outcome of a request made through XXPermissions.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The granted permissions; all is true when every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** The denied permissions; never is true when the system will not ask again for one of them. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
