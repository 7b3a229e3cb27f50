/*
 * Tests TTSActivity's speak button and its language check against Robolectric's TextToSpeech
 * shadow. start() builds the activity and then completes engine initialisation by hand, so each
 * test sees the state after onInit. Chinese is spoken only when the shadow engine is told that PRC
 * is available; otherwise initialisation shows the unsupported-language toast.
 */
package com.cyronix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TTSActivityTest {

    @Test
    public void speaksTheTypedTextQueuedInChinese() {
        // Availability must be added before start(), because the language is checked during
        // onInit.
        ShadowTextToSpeech.addLanguageAvailability(Locale.PRC);
        TTSActivity activity = start();
        ((EditText) activity.findViewById(R.id.txtText)).setText("你好");
        activity.findViewById(R.id.btnSpeak).performClick();

        assertEquals("你好", shadowOf(activity.tts).getLastSpokenText());
        // QUEUE_ADD appends the text after anything already queued rather than replacing it.
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(activity.tts).getQueueMode());
        assertEquals(Locale.PRC, shadowOf(activity.tts).getCurrentLanguage());
        // No toast appears, since PRC was reported available before onInit ran.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anEngineWithoutChineseShowsAToast() {
        start();
        // No language was made available, so onInit shows this toast.
        assertEquals("TTS暂时不支持这种语言朗读", ShadowToast.getTextOfLatestToast());
    }

    private static TTSActivity start() {
        TTSActivity activity = Robolectric.buildActivity(TTSActivity.class).setup().get();
        // Robolectric's engine leaves the call that says it is ready to its caller.
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return activity;
    }
}
