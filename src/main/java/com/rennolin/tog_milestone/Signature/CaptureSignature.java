/*
 * Collects a receiver's printed name and a finger-drawn signature for a stop. The screen also
 * shows the address lines and item list passed in as extras. The inner SignaturePad gathers touch
 * strokes into one Path and redraws it. Save refuses to finish until a name is typed and the pad
 * has seen at least one move. It then renders the pad to PNG and returns it with the name.
 */
package com.rennolin.tog_milestone.Signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolin.tog_milestone.Adapter.SignatureAdapter;
import com.rennolin.tog_milestone.JobList.Child;
import com.rennolin.tog_milestone.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Signed proof of delivery: the receiver's name and signature, handed back as status "done" with
 * the signature as Base64 PNG text.
 */
public class CaptureSignature extends Activity {
    EditText pod_name;
    SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_signature);
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.address)).setText(bundle.getString("Address"));
        ((TextView) findViewById(R.id.address2)).setText(bundle.getString("Address2"));
        // The list is passed straight to SignatureAdapter, so Child must be Parcelable to travel
        // in the extras.
        ArrayList<Child> childItems = bundle.getParcelableArrayList("childItems");
        ((ListView) findViewById(R.id.items)).setAdapter(new SignatureAdapter(this, childItems));
        pod_name = (EditText) findViewById(R.id.pod_name);
        // The pad is built in code and placed in the pad FrameLayout, which sets its size;
        // toBase64 needs that size to be non-zero, since createBitmap rejects a zero width or
        // height.
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.pad)).addView(pad);

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = pod_name.getText().toString().trim();
                // The name is checked first, so when both are missing only the name error shows.
                if (name.equals("")) {
                    pod_name.setError("Enter the receiver's name");
                    return;
                }
                // A tap without dragging leaves signed false, so a single dot is not accepted as a
                // signature.
                if (!pad.signed) {
                    Toast.makeText(CaptureSignature.this, "Please sign first", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("status", "done");
                result.putExtra("ImageFile", pad.toBase64());
                result.putExtra("PODname", name);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Custom view holding one Path that grows with every stroke until clear; signed records
     * whether any stroke had movement.
     */
    static class SignaturePad extends View {
        private final Path path = new Path();
        /**
         * Together with the constructor, this gives an anti-aliased 5-pixel black stroke on a
         * white background.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean signed;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each ACTION_DOWN starts a new subpath at the touch point, so separate strokes are
            // not joined, and ACTION_MOVE extends the current one. Other actions, such as
            // ACTION_UP, only cause a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                signed = true;
            }
            invalidate();
            // Returning true claims the gesture; otherwise the MOVE events after DOWN would not be
            // delivered to this view.
            return true;
        }

        /**
         * Clearing the path and the flag makes Save refuse again until a new stroke is drawn.
         */
        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        String toBase64() {
            // The bitmap is sized to the laid-out view, so the PNG matches the pad's pixels on
            // screen.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // draw paints the white background and then onDraw's path, so the PNG has no
            // transparent areas.
            draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, and Bitmap.compress ignores the quality value for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
