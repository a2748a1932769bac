/*
 * Shows a full-size photo that arrives through the static Constants.imageHolder rather than
 * through the intent: the Base64 text is decoded to bytes, and the bytes to a bitmap on the photo
 * view.
 */
package com.calvavel.airtelconnect.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.calvavel.airtelconnect.R;
import com.calvavel.airtelconnect.utils.Constants;

/**
 * Shows the photo that ActivityHome left in Constants.imageHolder as Base64 of a PNG.
 */
public class ShowPhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		// decodeByteArray returns null for bytes that are not an image, which leaves the view
		// blank.
		byte[] b = Base64.decode(Constants.imageHolder, Base64.DEFAULT);
		((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory
				.decodeByteArray(b, 0, b.length));
	}

}
