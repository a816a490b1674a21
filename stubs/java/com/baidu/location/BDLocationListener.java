// Stand-in for the Baidu location SDK (see LocationClient): the listener that receives fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
