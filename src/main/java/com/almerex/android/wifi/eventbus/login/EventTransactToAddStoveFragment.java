/*
 * Empty event class with no fields, so receivers act on its type alone.
 */
package com.almerex.android.wifi.eventbus.login;

public class EventTransactToAddStoveFragment {
}
