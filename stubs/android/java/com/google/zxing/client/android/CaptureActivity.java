package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for com.google.zxing.client.android.CaptureActivity (ZXing Barcode Scanner), whose
 * camera preview is in no served artifact. It decodes the barcode in an image, with zxing core:
 * the image handed to it (the intent's data or EXTRA_STREAM Uri), or else one the user picks
 * (ACTION_GET_CONTENT, image/*; camera apps offer themselves there too). The text is returned under
 * the extra "barcode" with RESULT_OK. Cancelling the pick, or an image without a barcode, returns
 * RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
    private static final int REQUEST_PICK_IMAGE = 0x2d01;
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        if (savedInstanceState != null) {
            return; // the pick started before is still running
        }
        // Decodes an image from a Uri or a picked file instead of ZXing's live camera preview.
        Uri image = getIntent().getData();
        if (image == null) {
            image = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (image != null) {
            decodeInBackground(image);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK_IMAGE);
            } catch (RuntimeException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeInBackground(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void decodeInBackground(final Uri image) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(image);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            Intent result = new Intent();
                            // ZXing's CaptureActivity returns the text under "SCAN_RESULT"; this
                            // returns it only under "barcode".
                            result.putExtra("barcode", text);
                            setResult(RESULT_OK, result);
                        } else {
                            Toast.makeText(CaptureActivity.this, "No barcode found", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }, "CaptureActivity decode").start();
    }

    /** The text of the barcode in the image, or null when there is none or it can't be read. */
    private String decode(Uri image) {
        Bitmap bitmap = loadBitmap(image);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        BinaryBitmap[] attempts = {
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source)),
                new BinaryBitmap(new HybridBinarizer(source.invert())),
        };
        for (BinaryBitmap attempt : attempts) {
            try {
                Result result = reader.decodeWithState(attempt);
                return result.getText();
            } catch (NotFoundException e) {
                // try the next binarizer
            } finally {
                reader.reset();
            }
        }
        return null;
    }

    /** The image, scaled down by powers of two so that no side is over MAX_SIDE. */
    private Bitmap loadBitmap(Uri image) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(image)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(image)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
