/*
 * Runnable posted by NetworkWarmupThread that chooses the screen after the splash. When offline,
 * it shows red no-network text and stays. A returning user goes to Main. On a first launch it asks
 * LoginManager for device info, then opens LoginPrepo with nickname, email and country, or Welcome
 * otherwise.
 */
package com.meltaria.roamaside.splash;

import android.content.Intent;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.service.LoginManager;
import com.meltaria.roamaside.ui.LoginPrepo;
import com.meltaria.roamaside.ui.Main;
import com.meltaria.roamaside.ui.Welcome;

final class StartupRunnable implements Runnable
{
	final Splash splash;
	
    StartupRunnable(Splash splash)
    {
        super();
        this.splash = splash;
    }
    @Override
	public final void run()
    {
        if (splash.online)
        {
        	if(splash.launches != 0)
        	{
                Intent intent = new Intent(splash, Main.class);
                splash.startActivity(intent);
                splash.finish();
        	}
        	else
        	{
        		Intent intent;
        		String[] deviceinfo = new LoginManager(splash).getDeviceInfo();
        		// A status of 9000 is handled like being offline: the red no-network text is shown
        		// and the splash stays open.
        		if(!deviceinfo[0].equals("9000"))
        		{

        			/*
        			 * deviceinfo[0] = status
        			 * deviceinfo[1] = nickname
        			 * deviceinfo[2] = email
        			 */
        			String mail = "";
        			// LoginPrepo is chosen only when the status is 0 and a nickname is present
        			// that is not the text null. For example, status 0 with a nickname opens
        			// LoginPrepo, while status 1 opens Welcome.
        			if(deviceinfo != null && 
        					deviceinfo[1] != null && !((deviceinfo[1]).equals("null")) && (deviceinfo[0]).equals("0"))
        			{
        				// A null email is passed on as the empty string.
        				if(deviceinfo[2] != null) {
        					mail = deviceinfo[2]; }

        				intent = new Intent(splash, LoginPrepo.class);
        				intent.putExtra("nickName", deviceinfo[1]);
        				intent.putExtra("email", mail);
        				intent.putExtra("isocountry", deviceinfo[3]);
        			}
        			else
        			{
        				intent = new Intent(splash, Welcome.class);
        			}
        			splash.startActivity(intent);
        			splash.finish();
        		}
        		else
        		{
        			// 0xffff0000 is opaque red in ARGB.
        			splash.netStatusView.setTextColor(0xffff0000);
					splash.netStatusView.setText(R.string.nonet); // set color & text
				}    
        	}
        }
        else
        {
        	splash.netStatusView.setTextColor(0xffff0000);
			splash.netStatusView.setText(R.string.nonet); // set color & text
        }
    }
}
