/*
 * Stand-in for the wheel/position picker library (com.cf.androidpickerlibrary): told which index a
 * WheelView settled on after the user scrolled it.
 */
package com.cf.androidpickerlibrary.wheelview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
