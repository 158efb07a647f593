// Stand-in for the float_lib DeviceUtil: only the screen width it is asked for.
package floatwindow.xishuang.float_lib.util;

import android.content.Context;

public class DeviceUtil {

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
