/* Stand-in for the QQ open SDK (not served): the request codes of QQ's activities. */
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 5001;
    public static final int REQUEST_APPBAR = 5002;
}
