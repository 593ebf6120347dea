/*
 * Declares one callback that receives an int direction and a float deltaX.
 */
package com.mobeta.android.dslv;

public interface SwipeListViewListener {
    void onMove(int direction, float deltaX);
}
