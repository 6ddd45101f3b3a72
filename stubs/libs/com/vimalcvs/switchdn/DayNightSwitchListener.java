package com.vimalcvs.switchdn;

/**
 * Stand-in for the DayNightSwitch library's DayNightSwitchListener: told the new state each time
 * the switch changes.
 */
public interface DayNightSwitchListener {
    void onSwitch(boolean isNight);
}
