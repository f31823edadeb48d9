package com.caltenix.activity;

import static org.junit.Assert.assertEquals;

import com.caltenix.AppHarness;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunGoesFromTheLauncherThroughIntroToTheAccountScreenAndAsksForTheClientType() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.launch();
            assertEquals(Arrays.asList("TaskRootActivity", "IntroActivity", "AccountActivity", "LaunchModeActivity"),
                    app.screenNames());
        }
    }
}
