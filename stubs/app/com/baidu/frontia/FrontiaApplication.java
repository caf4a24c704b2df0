// Stand-in for the push service's Application base class (the push library is not served by any
// registry). It adds nothing to android.app.Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
