// Stand-in for NetStatusBus's Mode: which changes a @NetSubscribe method hears (the app uses AUTO: all of them).
package com.sunchen.netbus.type;

public enum Mode {
    AUTO
}
