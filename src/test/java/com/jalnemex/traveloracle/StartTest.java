/*
 * Checks what the first screen does at start: with no stored login WelcomeActivity shows both the
 * login and signup buttons, and with a login stored beforehand the app moves on past
 * WelcomeActivity to SplashDownloadActivity.
 */
package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void freshStartShowsLoginAndSignup() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        // Asserting that the button exists first makes a missing view fail as an assertion instead
        // of a NullPointerException on getVisibility.
        assertNotNull(welcome.findViewById(R.id.loginButton));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.loginButton).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.signupButton).getVisibility());
    }

    @Test
    public void storedLoginReLogsInAndOpensTheDownloadScreen() {
        storeLogin("anna.traveller@example.com", "Travel2024!");
        start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        follow(SplashDownloadActivity.class);
    }
}
