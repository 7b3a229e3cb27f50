/*
 * Reads aloud the text typed into a field using the platform TextToSpeech engine set to Chinese.
 * The engine is created in onCreate and initialises asynchronously, reporting back through a
 * listener. The speak button queues the current text, and onDestroy shuts the engine down.
 */
package com.cyronix.home;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

public class TTSActivity extends Activity {
    
    EditText editText;
    Button speech;
    TextToSpeech tts;
    
    Button record;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        tts = new TextToSpeech(this.getApplicationContext(), new TextToSpeech.OnInitListener(){

            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The language is set only after a successful init.
                    int result = tts.setLanguage(Locale.PRC);//中国
                    // Any of the three availability results is accepted silently; anything else,
                    // such as missing language data, shows a toast.
                    if (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE||result == TextToSpeech.LANG_COUNTRY_AVAILABLE||result == TextToSpeech.LANG_AVAILABLE) {
                    }else{
                        Toast.makeText(TTSActivity.this, "TTS暂时不支持这种语言朗读", Toast.LENGTH_LONG).show();
                    }
                }    
            }
        });

        editText= findViewById(R.id.txtText);
        speech =findViewById(R.id.btnSpeak);

        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_ADD queues the text behind any speech already playing instead of
                // interrupting it.
                tts.speak(editText.getText().toString(),TextToSpeech.QUEUE_ADD, null);
            }
        });
    }
    
    public void onDestroy() {
        if (tts != null) {
            // Shutdown releases the engine before the activity is torn down.
            tts.shutdown();
        }
        super.onDestroy();
    }
}
