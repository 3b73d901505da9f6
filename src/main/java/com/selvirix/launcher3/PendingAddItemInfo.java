/*
 * ItemInfo subtype that adds only a ComponentName field, which stays null until it is assigned.
 */
package com.selvirix.launcher3;

import android.content.ComponentName;

class PendingAddItemInfo extends ItemInfo {
    ComponentName componentName;
}
