package com.meltaria.roamaside.im.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meltaria.roamaside.TribMService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's service start: a startService of TribMService reaches ImHost's service as the system
 * delivers it, on the main thread after the call. Robolectric alone only records the start.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ImContextShadow extends ShadowContextImpl {

	private static int startId;

	@Implementation
	@Override
	protected ComponentName startService(final Intent intent) {
		ComponentName name = super.startService(intent);
		if (ImHost.service != null && intent.getComponent() != null
				&& TribMService.class.getName().equals(intent.getComponent().getClassName())) {
			new Handler(Looper.getMainLooper()).post(() -> {
				if (ImHost.service != null) {
					ImHost.service.withIntent(intent).startCommand(0, ++startId);
				}
			});
		}
		return name;
	}
}
