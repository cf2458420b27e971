// Stand-in for AMap location SDK (com.amap.api.location): a device service, not rebuilt; the app names it only as a field type.
package com.amap.api.location;

public class AMapLocationClient {
}
