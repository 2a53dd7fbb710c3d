/*
 * Applies the crop chosen in the image editor. It closes the dialog, merges the drawn strokes into
 * the source bitmap, cuts out the crop rectangle and resets the view state to fit the new image.
 * It then builds a fresh, empty drawing layer and leaves crop mode on every path. When the layer
 * can't be allocated, it shows a toast and leaves crop mode without creating the new layer.
 */
package app.editor.listener;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valmeto.echeckform.imageeditor.ImgEditer;
import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.popup.MessageDialog;

public class CropApplyListener implements View.OnClickListener {

    public final ImgEditer editer;
    public final MessageDialog messagedialog;


    public CropApplyListener(ImgEditer editer, MessageDialog messagedialog) {
        this.editer = editer;
        this.messagedialog = messagedialog;
    }

    @Override
    public void onClick(View view) {
        messagedialog.dismiss();
        String strTempPath = BrieFormUtil.getTempDir(editer.appContext);
        String fileName = BrieFormUtil.getFileName(editer.imagePath);
        // fileName needs a dot: "photo.png" gives "photo_edited.jpg", which is appended to the
        // temp directory. A name without a dot makes substring throw.
        strTempPath += fileName.substring(0, fileName.lastIndexOf(".")) + "_edited.jpg";
        Log.e(editer.logTag, "strTempPath: " + strTempPath);

        //일단 비트맵이랑 그림을 합치고
        Canvas canvas = new Canvas(editer.memoView.sourceBitmap);
        Paint paint = new Paint();
        // Strokes are merged first so they are cut out together with the image.
        canvas.drawBitmap(editer.memoView.drawingBitmap, 0, 0, paint);

        //소스비트맵을 크롭해서 소스비트맵에 저장
        editer.memoView.sourceBitmap = Bitmap.createBitmap(editer.memoView.sourceBitmap, (int) editer.memoView.cropLeft, (int) editer.memoView.cropTop, (int) (editer.memoView.cropRight - editer.memoView.cropLeft), (int) (editer.memoView.cropBottom - editer.memoView.cropTop));
        editer.memoView.sourceBitmap = editer.memoView.scaleBitmap(editer.memoView.sourceBitmap);

        //비트맵 정보 세팅
        editer.memoView.viewWidth = editer.memoView.getWidth();
        editer.memoView.viewHeight = editer.memoView.getHeight();
        editer.memoView.imageWidth = editer.memoView.sourceBitmap.getWidth();
        editer.memoView.imageHeight = editer.memoView.sourceBitmap.getHeight();

        // The crop rectangle is reset to cover the whole new image.
        editer.memoView.cropLeft = 0;
        editer.memoView.cropTop = 0;
        editer.memoView.cropRight = editer.memoView.imageWidth;
        editer.memoView.cropBottom = editer.memoView.imageHeight;

        // Calculate the initial scale to fit the image within the view
        float scaleX = editer.memoView.viewWidth / (float) editer.memoView.imageWidth;
        float scaleY = editer.memoView.viewHeight / (float) editer.memoView.imageHeight;
        float scale = Math.min(scaleX, scaleY);
        // Example: a 1000x800 view and a 500x500 image give scaleX 2 and scaleY 1.6; the minimum,
        // 1.6, is halved to 0.8.
        scale /= 2;

        // Set the initial matrix to fit the image within the view
        editer.memoView.imageMatrix.postScale(scale, scale);
        // With the example above, imageScale is (500/1000) × 0.8 = 0.4.
        editer.memoView.imageScale = ((float) editer.memoView.imageWidth/ (float) editer.memoView.viewWidth) * scale;
        editer.memoView.updateStrokeScale();

        // initialMatrix keeps a copy of this starting transform.
        editer.memoView.initialMatrix.set(editer.memoView.imageMatrix);

        try {
            // 그리기 이미지 초기화
            editer.memoView.drawingBitmap = Bitmap.createBitmap(editer.memoView.imageWidth, editer.memoView.imageHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            Toast.makeText(editer.memoView.context, "이미지를 불러오지 못했습니다.. 0x06", Toast.LENGTH_LONG).show();
            editer.cropButton.setBackgroundResource(R.drawable.b_drawing_crop_n);
            editer.endCropMode(editer);
            return;
        } catch (Throwable t) {
            Toast.makeText(editer.memoView.context, "메모리가 부족합니다. 0x07", Toast.LENGTH_LONG).show();
            editer.cropButton.setBackgroundResource(R.drawable.b_drawing_crop_n);
            editer.endCropMode(editer);
            return;
        }
        // drawCanvas must target the new layer; otherwise strokes would keep going to the old
        // bitmap.
        editer.memoView.drawCanvas = new Canvas(editer.memoView.drawingBitmap);

        editer.memoView.invalidate();

        editer.cropButton.setBackgroundResource(R.drawable.b_drawing_crop_n);
        editer.endCropMode(editer);
    }

}
