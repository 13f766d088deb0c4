/*
 * Click handler that sets both the speaker and microphone bars of Volumes back to 50.
 */
package com.meltaria.roamaside.widgets;

import android.view.View;

final class VolumeResetListener implements View.OnClickListener {
	final Volumes volumes;
	
	VolumeResetListener(Volumes volume) {
		volumes = volume;
	}
	
	@Override
	public final void onClick(View view) {
		volumes.speakerBar.setProgress(50);
		volumes.microphoneBar.setProgress(50);
	}
}
