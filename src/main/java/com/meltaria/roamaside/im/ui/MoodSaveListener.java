package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.view.View;

/**
 * Click handler for the ChangeStatus OK button; clicks on other views are ignored. It saves the
 * mood text and status, then closes the screen.
 */
final class MoodSaveListener implements View.OnClickListener {
    /** The ChangeStatus instance we belong to. */
    final ChangeStatus status;

    /**
     * Constructs a new {@link MoodSaveListener} and associates it with the
     * given {@link ChangeStatus} activity.
     * 
     * @param status
     *            The activity to associate with this listener.
     */
    MoodSaveListener(ChangeStatus status) {
	this.status = status;
    }

    @Override
    public final void onClick(View v) {
	logVerbose("ChangeStatus", "onClick()");
	if (v == this.status.okButton) {
	    final String statusMsg = this.status.moodMessage.getText()
		    .toString();
	    final int newStatus = this.status.getStatusForService(
		    (String) this.status.statusSpinner
			    .getSelectedItem());

	    // Save status and mood msg in shared props.
	    SharedPreferences.Editor editor = this.status.preferences.edit();
	    editor.putString("im_last_mood", statusMsg);
	    logVerbose("ChangeStatus", "saving mood to "
		    + statusMsg);

	    // Save presence to service and save it in prefs.
	    try {
		this.status.imService.getConnection().setStatus(newStatus,
			statusMsg.toString());

		// The spinner position is stored, not the status code, so a saved value stays meaningful
		// only while the spinner's item order is unchanged.
		int sign = this.status.statusSpinner
			.getSelectedItemPosition();
		logVerbose("ChangeStatus", "saving mood to "
			+ Integer.toString(sign));
		// This is skipped when the service call throws, so the old saved status remains while the
		// new mood text is still written.
		editor.putInt("im_last_status", sign);
	    } catch (RemoteException e) {
		logVerbose("ChangeStatus", "can't save presence");
	    }

	    // Commit runs on both paths, so the mood message is kept even if changing presence fails.
	    editor.commit();

	    this.status.finish();
	}
    }
}
