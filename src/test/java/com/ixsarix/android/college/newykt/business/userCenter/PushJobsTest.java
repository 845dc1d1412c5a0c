/*
 * Feeds push broadcast intents straight into MyReceiver.onReceive and inspects, through
 * Robolectric shadows, the notifications posted and the activities started. The first test follows
 * one message from its notification to the page its url names, then sends an opened event with no
 * url, which ends on the message list. The second starts the study timer service first, then
 * checks that the message still gets its own notification on a high-importance channel, beside the
 * timer's.
 */
package com.ixsarix.android.college.newykt.business.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.activity.MessageListActivity;
import com.ixsarix.android.college.service.MyReceiver;
import com.ixsarix.android.college.service.TimerNewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job F42: a push message becomes a notification; opening it shows the page it names, or the message list. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    @Test
    public void aPushMessageIsNotifiedAndOpensItsPageOrTheMessageList() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra is JSON; its url key is what the opened notification must pass on to
        // BannerWebActivity.
        Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.TITLE", "\u8003\u8bd5\u901a\u77e5")
                .putExtra("cn.jpush.android.MESSAGE", "\u660e\u5929\u8003\u8bd5")
                .putExtra("cn.jpush.android.EXTRA", "{\"url\":\"https://app.example/notice/1\"}");
        new MyReceiver().onReceive(app, message);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric gives each test a fresh environment, so the first notification is this
        // message's.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("\u8003\u8bd5\u901a\u77e5", shadowOf(n).getContentTitle().toString());

        assertTrue(shadowOf(n.contentIntent).isImmutable()); // required from Android 12 (targetSdk 34)
        // getSavedIntent returns the intent wrapped by the PendingIntent. Handing it back to the
        // receiver plays the user's tap without sending the PendingIntent.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        new MyReceiver().onReceive(app, opened);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://app.example/notice/1", page.getStringExtra("url"));

        // An opened event whose extra has no url falls back to MessageListActivity.
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{}"));
        assertEquals(MessageListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushMessageWhileTheStudyTimerRunsStillAlerts() {
        Application app = RuntimeEnvironment.getApplication();
        // startCommand is called with flags 0 and start id 1, so the service posts its own
        // notification before the message arrives.
        ServiceController<TimerNewService> timer = Robolectric.buildService(TimerNewService.class,
                new Intent().putExtra("objectId", "ct2").putExtra("objectType", 1)).create().startCommand(0, 1);     // a lesson's timer, on its own quiet channel
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.TITLE", "\u8003\u8bd5\u901a\u77e5")
                .putExtra("cn.jpush.android.MESSAGE", "\u660e\u5929\u8003\u8bd5")
                .putExtra("cn.jpush.android.EXTRA", "{}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Filters by title because the timer's notification is in the same list; only the
        // message's channel must be high importance.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("\u8003\u8bd5\u901a\u77e5".equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(n.getChannelId()).getImportance());
            }
        }
        // Exactly two: the message did not replace or merge with the timer's notification.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());     // the timer's and the message's
        app.sendBroadcast(new Intent("com.ixsarix.android.time_isstart"));     // as the lesson screen does on leaving
        // Runs the broadcast on the main looper before destroy, so the service sees it while still
        // created.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        timer.destroy();
    }
}
