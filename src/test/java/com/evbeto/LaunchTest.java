/*
 * Checks where the launch activity sends the user and which services it starts, by building
 * HomePageActivity through its lifecycle and reading the intents Robolectric recorded on the
 * application. The sign-in state comes from TestSupport.signIn, and the third test also reshapes
 * the on-device database before launching.
 */
package com.evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.evbeto.activity.HomePageActivity;
import com.evbeto.activity.MainActivity;
import com.evbeto.activity.SplashSignIn;
import com.evbeto.database.AsSqlLite;
import com.evbeto.service.ChatBackgroundService;
import com.evbeto.service.Checkuserstatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes by the stored registration and starts the background services. */
@RunWith(TestSupport.Runner.class)
public class LaunchTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through to resumed, so its routing and service starts have run
     * before a test reads the recorded intents.
     */
    Activity launch() {
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    @Test
    public void withoutUserOpensSignInAndStartsServices() {
        Activity home = launch();
        // Each getNext call removes the oldest recorded intent, so the services below must have
        // been started in this order: the status checker first, then the chat service.
        assertEquals(SplashSignIn.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(Checkuserstatus.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent chat = shadowOf(app).getNextStartedService();
        assertEquals(ChatBackgroundService.class.getName(), chat.getComponent().getClassName());
        assertEquals("android.intent.action.SYNC", chat.getAction());
    }

    @Test
    public void signedInUserOpensMain() {
        TestSupport.signIn(TestSupport.backend(), "9876500100", "Kiran Das");
        launch();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensMainAfterUpgradeFromAnOlderSchemaWithChatTables() {
        TestSupport.signIn(TestSupport.backend(), "9876500100", "Kiran Das");
        // Opens the app's own database file by name and drops two tables that the assertions below
        // write to; AppliedJobTB is dropped only if it is present.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("Evbeto.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("drop table chatdeliveryTB");
        old.execSQL("drop table UserFcmIdTB");
        old.execSQL("drop table if exists AppliedJobTB");
        // Lowering the stored version to 5 makes the file look as an older schema left it; the
        // inserts after launch only succeed if reopening it recreated the dropped tables.
        old.setVersion(5);
        old.close();
        launch();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A fresh helper on the reopened file; an FCM id written for user 101 must read back
        // unchanged.
        AsSqlLite sql = new AsSqlLite(app);
        sql.insUserFcmIdTB("101", "fcm-recruiter-1");
        assertEquals("fcm-recruiter-1", sql.GetUserFcmId("101"));
        sql.inschatdeliveryTB("c1", "1", "101", "2026-12-16 10:00:00", 2, 0, 0);
        // The delivery row just inserted has to be reported as pending, which needs the recreated
        // chatdeliveryTB to be readable.
        assertTrue(sql.chceckpendingchatsDelivery());
    }
}
