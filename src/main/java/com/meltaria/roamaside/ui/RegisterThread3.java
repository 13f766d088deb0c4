/*
 * Background thread that sends the registration request with the username, password, email and
 * country stored on Register, then sends empty message 0 to Register's message handler.
 */
package com.meltaria.roamaside.ui;

import com.meltaria.roamaside.toolbox.AppLogger;

final class RegisterThread3 extends Thread {
    final Register register;

    RegisterThread3(Register register) {
        this.register = register;
    }

    @Override
    public final void run() {
        // Any exception ends the run; the handler message is still sent.
        try {
            AppLogger.logDebug(Register.logTag, "Trying to register the user");
            int[] returns = register.serviceConnector.registerUser("register", register.username, register.password, register.email, register.countryIso);
            // The first result is the error code; only when it equals 1 is the second element read
            // as the retry count.
            register.errorCode = returns[0];
            if (register.errorCode == 1)
                register.retryCount = returns[1];
            AppLogger.logDebug(Register.logTag, "register: "+Integer.toString(register.errorCode));
            register.messageHandler.sendEmptyMessage(0);
        } catch (Exception exception) {
            register.messageHandler.sendEmptyMessage(0);
        }
    }
}
