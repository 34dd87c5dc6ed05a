/*
 * Declares a single callback that receives a RelativeLayout and an int group position.
 */
package com.obrenex.common;

import android.widget.RelativeLayout;

public interface Group_Expand {
    public void Set_Group(RelativeLayout view, int groupPosition);
}
