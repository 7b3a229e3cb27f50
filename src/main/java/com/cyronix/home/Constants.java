/*
 * Holds the intent extra key CyronixHomeActivity reads the WeChat code from.
 */
package com.cyronix.home;

public class Constants {
    
    private Constants () {
    }

    public static final String WEIXIN_CODE = "weixinCode";
}
