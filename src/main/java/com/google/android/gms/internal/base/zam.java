/*
 * Passes 10 to the Folder constructor and adds no other state.
 */
package com.google.android.gms.internal.base;

import folder.Folder;

public final class zam extends Folder {
    public zam() {
        super(10);
    }
}
