/*
 * Saves the edited image and returns to the caller. It merges the drawing layer into the source
 * bitmap and writes the result as a quality-100 JPEG named "<name>_edited.jpg" in the temp
 * directory. It then finishes the editor with RESULT_OK and the path under "EditedImagePath".
 */
package app.editor.listener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.valmeto.echeckform.imageeditor.ImgEditer;

import app.core.BrieFormUtil;
import app.popup.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveEditedImageListener implements View.OnClickListener {

    public final ImgEditer editer;
    public final MessageDialog messagedialog;

    public SaveEditedImageListener(ImgEditer editer, MessageDialog messagedialog) {
        this.editer = editer;
        this.messagedialog = messagedialog;
    }

    @Override
    public void onClick(View view) {
        messagedialog.dismiss();
        String strTempPath = BrieFormUtil.getTempDir(editer.appContext);
        String fileName = BrieFormUtil.getFileName(editer.imagePath);
        strTempPath += fileName.substring(0, fileName.lastIndexOf(".")) + "_edited.jpg";
        Log.e(editer.logTag, "strTempPath: " + strTempPath);

        // Merging and writing happen while holding memoView's monitor, so other code that
        // synchronizes on it cannot run in between.
        synchronized (editer.memoView) {
            Canvas canvas = new Canvas(editer.memoView.sourceBitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(editer.memoView.drawingBitmap, 0, 0, paint);

            File file = new File(strTempPath);
            // An earlier file with the same name is removed so that createNewFile starts from
            // empty.
            if (file.exists()) {
                file.delete();
            }

            try {
                file.createNewFile();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    editer.memoView.sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (Exception e) {
                    // A failed write or compress deletes the partial file.
                    file.delete();
                }
            } catch (IOException ioe) {
                // nothing is written when the file cannot be created
            }
        }

        // The path is returned even when the file could not be written.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("EditedImagePath", strTempPath);
        editer.setResult(Activity.RESULT_OK, returnIntent);
        editer.finish();

    }

}
