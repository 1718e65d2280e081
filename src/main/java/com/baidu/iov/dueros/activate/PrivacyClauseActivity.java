/*
 * Shows either the privacy clause or the terms of service, chosen by the "event" string extra. The
 * back icon just closes the screen. The agree button passes the same event string to
 * ActivateNotifier's observers and then closes, which lets the opening screen learn which document
 * was accepted.
 */
package com.baidu.iov.dueros.activate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PrivacyClauseActivity extends AppCompatActivity {
    private ImageView backIcon;
    private TextView titleText;
    private TextView agreeButton;
    private TextView messageText;
    private String event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacyclause);
        // If the extra is null or unrecognised, setMessages leaves the title and message as the
        // layout defines them.
        event = getIntent().getStringExtra("event");
        initViews();
        setMessages();
        setListeners();
    }

    private void setMessages() {
        if ("privacy_clause".equals(event)) {
            titleText.setText(R.string.dialog_privacy_message);
            // The bottom padding depends on the document shown: 280 px for the privacy text and
            // 180 px for the service text.
            messageText.setPadding(0, 0, 0, 280);
            messageText.setText(R.string.privacy_message);
        } else if ("terms_of_service".equals(event)) {
            titleText.setText(R.string.dialog_service_message);
            messageText.setPadding(0, 0, 0, 180);
            messageText.setText(R.string.service_message);
        }
    }

    private void initViews() {
        backIcon = findViewById(R.id.rl_topbar_back_icon);
        titleText = findViewById(R.id.tv_topbar_title);
        agreeButton = findViewById(R.id.agreeProtocal);
        messageText = findViewById(R.id.tv_messages);
    }

    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrivacyClauseDialog registers itself as an observer and ticks the matching
                // checkbox in onChanged when this event arrives.
                ActivateNotifier.getInstance().notifyObservers(event);
                finish();
            }
        });
    }
}
