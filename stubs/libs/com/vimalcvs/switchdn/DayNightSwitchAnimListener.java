package com.vimalcvs.switchdn;

/**
 * Stand-in for the DayNightSwitch library's DayNightSwitchAnimListener: follows the switch's
 * day/night animation (value from 0, day, to 1, night).
 */
public interface DayNightSwitchAnimListener {
    void onAnimStart();

    void onAnimEnd();

    void onAnimValueChanged(float value);
}
