/*
 * Starts the Cordova web app. It reads three settings from the manifest metadata, registers with
 * the WeChat SDK, then loads the bundled error page when offline or otherwise the start page, with
 * an optional WeChat code appended. A NetworkReceiver is registered in onCreate and unregistered
 * in onDestroy. When a network returns after the error page was shown, it reloads the intended
 * page. The showErrorPage and loadUrl fields are the state the activity and receiver share.
 */
package com.cyronix.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.cordova.CordovaActivity;

public class CyronixHomeActivity extends CordovaActivity
{
    private String webRoot;
    private String baiduApiKey;
    
    private String wxAppId;
    
    /**
     * Created in onCreate, so getWxapi returns null if called before onCreate has run.
     */
    private IWXAPI wxapi;
    
    public IWXAPI getWxapi() {
        return wxapi;
    }

    NetworkReceiver networkReceiver;
    /**
     * True only when onCreate loaded the error page; the receiver reloads only while it is true.
     */
    boolean showErrorPage = false;
    boolean hasNetwork = false;
    
    /**
     * The start page; onCreate may append the code query once, and the receiver reloads this same
     * field so the code survives a reload.
     */
    private String loadUrl = "file:///android_asset/www/index.html";
    private String notificationDetailUrl;
    
    private String weixinCode;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        try
        {
            // Each value is looked up only while its field is blank; a missing metadata key leaves
            // the field null.
            if (StringUtils.isBlank(webRoot))
            {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                webRoot = ai.metaData.getString("web_root");
            }
            
            if (StringUtils.isBlank(baiduApiKey))
            {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                baiduApiKey = ai.metaData.getString("baidu_api_key");
            }
            
            if (StringUtils.isBlank(wxAppId))
            {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                wxAppId = ai.metaData.getString("wx_appid");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On failure the fields keep their current values, and createWXAPI below still runs
            // with whatever wxAppId holds.
            Log.e(TAG, "get config error.", e);
        }
        
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        // 将该app注册到微信
        wxapi.registerApp(wxAppId);
        
        if(getIntent().getExtras()!=null){
            // The extra is removed after reading so later reads of this intent no longer see the
            // code.
            weixinCode = getIntent().getExtras().getString(Constants.WEIXIN_CODE);
            getIntent().removeExtra(Constants.WEIXIN_CODE);
        }
        
        if (!isOnline())
        {
            showErrorPage = true;
            super.loadUrl("file:///android_asset/www/error.html");
        }
        else
        {
            hasNetwork = true;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String user_id = preferences.getString("user_id", "");
            // While no user_id is stored, this stores the device ANDROID_ID as uuid and empty
            // values for the other keys. Because user_id itself stays empty, it repeats on each
            // online launch until something stores a non-blank user_id.
            if (StringUtils.isBlank(user_id))
            {
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("uuid", androidId);
                editor.putString("appid", "");
                editor.putString("channel_id", "");
                editor.putString("user_id", "");
                editor.commit();
            }
            // A notification detail URL takes priority over the start page and the WeChat code.
            if(StringUtils.isNotBlank(notificationDetailUrl)){//系统信息 进入置顶详情
                super.loadUrl(notificationDetailUrl);
            }else{
                if(StringUtils.isNotBlank(weixinCode)){//传参code给前台页面
                    // For example, code abc turns the start page into index.html?code=abc.
                    loadUrl = loadUrl+"?code="+weixinCode;
                }
                super.loadUrl(loadUrl);
            }
             
        }
        // Registered whether or not the device was online, so a later connectivity broadcast can
        // replace the error page.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册
        networkReceiver = new NetworkReceiver();
        this.registerReceiver(networkReceiver, filter);
        
            // Push debug logging follows the build's DEBUG flag; registration uses the application
            // context rather than the activity.
            XGPushConfig.enableDebug(this, BuildConfig.DEBUG);// 如果应用调试，将第二个参数设置为“BuildConfig.DEBUG”
            XGPushManager.registerPush(getApplicationContext());
    }
    
    /**
     * True only when an active network exists and reports connected; no active network gives null
     * and so false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    
    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is registered there on every path.
        this.unregisterReceiver(networkReceiver);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        
    }
    
    /**
     * An inner class so it can read the activity's flags and URLs and call its loadUrl.
     */
    public class NetworkReceiver extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressWarnings("deprecation")
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            // As in isOnline, the active network must also be connected.
            if (networkInfo != null && networkInfo.isConnected())
            {
                // Unlike onCreate, which skips a blank notification URL, this only checks for
                // null. Clearing the flag afterwards stops later connectivity broadcasts from
                // reloading the page again.
                if (showErrorPage)
                {
                    Toast.makeText(getApplicationContext(), "网络恢复正在重新加载..", Toast.LENGTH_LONG).show();
                    if(notificationDetailUrl!=null){
                        loadUrl(notificationDetailUrl);
                    }else{
                        loadUrl(loadUrl);
                    }
                    showErrorPage = false;
                    hasNetwork = true;
                }
            }
        }
    }
    

}
