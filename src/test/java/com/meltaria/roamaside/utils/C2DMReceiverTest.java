/*
 * Robolectric tests of the push path, each run after setUp has started TestHost, built AppConfig
 * and committed bob's credentials. The first test stores a registration id from a REGISTRATION
 * broadcast and has the server send an SMS to BOB. It polls for the resulting push and replays it
 * as a RECEIVE broadcast. It then follows the notification's tap through NotificationReceiver into
 * SMSChat, which must show the message and clear the notification. The other tests deliver
 * hand-built RECEIVE intents and check which push notification 1 opens, and that a push from the
 * contact named in "inchatwith" starts the chat without notifying.
 */
package com.meltaria.roamaside.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.sms.NotificationReceiver;
import com.meltaria.roamaside.sms.SMSChat;
import com.meltaria.roamaside.sms.SMSChatTest;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;

import backend.Sms;

/** The push: the registration id handed to the server, and a pushed SMS leading to its chat. */
@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

    /**
     * ALICE is the number the server reports as "fromno" for a message sent by user "alice". BOB
     * is the number that message is sent to.
     */
    private static final String ALICE = "15145550100";
    private static final String BOB = "33612345678";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.start();
        new AppConfig(); // as the start's first screen does
        // commit writes synchronously, so the credentials are stored before any broadcast in the
        // test is delivered.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "bob")
                .putString("password", "password").commit();
    }

    /** Delivers the intent to the manifest's receivers, as Google's service does. */
    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling it runs the receivers, so
        // checks made after deliver see their effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushOutsideTheChatPostsANotificationThatLeadsToTheChat() throws Exception {
        // The nanoTime suffix gives each run its own registration id, so takePushes(key) only
        // returns pushes addressed to this run's id.
        String key = "device-bob-" + System.nanoTime();
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", key));
        assertEquals(key, PreferenceManager.getDefaultSharedPreferences(app).getString("c2dmkey", ""));

        // alice writes to bob's number: the server pushes it to the id bob's device handed over
        List<Map<String, String>> pushes = null;
        // Polls every 100 ms for up to 10 seconds. The condition holds on entry, so at least one
        // send happens. If no push arrives in time, the get(0) below throws and the test fails.
        for (long end = System.currentTimeMillis() + 10000; (pushes == null || pushes.isEmpty())
                && System.currentTimeMillis() < end; Thread.sleep(100)) {
            // The send is repeated on each pass, so several pushes may be queued; only the first
            // is used.
            ValidateApiRequests.sendSms(AppConfig.apiBaseUrl, "", AppConfig.appName, AppConfig.serviceSecret,
                    "alice", "5f4dcc3b5aa765d61d8327deb882cf99", "CA", BOB, "FR", "Dinner at 8?", "");
            pushes = Sms.takePushes(key);
        }
        Map<String, String> push = pushes.get(0);
        assertEquals(ALICE, push.get("fromno"));

        // "inchatwith" names no sender, so the receiver posts a notification instead of bringing a
        // chat forward.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("inchatwith", "nobody").commit();
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Each field of the server's push becomes a string extra, making the broadcast match what
        // the push service would deliver.
        for (Map.Entry<String, String> extra : push.entrySet()) {
            receive.putExtra(extra.getKey(), extra.getValue());
        }
        deliver(receive);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1);
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent, that is,
        // what a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tap.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its popup text and its
        // started chat already exist when checked.
        NotificationReceiver receiver = Robolectric.buildActivity(NotificationReceiver.class, tap).setup().get();
        assertTrue(((TextView) receiver.findViewById(R.id.popuptoast)).getText().toString().contains("Dinner at 8?"));
        Intent chat = shadowOf(receiver).getNextStartedActivity();
        assertEquals(SMSChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(ALICE, chat.getStringExtra("ctcnumber"));

        // the chat, with a number bob has no contact for, fetches the message and clears the notification
        final SMSChat opened = Robolectric.buildActivity(SMSChat.class, chat).setup().get();
        // The chat fetches the message and clears the notification asynchronously, so the test
        // waits for notification 1 to disappear before reading the list.
        SMSChatTest.await(() -> shadowOf(notifications).getNotification(1) == null);
        ListView list = (ListView) opened.findViewById(R.id.sms_messages);
        // The adapter's last row is the newest message; its chatrowmsg_b view holds the message
        // text.
        View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Dinner at 8?", ((TextView) last.findViewById(R.id.chatrowmsg_b)).getText().toString());
    }

    @Test
    public void aSecondPushOpensItsOwnMessage() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("inchatwith", "nobody").commit();
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msgtype", "smsmsg")
                .putExtra("fromno", ALICE).putExtra("zemsg", "First"));
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msgtype", "smsmsg")
                .putExtra("fromno", BOB).putExtra("zemsg", "Second"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(BOB, tap.getStringExtra("fromno"));
        assertEquals("Second", tap.getStringExtra("message"));
    }

    @Test
    public void pushFromTheOpenChatsContactBringsTheChatForward() {
        // the device's notification tone, which the receiver plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // The push comes from the contact named in "inchatwith", so the receiver starts the chat
        // directly.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("inchatwith", ALICE).commit();
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msgtype", "smsmsg")
                .putExtra("fromno", ALICE).putExtra("zemsg", "On%20my%20way"));

        // The chat is started from the application context, so it is read from the application's
        // shadow rather than an activity's.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(SMSChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(ALICE, chat.getStringExtra("ctcnumber"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Bringing the chat forward must not also post notification 1.
        assertNull(shadowOf(notifications).getNotification(1));
    }
}
