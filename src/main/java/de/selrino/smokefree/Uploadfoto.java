/*
 * Opens the system image picker as soon as it is created. It shrinks the chosen photo so its
 * longer side is at most 300 pixels, then stores it JPEG-compressed and Base64-encoded in the
 * private file fotoSave. Afterwards it returns to Community, whether or not a photo was chosen or
 * saved.
 */
package de.selrino.smokefree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Uploadfoto extends Activity {

	/**
	 * Request code that lets onActivityResult recognise the answer of this picker.
	 */
	static final int FOTO_WAHL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent fotoWahl = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(fotoWahl, FOTO_WAHL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FOTO_WAHL && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bild = BitmapFactory.decodeStream(in);
				in.close();
				// Verkleinern, damit das Foto klein genug zum Senden bleibt
				float faktor = 300f / Math.max(bild.getWidth(), bild.getHeight());
				if (faktor < 1) {
					bild = Bitmap.createScaledBitmap(bild, (int) (bild.getWidth() * faktor), (int) (bild.getHeight() * faktor), true);
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bild.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

				String FILENAME = "fotoSave";
				FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
				// NO_WRAP keeps the Base64 text on a single line without line breaks.
				fos.write(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP).getBytes());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached on cancel and on failure too, so the user always lands back on Community.
		Intent communityScreen = new Intent(getApplicationContext(), Community.class);
		startActivity(communityScreen);
		finish();
	}
}
