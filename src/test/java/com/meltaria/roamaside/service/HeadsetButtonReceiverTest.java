package com.meltaria.roamaside.service;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsip_inv_state;
import org.pjsip.pjsua.pjsua;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Tests the headset hook button against SipService as SipHost starts it. A test waits until
 * alice's account registers with status 200, then sets up a call. It sends a media-button
 * broadcast carrying a hook key-down and polls the call's state. A press during a confirmed call
 * ends it, and a press while a call is incoming answers it. tearDown destroys the service and
 * waits for the app's threads to end, so none reaches the next test.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetButtonReceiverTest {

    private ServiceController<SipService> controller;

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        SipHost.settle();
    }

    /**
     * Sends an ordered broadcast whose KeyEvent has the given action for KEYCODE_HEADSETHOOK; only
     * ACTION_DOWN is used here.
     */
    private static void press(int action) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
    }

    @Test
    public void hookPressEndsTheCallInProgress() throws Exception {
        controller = SipHost.start("yul.service.example");
        final SipService service = controller.get();
        SipHost.waitFor(() -> service.getSipProfileState(0).getStatusCode() == 200);
        // The outgoing call must reach CONFIRMED before the press, so the press is taken as
        // hanging up rather than answering.
        service.makeCall("5145551234-17_known-device", 0);
        SipHost.waitFor(() -> service.getCalls().length == 1
                && service.getCalls()[0].getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);

        press(KeyEvent.ACTION_DOWN);
        SipHost.waitFor(() -> service.getCalls()[0].getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    @Test
    public void hookPressAnswersTheRingingCall() throws Exception {
        controller = SipHost.start("yul.service.example");
        final SipService service = controller.get();
        SipHost.waitFor(() -> service.getSipProfileState(0).getStatusCode() == 200);
        // An incoming call arrives on account 0 from this caller, and the service lists it as its
        // single call in state INCOMING.
        pjsua.incoming_call(0, "sip:5145559876@yul.service.example");
        SipHost.waitFor(() -> service.getCalls().length == 1
                && service.getCalls()[0].getState() == pjsip_inv_state.PJSIP_INV_STATE_INCOMING);

        press(KeyEvent.ACTION_DOWN);
        SipHost.waitFor(() -> service.getCalls()[0].getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
    }
}
