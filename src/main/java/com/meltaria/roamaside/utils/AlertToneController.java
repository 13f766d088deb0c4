package com.meltaria.roamaside.utils;

import android.app.Activity;
import android.media.ToneGenerator;

import java.util.Timer;

/**
 * Holds the state used to play feedback tones.
 */
public final class AlertToneController {
  /* Settings associated with the playing of the tones. */
  public final SettingsInitializer preferences;

  /* Tone generator responsible for playing the tone. */
  public ToneGenerator toneGenerator = null;

  /* For thread safety. */
  public final Object toneLock = new Object();

  /** 
   * The activity this controller was created for.
   */
  public final Activity activity;

  /* Audio stream the tones play on. */
  public final int toneStream;

  /* Timer used to stop a playing tone. */
  public Timer toneTimer = null;

  /* Keep tracks of the number of short tones to be played. */
  public int pulseCount;

  /* To indicate if a tone is currently active. */
  public boolean toneActive = false;

  /* To indicate if this instance of the {@link AlertToneController} does play sound. */
  public boolean toneEnabled;

  /* true when the volume keys must not be pointed at toneStream. */
  public boolean volumeStreamFixed = false;

  /* Ringer mode of the phone when the in-call screen started. */
  public int ringerMode;

  /**
   * Constructor.
   * @param atyActivity - The owning activity.
   */
  public AlertToneController(Activity atyActivity) {
    activity = atyActivity;

    // Every controller starts enabled, playing on stream 0 (the voice call stream).
    toneEnabled = true;    
    toneStream = 0;

    preferences = new SettingsInitializer(atyActivity);
  }
}
