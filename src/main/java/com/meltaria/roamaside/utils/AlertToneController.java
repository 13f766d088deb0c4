package com.meltaria.roamaside.utils;

import android.app.Activity;
import android.media.ToneGenerator;

import java.util.Timer;

/**
 * Holds the state used to play feedback tones.
 */
public final class AlertToneController {
  /* Settings associated with the playing of the tones. */
  public final SettingsInitializer toneSession;

  /* Tone generator responsible for playing the tone. */
  public ToneGenerator toneGenerator = null;

  /* For thread safety. */
  public final Object lock = new Object();

  /** 
   * The activity this controller was created for.
   */
  public final Activity activity;

  /* To specify the duration of the tone. */
  public final int duration;

  /* Timer used to stop a playing tone. */
  public Timer timer = null;

  /* Keep tracks of the number of short tones to be played. */
  public int pulseCount;

  /* To indicate if a tone is currently active. */
  public boolean toneActive = false;

  /* To indicate if this instance of the {@link AlertToneController} does play sound. */
  public final boolean enabled;

  /**
   * Constructor.
   * @param atyActivity - The owning activity.
   */
  public AlertToneController(Activity atyActivity) {
    activity = atyActivity;

    // Every controller built here is enabled and has a zero duration. Both fields are final, so
    // they cannot change later.
    enabled = true;    
    duration = 0;

    toneSession = new SettingsInitializer(atyActivity);
  }
}
