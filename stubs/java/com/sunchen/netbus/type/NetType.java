// Stand-in for NetStatusBus's NetType: the kind of network the device is on, NONE when offline.
package com.sunchen.netbus.type;

public enum NetType {
    WIFI,
    MOBILE,
    ETHERNET,
    OTHER,
    NONE
}
