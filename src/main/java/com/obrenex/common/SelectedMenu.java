/*
 * Declares one callback that reports a group position and a child position, along with two flags.
 */
package com.obrenex.common;

public interface SelectedMenu {
    void SelectedItem(int groupPosition, int childPosition, Boolean getchild, Boolean visible);
}
