package com.obrenex.startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.database.DateSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void startFillsCountryTableAndGetStartedOpensEntryChooser() throws Exception {
        Activity splash = TestApp.launchFromManifest();
        assertTrue(splash instanceof SplashScreen);
        DateSet countries = new DateSet(splash);
        TestApp.waitFor(() -> !countries.COUNTRY().isEmpty());
        assertTrue(countries.getState(countries.COUNTRYID().get(0)).size() > 0);

        splash.findViewById(R.id.ln_get_started_btn).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Switch_Screen.class.getName(), next.getComponent().getClassName());
    }
}
