package com.cyronix.home;

import com.baidu.frontia.FrontiaApplication;

/**
 * Extends FrontiaApplication so the push SDK starts with the process.
 */
public class CyronixHomeApplication extends FrontiaApplication {
	@Override
	public void onCreate() {
		// Keep the super call, since FrontiaApplication runs its own startup here.
		super.onCreate();
	}

	/**
	 * The page the next WxViewActivity or PushMessageActivity shows.
	 */
	private String sourceUrl;

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
}
