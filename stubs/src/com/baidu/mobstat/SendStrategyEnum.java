// Stand-in for the closed Baidu Mobile Stat SDK (no Maven artifact): when statistics are sent.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
