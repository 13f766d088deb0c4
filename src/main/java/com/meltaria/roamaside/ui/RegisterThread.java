package com.meltaria.roamaside.ui;

import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Runs the new-device registration request on a background thread. It reads the nickname,
 * password, e-mail and country saved on the activity, calls the activity's service with the
 * "login" action, stores the first result element in pendingCode, and then posts an empty message
 * to the activity's handler, which reads pendingCode.
 */
final class RegisterThread extends Thread {
   final LoginNewDevice activity;

   RegisterThread(LoginNewDevice activity) {
      super();
      this.activity = activity;
   }

   public final void run() {
      try {
         AppLogger.logDebug(LoginNewDevice.TAG, "Trying to register the user");
         LoginNewDevice loginActivity = this.activity;
         String nickname = this.activity.savedNickname;
         String password = this.activity.savedPassword;
         String email = this.activity.savedEmail;
         String country = this.activity.isoCountry;
         int[] result = loginActivity.service.registerUser("login", nickname, password, email, country);
         // This must be written before the message is sent, because the handler uses this field
         // rather than the message contents.
         loginActivity.pendingCode = result[0];
         StringBuilder builder = new StringBuilder("register: ");
         String code = Integer.toString(this.activity.pendingCode);
         String logLine = builder.append(code).toString();
         AppLogger.logDebug(LoginNewDevice.TAG, logLine);
         this.activity.handler.sendEmptyMessage(0);
      } catch (Exception e) {
         // On any exception the message is still sent so the waiting side is notified. In that
         // case pendingCode keeps whatever value it held before.
         this.activity.handler.sendEmptyMessage(0);
      }
   }
}
