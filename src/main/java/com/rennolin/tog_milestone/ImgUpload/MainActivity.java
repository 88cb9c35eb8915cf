/*
 * Lets the user take up to four camera thumbnails and stores each one as Base64 JPEG text in
 * default preferences. Upload returns them joined by commas. Code numbers the slots 0 to 3, while
 * the keys use 1 to 4. freeSlot finds the first empty slot both before the camera opens and when
 * its result arrives. Because the text lives in preferences, photos from an earlier visit show
 * again on reopening, and upload returns them without clearing them.
 */
package com.rennolin.tog_milestone.ImgUpload;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rennolin.tog_milestone.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Photo proof of delivery: up to four camera photos, kept as Base64 JPEG text in default
 * preferences "image_data1" to "image_data4" and handed back as status "6".
 */
public class MainActivity extends Activity {
    /**
     * Request code compared in onActivityResult to recognise the camera's answer.
     */
    private static final int CAMERA_REQUEST = 1;
    /**
     * Four views in slot order; their count also bounds freeSlot and the upload loop.
     */
    ImageView[] photos;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_upload);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        photos = new ImageView[]{(ImageView) findViewById(R.id.photo1), (ImageView) findViewById(R.id.photo2),
                (ImageView) findViewById(R.id.photo3), (ImageView) findViewById(R.id.photo4)};
        // Redisplays any photos already saved from an earlier visit.
        for (int i = 0; i < photos.length; i++) {
            showPhoto(i);
        }

        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before launching so the camera is not opened when all four slots are
                // full.
                if (freeSlot() < 0) {
                    Toast.makeText(MainActivity.this, "Only four photos can be sent", Toast.LENGTH_SHORT).show();
                } else {
                    // No output URI is passed, so the camera returns only a small bitmap in the
                    // "data" extra, which onActivityResult reads.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                }
            }
        });

        findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> images = new ArrayList<>();
                // Empty slots are skipped; with slots 0 and 2 filled, two images are returned in
                // slot order.
                for (int i = 0; i < photos.length; i++) {
                    String image = photo(i);
                    if (!image.equals("")) {
                        images.add(image);
                    }
                }
                if (images.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Please take a photo first", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("Status", "6");
                // NO_WRAP Base64 never contains a comma, so the joined string can be split back
                // into the separate images.
                result.putExtra("ImageFile", TextUtils.join(",", images));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Returns the lowest empty slot, or -1 when all four hold text. Example: with slots 0 and 1
     * filled it returns 2.
     */
    private int freeSlot() {
        for (int i = 0; i < photos.length; i++) {
            if (photo(i).equals("")) {
                return i;
            }
        }
        return -1;
    }

    /** The Base64 text kept for photo slot i (0 to 3), or "" where it is empty. */
    private String photo(int i) {
        return prefs.getString("image_data" + (i + 1), "");
    }

    private void showPhoto(int i) {
        String image = photo(i);
        if (!image.equals("")) {
            // NO_WRAP matches the flag used when the photo was saved.
            byte[] bytes = Base64.decode(image, Base64.NO_WRAP);
            photos[i].setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The slot is worked out from preferences when the result arrives, so no field is needed
        // that would be lost if the activity were recreated while the camera was open.
        int slot = freeSlot();
        // Cancelled captures, other request codes and a full set of four are all ignored silently.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null && slot >= 0) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Saved before showPhoto is called, because showPhoto reads the slot back from
            // preferences to display it.
            prefs.edit().putString("image_data" + (slot + 1), Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)).commit();
            showPhoto(slot);
        }
    }
}
