/*
 * Shows, in a borderless centred window, the "msg" extra text that GcmIntentService attaches to a
 * notification tap, and closes when OK is pressed.
 */
package com.calvavel.airtelconnect.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calvavel.airtelconnect.R;

public class ActivityPushNotificationClicked extends Activity {
    TextView tv_push_content;
    Button btnOk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activity_push_notification_clicked);
        // A transparent window background leaves only the layout itself showing, centred on screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        tv_push_content = (TextView) findViewById(R.id.tv_push_content);
        btnOk = (Button) findViewById(R.id.buttonOk);
        Intent intent= getIntent();
        // The text comes from the "msg" extra set by GcmIntentService on the notification's
        // intent.
        String message=intent.getStringExtra("msg");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity is the only way this screen closes other than Back.
                finish();
            }
        });
        tv_push_content.setText(message);
    }
    
}
