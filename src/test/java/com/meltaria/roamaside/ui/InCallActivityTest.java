/*
 * Tests InCallActivity against a running SipService. registered() builds AppConfig, starts the
 * test host with a prepaid balance for alice, and registers the contacts provider from MainTest.
 * It then starts the SIP service and waits for account 0 to register. Next, the service starts the
 * in-call screen itself, and opened() builds the activity from that intent. The tests then wait,
 * through SipHost.waitFor, for the call state and the button visibility to change together.
 * tearDown destroys the service and lets SipHost settle.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.api.SipCallSession;
import com.meltaria.roamaside.service.SipHost;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.toolbox.DbUpdater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsip_inv_state;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class InCallActivityTest {

    /**
     * The controller is kept so tearDown can destroy the service that registered() started.
     */
    private ServiceController<SipService> controller;

    @After
    public void tearDown() throws Exception {
        // The service is destroyed first, then SipHost.settle runs before the next test.
        controller.destroy();
        SipHost.settle();
    }

    /**
     * This returns the state of the first call, or null while the service holds none, so wait
     * conditions stay false instead of throwing before a call exists.
     */
    private static pjsip_inv_state state(SipService service) {
        SipCallSession[] calls = service.getCalls();
        return calls.length == 0 ? null : calls[0].getState();
    }

    /** The SIP service with alice registered, the backend and the address book as Main has them. */
    private SipService registered() throws Exception {
        // The app's configuration, as Main (under this screen) has it.
        new AppConfig();
        // Alice gets a prepaid balance of 1234, which the first test expects in the local balance
        // table after the call.
        TestHost.start().accounts.get("alice").prepaid = 1234;
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        // The contacts provider is registered under the contacts authority, and the first test
        // waits for the caller name Carl.
        Robolectric.buildContentProvider(MainTest.Contacts.class).create(contacts);
        // The SIP service is started against the yul.service.example host.
        controller = SipHost.start("yul.service.example");
        final SipService service = controller.get();
        // Registration is complete once account 0 reports status code 200.
        SipHost.waitFor(() -> service.getSipProfileState(0).getStatusCode() == 200);
        return service;
    }

    /** The in-call screen that the service opened. */
    private static InCallActivity opened() throws Exception {
        // The service, not the test, starts InCallActivity, so the test waits for that intent on
        // the application and then takes it.
        SipHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), screen.getComponent().getClassName());
        return Robolectric.buildActivity(InCallActivity.class, screen).setup().get();
    }

    @Test
    public void showsTheCallSendsDtmfHangsUpAndCloses() throws Exception {
        final SipService service = registered();
        // This dials from account 0, and the digits 5145551234 are expected to appear in the
        // caller id.
        service.makeCall("5145551234-17_known-device", 0);
        final InCallActivity activity = opened();
        final TextView callerId = (TextView) activity.findViewById(R.id.txt_callerid);
        final View answer = activity.findViewById(R.id.but_answer);
        final TextView name = (TextView) activity.findViewById(R.id.caller_name);
        SipHost.waitFor(() -> callerId.getText().toString().contains("5145551234")
                && name.getText().toString().equals("Carl"));

        // Connected: the keypad opens and sends the pressed key on the call.
        SipHost.waitFor(() -> state(service) == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
                && activity.findViewById(R.id.but_keypad).getVisibility() == View.VISIBLE);
        // On an outgoing call, the answer button stays invisible once the call is confirmed.
        assertEquals(View.INVISIBLE, answer.getVisibility());
        activity.findViewById(R.id.but_keypad).performClick();
        // Pressing 5 and then the d key leaves "5#" as the DTMF sent on the call.
        activity.findViewById(R.id.but_dtmf_5).performClick();
        activity.findViewById(R.id.but_dtmf_d).performClick();
        assertEquals("5#", pjsua.call_get_info(service.getCalls()[0].callId).dtmf_sent);

        // Hanging up disconnects the call and hides the hang-up button.
        activity.findViewById(R.id.but_hangup).performClick();
        SipHost.waitFor(() -> state(service) == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED
                && activity.findViewById(R.id.but_hangup).getVisibility() == View.INVISIBLE);
        // Afterwards the balance is refreshed and the screen closes.
        final DbUpdater db = new DbUpdater(activity);
        // The test waits until the screen is finishing and the prepaid column of the balance table
        // reads 1234, the amount set for alice.
        SipHost.waitFor(() -> activity.isFinishing()
                && "1234".equals(db.queryStringAt("balance", new String[] { "prepaid" }, null, null, null, 0)));
    }

    @Test
    public void anIncomingCallIsAnsweredThenEnded() throws Exception {
        final SipService service = registered();
        // An incoming call arrives on account 0 from a SIP URI whose user part the caller id must
        // show.
        pjsua.incoming_call(0, "sip:5145559876@yul.service.example");
        final InCallActivity activity = opened();
        final TextView callerId = (TextView) activity.findViewById(R.id.txt_callerid);
        final View answer = activity.findViewById(R.id.but_answer);
        SipHost.waitFor(() -> state(service) == pjsip_inv_state.PJSIP_INV_STATE_INCOMING
                && answer.getVisibility() == View.VISIBLE && callerId.getText().toString().contains("5145559876"));

        // Answering confirms the call and hides the answer button again.
        answer.performClick();
        SipHost.waitFor(() -> state(service) == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
                && answer.getVisibility() == View.INVISIBLE);
        activity.findViewById(R.id.but_hangup).performClick();
        SipHost.waitFor(() -> state(service) == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
        // After the hang-up disconnects the call, the screen finishes by itself.
        SipHost.waitFor(activity::isFinishing);
    }
}
