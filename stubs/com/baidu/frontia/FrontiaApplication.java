package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the Baidu push SDK's application class, which is not served here: a plain
 * Application, so that the app's own application class starts as it would on a phone.
 */
public class FrontiaApplication extends Application {
}
