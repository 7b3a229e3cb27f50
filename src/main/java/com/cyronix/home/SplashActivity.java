/*
 * Builds year-month-day keys for today and tomorrow. It starts a SplashHttpTask for tomorrow's
 * image, then asks SplashManager for an image stored under today's key. A nested Runnable, posted
 * after a fixed delay, moves on to the home activity.
 */
package com.cyronix.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.cyronix.home.domain.SplashImage;
import com.cyronix.home.manager.SplashManager;
import com.cyronix.home.tools.SplashHttpTask;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows today's cached splash image or the bundled one, prefetches tomorrow's, then opens
 * CyronixHomeActivity.
 */
public class SplashActivity extends Activity
{
    /**
     * Base address the dated image paths are appended to.
     */
    private String imageUrl="http://splash-host.example";
    
    /**
     * Schema version passed to SplashManager when opening its store.
     */
    public static final int dbversion = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //明天加载
        Calendar c = Calendar.getInstance();
        c.setTime(new Date()); // 设置为当前系统时间
        c.add(Calendar.DATE, 1); // 日期加1天
        String tomorrowDate = c.get(Calendar.YEAR) + "";
        // Month and day are zero-padded to two digits after the four-digit year, e.g. month 3
        // becomes 03 and day 15 stays 15, giving an eight-character key.
        tomorrowDate += (c.get(Calendar.MONTH) + 1) < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : (c.get(Calendar.MONTH) + 1);
        tomorrowDate += (c.get(Calendar.DATE) < 10) ? "0" + c.get(Calendar.DATE) : c.get(Calendar.DATE);
        String path = imageUrl+"/apk/images/"+tomorrowDate+".png";
        // The task gets tomorrow's key along with the image path, so a later launch can look the
        // image up by date.
        SplashHttpTask  task = new SplashHttpTask(this.getApplicationContext(),tomorrowDate);
        task.execute(new String[] { path });
        
        this.setContentView(R.layout.splash);
        ImageView imageView = findViewById(R.id.splash_image);
        
        SplashManager manager = SplashManager.getInstance(this.getApplicationContext(),dbversion);
        //加载启动页面
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date()); // 设置为当前系统时间
        String todayDate = calendar.get(Calendar.YEAR) + "";
        todayDate += (calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1);
        todayDate += (calendar.get(Calendar.DATE) < 10) ? "0" + calendar.get(Calendar.DATE) : calendar.get(Calendar.DATE);
        // The key is built the same way as tomorrowDate so keys stored for tomorrow match today's
        // lookup on the next day.
        SplashImage splashImage = manager.findBydate(todayDate);
        if(splashImage!=null){
            // Stored bytes are decoded into a Drawable; with no stored image the bundled splash is
            // used as the background instead.
            Drawable bitmapDrawable = Drawable.createFromStream(new ByteArrayInputStream(splashImage.getImg()), "img");
            imageView.setImageDrawable(bitmapDrawable);
        }else{
            imageView.setBackgroundResource(R.drawable.splash);
        }
        Handler handler = new Handler();
        // After 2000 ms on the main thread the runnable opens the home activity and finishes this
        // one, so Back does not return to the splash.
        handler.postDelayed(new splashhandler(), 2000);
    }

    class splashhandler implements Runnable
    {
        public void run()
        {
            Intent mainIntent = new Intent(SplashActivity.this.getApplication(), CyronixHomeActivity.class);
            SplashActivity.this.startActivity(mainIntent);
            SplashActivity.this.finish();
        }
    }

}
