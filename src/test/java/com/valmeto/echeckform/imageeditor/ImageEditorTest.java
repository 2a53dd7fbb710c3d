package com.valmeto.echeckform.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.valmeto.echeckform.mfmc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A stroke drawn over a photo and saved under 확인 comes back as a new image file. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest
{
    @Test
    public void strokeIsSavedUnderConfirm() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        // A 640 × 480 all-white picture, so any drawn stroke is the only content.
        Bitmap white = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            white.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ImgEditer editor = Robolectric.buildActivity(ImgEditer.class,
                new Intent(context, ImgEditer.class).putExtra("ImagePathToEdit", photo.getPath())).setup().get();
        // memoView is read only after the main looper has run 200 ms of the editor's queued setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Memo memo = ImgEditer.memoView;

        // the pen: a stroke across the middle of the picture
        editor.drawButton.performClick();
        // All three events share one down time; x goes 100 to 200 along the vertical middle of the
        // view.
        long now = SystemClock.uptimeMillis();
        int[][] points = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}};
        for (int[] p : points) {
            memo.dispatchTouchEvent(MotionEvent.obtain(now, now, p[0], p[1], memo.getHeight() / 2f, 0));
        }
        // the stroke is on the drawing layer that the save lays over the picture (Robolectric's
        // graphics on Linux Arm record lines without painting pixels, so the layer's record is read)
        assertEquals(1, shadowOf(memo.drawCanvas).getLinePaintHistoryCount());

        editor.saveButton.performClick();
        // The latest dialog is the confirmation the save button opened.
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right);
        assertEquals("확인", confirm.getText().toString());
        confirm.performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File edited = new File(shadowOf(editor).getResultIntent().getStringExtra("EditedImagePath"));
        // The edited file keeps the input's base name with _edited added, e.g. photo.jpg gives
        // photo_edited.jpg.
        assertEquals("photo_edited.jpg", edited.getName());
        // Only the bounds are decoded: 640 × 480 doubled is 1280 × 960, the 4:3 shape kept.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited.getPath(), size);
        // the picture as the editor holds it: scaled to its 1280 px frame
        assertEquals("1280x960", size.outWidth + "x" + size.outHeight);
    }
}
