/*
 * Timer task that stops the controller's current tone when it fires.
 */
package com.meltaria.roamaside.utils;

import java.util.TimerTask;

/**
 * Timer task to stop the tone currently being played.
 */
public final class ToneStopTask extends TimerTask {
	
  final AlertToneController controller;

  public ToneStopTask(AlertToneController ctrl) {
    this.controller = ctrl;
  }
  
  @Override
  public final void run() {
    // The null check under toneLock skips stopping when no generator exists.
    synchronized(controller.toneLock) {
      if (controller.toneGenerator != null) {
        controller.toneGenerator.stopTone();
      }
    }
  }
}
