package com.selvirix.permisssion;

import java.util.List;

/**
 * The answer to a permission request.
 */
public interface OnPermission {

    /** Some or (all true) every requested permission is granted. */
    void hasPermission(List<String> granted, boolean all);

    /** Some permissions are refused; never is true when the user asked not to be asked again. */
    void noPermission(List<String> denied, boolean never);
}
