package com.evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evbeto.activity.HomePageActivity;
import com.evbeto.activity.MainActivity;
import com.evbeto.activity.SplashSignIn;
import com.evbeto.service.ChatBackgroundService;
import com.evbeto.service.Checkuserstatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 2: the launcher routes by the stored registration and starts the background services. */
@RunWith(TestSupport.Runner.class)
public class LaunchTest {

    Application app = RuntimeEnvironment.getApplication();

    Activity launch() {
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    @Test
    public void withoutUserOpensSignInAndStartsServices() {
        Activity home = launch();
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
}
