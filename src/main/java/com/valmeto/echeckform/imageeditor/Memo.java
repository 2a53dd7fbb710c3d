/*
 * Loads a photo from a file path, turns it upright from its EXIF tag, downsamples and scales it,
 * and shows it through imageMatrix, which one finger pans and two fingers pinch-zoom. Strokes,
 * circles, rectangles and erasing stamps go to a separate transparent bitmap of the same size, and
 * a crop rectangle can be shown and dragged over the image. loadImage has to run first: it fills
 * sourceBitmap, drawingBitmap, drawCanvas, the view and image sizes and the crop bounds that
 * onDraw and onTouchEvent read. onTouchEvent picks crop handling, then drawing, else pan/zoom. It
 * maps each touch into image pixels, updates the shared fields and calls invalidate. onDraw then
 * clamps imageMatrix, keeps a copy in lastMatrix and paints the layers.
 */
package com.valmeto.echeckform.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.valmeto.echeckform.mfmc.R;

import java.io.File;
import java.io.IOException;

/**
 * An ImageView that draws itself from its own bitmaps and matrix. Touch handling depends on the
 * two flags cropMode and drawMode, which onTouchEvent checks in that order.
 */
public class Memo extends ImageView {

    public String logTag = "Memo";
    /**
     * When true, one finger draws instead of panning. A second finger in draw mode sets it back to
     * false, and it stays false until enableDrawMode is called.
     */
    public boolean drawMode = false;
    /**
     * sourceBitmap is the decoded photo. drawingBitmap is the transparent overlay that drawCanvas
     * writes strokes into. Both are painted with imageMatrix, so they line up pixel for pixel.
     */
    public Bitmap sourceBitmap, drawingBitmap;
    /**
     * Rebuilt on every onDraw while cropMode is on.
     */
    public Bitmap cropLayer;
    public String imagePath;
    /**
     * Maps image pixels to view pixels, with scale and translation only. onDraw clamps it and
     * writes it back.
     */
    public Matrix imageMatrix = new Matrix();
    /**
     * Snapshot taken at the start of a gesture. Pan and zoom always restart from it, so movement
     * is not added up event by event.
     */
    public Matrix savedMatrix = new Matrix();
    /**
     * The last matrix onDraw accepted. It is used to undo any zoom that goes past 5x.
     */
    public Matrix lastMatrix = new Matrix();
    /**
     * Copy of imageMatrix right after loadImage sets the starting scale.
     */
    public Matrix initialMatrix = new Matrix();
    public Canvas drawCanvas, cropCanvas;
    /**
     * Compared in onDraw against a local value of 0. It selects fit-to-height for images taller
     * than wide.
     */
    public int fitMode = 1;
    /**
     * modeDrag and modeZoom are the states for touchMode and cropDragMode. A value of 0 means no
     * gesture.
     */
    public int modeDrag = 1;
    public int modeZoom = 2;
    public int touchMode = 0;
    /**
     * Incremented on every draw-mode ACTION_DOWN.
     */
    public int strokeCount = 0;
    /**
     * touchX/touchY, prevX/prevY and startX/startY are in image pixels. A value of 0,0 means "no
     * point", so a touch exactly at the image origin counts as no point.
     */
    public float touchX = 0;
    public float touchY = 0;
    public float prevX = 0;
    public float prevY = 0;
    public float startX = 0;
    public float startY = 0;
    /**
     * 2 makes createPaint use a dashed line. Any other value gives a solid line.
     */
    public int 	lineStyle 		= 1;
    /**
     * 1, 2 and 3 pick thinWidth, mediumWidth and thickWidth. Any other value leaves the Paint at
     * stroke width 0, which draws a hairline.
     */
    public int 	brushSizeMode	= 2;
    /**
     * Widths are in image pixels. updateStrokeScale multiplies all three in place.
     */
    public int		thinWidth		= 3;
    public int		mediumWidth		= 6;
    public int 	thickWidth 		= 12;
    /**
     * 1 is freehand line, 2 is circle, 3 is rectangle, as the comment in createPaint lists.
     */
    public int 	shapeType		= 1;
    /**
     * 1 to 5 are black, white, red, blue and green. Any other value keeps Paint's default black.
     */
    public int	colorIndex		= 3;
    /**
     * cursorBitmap is loaded in loadImage. stampBitmap is its copy resized by transformStamp for
     * the current zoom.
     */
    public Bitmap	cursorBitmap, stampBitmap;
    /**
     * When true, touches clear pixels of drawingBitmap instead of painting them.
     */
    public boolean stampMode		= false;
    public PointF dragStart = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Finger spacing in view pixels when a pinch starts. A later spacing divided by it gives the
     * zoom factor.
     */
    public float pinchDistance = 1f;
    public Context context;
    /**
     * Set by loadImage to (imageWidth / viewWidth) times the starting scale. transformStamp uses
     * it to size the stamp.
     */
    public float imageScale = 1f;

    //크롭 기능
    public boolean cropMode = false;
    /**
     * Crop edges in image pixels. loadImage resets them to the whole image, and moves keep them
     * inside 0..imageWidth and 0..imageHeight.
     */
    public float cropTop = 0, cropLeft = 0, cropRight = 0, cropBottom = 0;
    /**
     * onDraw draws these at the crop corners whenever cropMode is on, so they must be set before
     * cropMode is enabled.
     */
    public Bitmap cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight;

    /**
     * Copied from getWidth/getHeight in loadImage, so loadImage needs the view to be laid out.
     * Before layout these are 0, and the starting scale would be 0.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int imageWidth = 0;
    public int imageHeight = 0;

    //Bitmap을 생성할 때 최대 사이즈
    public int maxDecodeWidth = 1500;
    public int maxDecodeHeight = 1500;
    //Bitmap 스케일 할 때 최대 사이즈
    public int maxImageWidth = 1280;
    /**
     * scaleBitmap fits the photo into this box, enlarging small photos as well. updateStrokeScale
     * divides by the same box.
     */
    public int maxImageHeight = 1280;

    //터치 이벤트 받기위한 Interface
    public EditListener editListener = null;
    //0 : 없음, modeDrag : 크롭 영역 이동, modeZoom : 크롭 영역 크기 조절
    public int cropDragMode = 0;
    //잡은 위치 : 1~4 모서리(좌상, 우상, 좌하, 우하), 5 내부, 6~9 변(좌, 우, 상, 하)
    public int cropHandle = 0;

    /**
     * Keeps the context for the Toast messages shown on load or memory failures.
     */
    public Memo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Converts the EXIF orientation tag into clockwise degrees: 0, 90, 180 or 270. It returns 0 if
     * the file can't be read, has no tag, or uses any other orientation value such as a mirrored
     * one.
     */
    public final int readExifRotation(String filePath) {
        int orientation = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            Log.e(logTag, "IOException : " + e);
        }

        if(exif != null) {
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    -1);

            if(exifOrientation != -1) {
                if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    orientation = 90;
                } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    orientation = 180;
                } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    orientation = 270;
                }
            }
        }

        return orientation;
    }

    /**
     * Builds a new Paint from the current settings on each call. In stamp mode, the CLEAR transfer
     * mode makes every draw erase drawingBitmap to transparent. The stroke width equals the stamp
     * width, so a dragged line clears a band as wide as the stamp. The round cap makes a single
     * point clear a disc.
     */
    public final Paint createPaint() {

        Paint paint = new Paint();
        paint.setAntiAlias(true); //부드러운 그림을 그리기 위해서 사용
        paint.setStrokeCap(Paint.Cap.ROUND); //선 끝단 모양

        if(stampMode) {
            paint.setAlpha(0);
            paint.setColor(Color.TRANSPARENT);
            paint.setStrokeWidth(stampBitmap.getWidth());
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setMaskFilter(null);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }else {
            float[] matrixValues = new float[9];
            imageMatrix.getValues(matrixValues);

            if (brushSizeMode == 1) {
                paint.setStrokeWidth(thinWidth);
            } else if (brushSizeMode == 2) {
                paint.setStrokeWidth(mediumWidth);
            } else if (brushSizeMode == 3) {
                paint.setStrokeWidth(thickWidth);
            }

            if (colorIndex == 1) {
                paint.setColor(Color.BLACK);
            } else if (colorIndex == 2) {
                paint.setColor(Color.WHITE);
            } else if (colorIndex == 3) {
                paint.setColor(Color.RED);
            } else if (colorIndex == 4) {
                paint.setColor(Color.BLUE);
            } else if (colorIndex == 5) {
                paint.setColor(Color.GREEN);
            }

            //선 스타일 설정 : 2는 점선
            if (lineStyle == 2) {
                // 10 pixels drawn, then 40 skipped, repeating.
                paint.setPathEffect(new DashPathEffect(new float[]{10, 40}, 0));
            }

            //Shape 모양 설정 : 1 곡선, 2 원, 3 사각형
            if (shapeType == 1) {
                // FILL_AND_STROKE lets freehand segments drawn with drawLine render normally.
                // STROKE keeps circles and rectangles hollow.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else if (shapeType == 2 || shapeType == 3) {
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        return paint;
    }

    /**
     * Uses the smaller of the two ratios so both sides fit the max box while keeping the aspect
     * ratio. For example, 4000x3000 gives 0.32 and 0.4267, so 0.32 yields 1280x960; 800x600 gives
     * 1.6, also yielding 1280x960. On OutOfMemoryError it returns the input unchanged.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap) {

        float scale;

        final float scaleW = (float)maxImageWidth/bitmap.getWidth();
        final float scaleH = (float)maxImageHeight/bitmap.getHeight();
        if(scaleW > scaleH) {
            scale = scaleH;
        }else {
            scale = scaleW;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
        if(newBitmap == null) {
            return bitmap;
        }

        return newBitmap;
    }

    /**
     * The first decode reads only the bounds. For 90 and 270 the width and height are swapped, so
     * the limits apply to the upright image. The larger ratio is truncated to an int sample size.
     * For example, 4000x3000 gives 2.67 and 2.0, so the sample size is 2. A photo under the limits
     * gives 0, which the decoder treats as 1. RGB_565 halves memory and drops alpha. It returns
     * null for a missing file, a failed decode, or out of memory.
     */
    public final Bitmap decodeSampledBitmap(String filePath, int orientation) {
        File file = new File(filePath);
        if(!file.exists()) {
            return null;
        }

        float sampleScale;
        int scaleWidth;
        int scaleHeight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);


        if(orientation == 90 || orientation == 270) {
            scaleWidth = options.outHeight;
            scaleHeight = options.outWidth;
        }else {
            scaleWidth = options.outWidth;
            scaleHeight = options.outHeight;
        }

        float scaleW = (float)scaleWidth/maxDecodeWidth;
        float scaleH = (float)scaleHeight/maxDecodeHeight;

        if(scaleW > scaleH) {
            sampleScale = scaleW;
        }else {
            sampleScale = scaleH;
        }

        // BitmapFactory rounds this down to a power of two, so a value of 3 decodes like 2.
        options.inSampleSize = (int)sampleScale;
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if(bitmap == null) {
            return null;
        }
        return bitmap;
    }

    /**
     * Rotates about the centre. createBitmap sizes the result to the rotated bounds, so 90 degrees
     * swaps width and height. The source is recycled only when a new bitmap came back, and callers
     * must use the returned one. Orientation 0 or a null input passes through untouched. Out of
     * memory returns null.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (orientation != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation, bitmap.getWidth()/2.0f, bitmap.getHeight()/2.0f);
            try {
                Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != temp) {
                    bitmap.recycle();
                    bitmap = temp;
                }
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        return bitmap;
    }

    /**
     * Runs decode, then rotate, then scale. A null from decoding or rotating reaches scaleBitmap,
     * whose getWidth call throws, so it ends in the Exception handler's toast. The Throwable
     * handler catches OutOfMemoryError thrown outside the helpers' own catches.
     */
    public void loadImage(String filePath) {
        cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drawing_clear_cursor);
        imagePath = filePath;

        final int orientation = readExifRotation(imagePath);
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inMutable = true;

        try {
            sourceBitmap = decodeSampledBitmap(imagePath, orientation);
            sourceBitmap = rotateBitmap(sourceBitmap, orientation);
            sourceBitmap = scaleBitmap(sourceBitmap);
        } catch (Exception e) {
            Log.e(logTag, "CAMERA Exception " + e);
            Toast.makeText(context, "이미지를 불러오지 못했습니다. 0x01", Toast.LENGTH_LONG).show();
            return;
        } catch(Throwable t) {
            Toast.makeText(context, "메모리가 부족합니다. 0x02", Toast.LENGTH_LONG).show();
            return;
        }

        if(sourceBitmap == null) {
            Toast.makeText(context, "잘못된 이미지입니다. 0x03", Toast.LENGTH_LONG).show();
            return;
        }

        viewWidth = getWidth();
        viewHeight = getHeight();
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();

        cropTop = 0.0F;
        cropLeft = 0.0F;
        cropRight = imageWidth;
        cropBottom = imageHeight;

        // Picks the ratio that fits the whole image in the view, then halves it. For a 1080x1920
        // view and a 1280x960 image, that is 0.84375, halved to 0.421875. imageScale becomes (1280
        // / 1080) × 0.421875 = 0.5. The first onDraw then snaps the scale back to fit the width.
        float scaleW = (float)viewWidth/imageWidth;
        float scaleH = (float)viewHeight/imageHeight;
        float scale;
        if(scaleW > scaleH) {
            scale = scaleH;
        }else {
            scale = scaleW;
        }
        scale /= 2;
        // postScale multiplies whatever imageMatrix already holds.
        imageMatrix.postScale(scale, scale);
        imageScale = ((float)imageWidth/viewWidth)*scale;
        // Runs after imageWidth/imageHeight are set, because it reads them.
        updateStrokeScale();
        initialMatrix.set(imageMatrix);

        try {
            // A transparent ARGB_8888 layer the same size as the photo. Strokes and CLEAR erasing
            // change only this layer and never sourceBitmap.
            drawingBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            Toast.makeText(context, "이미지를 불러오지 못했습니다.. 0x04", Toast.LENGTH_LONG).show();
            return;
        } catch(Throwable t) {
            Toast.makeText(context, "메모리가 부족합니다. 0x05", Toast.LENGTH_LONG).show();
            return;
        }
        drawCanvas = new Canvas(drawingBitmap);
        invalidate();
    } //end of loadImage

    /**
     * If stamp mode was already on, it rebuilds the stamp for the current zoom.
     */
    public void enableDrawMode() {
        drawMode = true;
        if(stampMode) {
            enableStampMode();
        }
        invalidate();
    }

    /**
     * Sizes the stamp for the current zoom. transformStamp scales it by imageScale / MSCALE_X, so
     * its on-screen size stays imageScale times the cursor's size at any zoom. For example, with
     * imageScale 0.5 and zoom 0.84375, a 100-pixel cursor becomes about 59 image pixels, which
     * shows as 50 on screen.
     */
    public void enableStampMode() {

        stampMode = true;
        float[] matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);
        stampBitmap = transformStamp(cursorBitmap, matrixValues[Matrix.MSCALE_X], 1);
    }

    /**
     * Mode 1 rescales. Modes 2, 3 and 4 mirror horizontally, vertically or both. Any other mode
     * gives an identity copy. Filtering is off. On out of memory or a null result, it returns the
     * input bitmap.
     */
    public final Bitmap transformStamp(Bitmap bitmap, float newScale, int mode) {

        Matrix matrix = new Matrix();
        if(mode == 1) { //실제 사이즈로 설정한다.
            matrix.postScale((float)(imageScale/newScale), (float)(imageScale/newScale));
        }else if(mode == 2) { //가로 대칭
            matrix.setScale(-1, 1);
        }else if(mode == 3) { //세로 대칭
            matrix.setScale(1, -1);
        }else if(mode == 4) {
            matrix.setScale(-1, -1);
        }

        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
        if(newBitmap == null) {
            return bitmap;
        }

        return newBitmap;
    }

    //터치 이벤트 받기위한 Interface
    public interface EditListener{
        /**
         * Receives the raw getAction value, pointer index bits included, after every touch event
         * in every mode.
         */
        void onDrawTouch(int action);
    }

    /**
     * Straight-line distance between pointers 0 and 1 in view pixels. The event must carry at
     * least two pointers.
     */
    public final float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(y * y + x * x);
    }

    /**
     * The square root of a squared difference is the absolute difference. For example, 100 and 160
     * give 60.
     */
    public final float distance(float param1, float param2) {
        float diff = param2 - param1;
        return (float)Math.sqrt(diff*diff);
    }


    /**
     * Multiplies the widths by the larger of imageWidth/1280 and imageHeight/1280, truncating to
     * int. For 1280x960 that is 1.0, so 3/6/12 stay the same. Each call compounds on the current
     * values.
     */
    public final void updateStrokeScale() {

        float scale = 1.0f;

        float scaleW = (float)imageWidth/maxImageWidth;
        float scaleH = (float)imageHeight/maxImageHeight;

        if(scaleW < scaleH) {
            scale = scaleH;
        }else {
            scale = scaleW;
        }

        thinWidth = (int)(thinWidth*scale);
        mediumWidth = (int)(mediumWidth*scale);
        thickWidth = (int)(thickWidth*scale);
    }

    /**
     * Midpoint of the first two pointers in view pixels. It is the pivot for pinch zoom.
     */
    public final void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Clamps imageMatrix before painting, so pans and zooms from onTouchEvent are corrected on the
     * next frame. It then draws the photo, the overlay, and either the crop layer or a preview of
     * the shape being drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if(sourceBitmap == null) {
            return;
        }

        Paint paint = null;

        canvas.drawColor(Color.WHITE);

        float[] values = new float[9];
        imageMatrix.getValues(values);
        float[] lastValues = new float[9];
        lastMatrix.getValues(lastValues);

        final int myWidth = viewWidth;
        final int myHeight = viewHeight;

        final float imageSizeW = imageWidth;
        final float imageSizeH = imageHeight;

        int rangeScaleW = 0;
        int rangeScaleH = 0;

        if (sourceBitmap != null) { //이미지 이동막기

            // Size of the image on screen at the current scale.
            rangeScaleW = (int)(imageSizeW*values[Matrix.MSCALE_X]);
            rangeScaleH = (int)(imageSizeH*values[Matrix.MSCALE_Y]);

            // Keeps the image covering the view: the x translation stays between viewWidth -
            // scaledWidth and 0. The lower bound is applied first. When the image is narrower than
            // the view, the later bound to 0 wins, and centring further down replaces it.
            if (values[Matrix.MTRANS_X] < myWidth - rangeScaleW) { //오른쪽 고정
                values[Matrix.MTRANS_X] = myWidth - rangeScaleW;
            }
            if (values[Matrix.MTRANS_Y] < myHeight - rangeScaleH) { //아래쪽 고정
                values[Matrix.MTRANS_Y] = myHeight - rangeScaleH;
            }

            if (values[Matrix.MTRANS_X] > 0) {
                values[Matrix.MTRANS_X] = 0;
            }
            if (values[Matrix.MTRANS_Y] > 0) {
                values[Matrix.MTRANS_Y] = 0;
            }

            // Zoom past 5x restores the last accepted scale and position, which stops the pinch at
            // its previous frame.
            if (values[Matrix.MSCALE_X] > 5 || values[Matrix.MSCALE_Y] > 5) {
                values[Matrix.MSCALE_X] = lastValues[Matrix.MSCALE_X];
                values[Matrix.MSCALE_Y] = lastValues[Matrix.MSCALE_Y];
                values[Matrix.MTRANS_X] = lastValues[Matrix.MTRANS_X];
                values[Matrix.MTRANS_Y] = lastValues[Matrix.MTRANS_Y];
            }

            //줌 아웃 막기
            if(imageSizeW <= myWidth && imageSizeH <= myHeight) {
                if (values[Matrix.MSCALE_X] < 1.0f) {
                    values[Matrix.MSCALE_X] = 1.0f;
                }
                if (values[Matrix.MSCALE_Y] < 1.0f) {
                    values[Matrix.MSCALE_Y] = 1.0f;
                }
            }else {
                // Only when the scaled image fits the view on both axes does it snap to fit. Wide
                // images fit the width, and taller images use fitMode to fit the height. The
                // checks after it shrink further if the other side would overflow. In the
                // loadImage example, 540x405 on a 1080x1920 view snaps to 1080 / 1280 = 0.84375.
                if (rangeScaleW < myWidth && rangeScaleH < myHeight) {
                    int fitMode = 0;
                    if (imageSizeW < imageSizeH) {
                        fitMode = this.fitMode;
                    }

                    if (fitMode == 0) { //이미지 가로가 더 길때
                        values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X] = (float) myWidth / imageSizeW;
                    }
                    if (fitMode == this.fitMode) { //이미지 세로가 더 길때
                        values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X] = (float) myHeight / imageSizeH;
                    }

                    int temp2 = (int) (imageSizeW * values[Matrix.MSCALE_X]);
                    int temp3 = (int) (imageSizeH * values[Matrix.MSCALE_Y]);

                    if (temp2 > myWidth) {
                        values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X] = (float) myWidth / imageSizeW;
                    }
                    if (temp3 > myHeight) {
                        values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X] = (float) myHeight / imageSizeH;
                    }
                }
            }

            // Recomputed because the scale may have changed above.
            rangeScaleW = (int)(imageSizeW*values[Matrix.MSCALE_X]);
            rangeScaleH = (int)(imageSizeH*values[Matrix.MSCALE_Y]);

            //최소 사이즈로 줄었을 때, 가운데 정렬
            if(rangeScaleW < myWidth) {
                values[Matrix.MTRANS_X] = ((float)myWidth/2.0f)-((float)rangeScaleW/2.0f);
            }
            if(rangeScaleH < myHeight) {
                values[Matrix.MTRANS_Y] = ((float)myHeight/2.0f)-((float)rangeScaleH/2.0f);
            }

            // Written back so touch mapping uses the clamped values. It is also saved as the
            // rollback point for the 5x limit.
            imageMatrix.setValues(values);
            lastMatrix.set(imageMatrix);

        } //end of 이미지 이동막기


        // Both bitmaps use the same matrix, so strokes stay on the right pixels at any zoom.
        canvas.drawBitmap(sourceBitmap, imageMatrix, new Paint());
        canvas.drawBitmap(drawingBitmap, imageMatrix, new Paint());

        paint = createPaint();

        if (cropMode) {

            try {
                // Image-sized, so crop coordinates are in image pixels. It gets the same
                // imageMatrix as the photo.
                cropLayer = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                Toast.makeText(context, "이미지 성생을 하지 못했습니다. 0x11", Toast.LENGTH_LONG).show();
                return;
            } catch (Throwable t) {
                Toast.makeText(context, "메모리가 부족합니다. 0x12", Toast.LENGTH_LONG).show();
                return;
            }

            Paint cropPaint = new Paint();
            cropPaint.setAntiAlias(true);
            cropPaint.setStrokeCap(Paint.Cap.ROUND);
            cropPaint.setAlpha(0);
            cropPaint.setColor(Color.TRANSPARENT);
            cropPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cropPaint.setMaskFilter(null);
            cropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            cropCanvas = new Canvas(cropLayer);
            // Tints the whole layer. The CLEAR rectangle then cuts the crop area back to
            // transparent, so only the area outside the crop stays tinted.
            cropCanvas.drawColor(0x400000FF);
            cropCanvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, cropPaint);

            // Splits the crop box into thirds. For example, left 0 and right 300 give guide lines
            // at x = 100 and x = 200.
            final float quarterW = (cropRight - cropLeft) / 3.0F;
            final float crossH1 = quarterW + cropLeft;
            final float crossH2 = cropLeft + quarterW * 2.0F;
            final float quarterH = (cropBottom - cropTop) / 3.0F;
            final float crossV1 = quarterH + cropTop;
            final float crossV2 = quarterH * 2.0F + cropTop;

            Paint gridPaint = new Paint();
            gridPaint.setAntiAlias(true);
            gridPaint.setStrokeCap(Paint.Cap.SQUARE); //직선으로
            gridPaint.setColor(Color.BLACK);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setStrokeWidth(7.0F);

            // Lines and the frame are inset by 7, the stroke width, so they stay inside the crop
            // box.
            cropCanvas.drawLine(crossH1, cropTop + 7.0F, crossH1, cropBottom - 7.0F, gridPaint);
            cropCanvas.drawLine(crossH2, cropTop + 7.0F, crossH2, cropBottom - 7.0F, gridPaint);
            cropCanvas.drawLine(cropLeft + 7.0F, crossV1, cropRight - 7.0F, crossV1, gridPaint);
            cropCanvas.drawLine(cropLeft + 7.0F, crossV2, cropRight - 7.0F, crossV2, gridPaint);

            cropCanvas.drawRect(cropLeft + 7.0f, cropTop + 7.0f, cropRight - 7.0f, cropBottom - 7.0f, gridPaint);

            // Each corner image is placed so its outer edges meet the matching crop corner.
            cropCanvas.drawBitmap(cornerTopLeft, cropLeft, cropTop, new Paint());
            cropCanvas.drawBitmap(cornerTopRight, cropRight - cornerTopRight.getWidth(), cropTop, new Paint());
            cropCanvas.drawBitmap(cornerBottomLeft, cropLeft, cropBottom - cornerBottomLeft.getHeight(), new Paint());
            cropCanvas.drawBitmap(cornerBottomRight, cropRight - cornerBottomRight.getWidth(), cropBottom - cornerBottomRight.getHeight(), new Paint());

            canvas.drawBitmap(cropLayer, imageMatrix, new Paint());

            canvas.setMatrix(imageMatrix);

        } else if (drawMode) {

            float tempX = 0, tempY = 0;

            // Later preview shapes are given in image pixels.
            canvas.setMatrix(imageMatrix);

            float[] matrixValues = new float[9];
            imageMatrix.getValues(matrixValues);

            int[] location = new int[2];
            getLocationOnScreen(location);
            // The view's position on screen, converted to image units by dividing by the scale, is
            // added to the preview points. For example, a view at y = 200 with scale 0.5 shifts
            // the preview by 400. setMatrix replaces the canvas's whole transform.
            tempX = location[0] / matrixValues[Matrix.MSCALE_X];
            tempY = location[1] / matrixValues[Matrix.MSCALE_Y];

            float adjustValueX = tempX;
            float adjustValueY = tempY;

            float sX = startX + adjustValueX;
            float sY = startY + adjustValueY;
            float pX = prevX + adjustValueX;
            float pY = prevY + adjustValueY;

            // All points are 0 when no gesture is active, because ACTION_UP resets them. That
            // hides the preview.
            if(startX != 0 || startY != 0 || prevX != 0 || prevY != 0) {
                // Shows the stamp centred on the last touch point.
                if(stampMode) {
                    int tempWidth = stampBitmap.getWidth()/2;
                    int tempHeight = stampBitmap.getHeight()/2;
                    canvas.drawBitmap(stampBitmap, pX-tempWidth, pY-tempHeight, new Paint());
                }else {
                    // 도형에 따른 선
                    if (shapeType == 2) {
                        if (startX != 0 || startY != 0) {
                            float x = startX - prevX;
                            float y = startY - prevY;

                            float radius = (float) Math.sqrt(x * x + y * y) + 50;
                            canvas.drawCircle(sX, sY, radius, paint);
                        }
                    } else if (shapeType == 3) {
                        if (startX != 0 || startY != 0) {
                            float tempX2 = distance(startX, prevX);
                            float tempY2 = distance(startY, prevY);
                            canvas.drawRect(sX - 25 - tempX2, sY - 25 - tempY2, sX + 25 + tempX2, sY + 25 + tempY2, paint);
                        }
                    }
                }
            }

        }  //end of drawMode
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) { //외부에서 설정하는 이미지는 무시한다

    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture. Every branch ends
     * by notifying editListener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Drops the pointer index so that POINTER_DOWN and POINTER_UP match for any finger.
        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
        float[] matrixValues;

        if (cropMode) {
            matrixValues = new float[9];
            imageMatrix.getValues(matrixValues);
            // Inverts the scale-and-translate matrix: image = (view - translation) / scale. For
            // example, scale 0.5, translation 100 and x = 300 give 400.
            touchX = event.getX() / matrixValues[Matrix.MSCALE_X] - (matrixValues[Matrix.MTRANS_X] / matrixValues[Matrix.MSCALE_X]);
            touchY = event.getY() / matrixValues[Matrix.MSCALE_Y] - (matrixValues[Matrix.MTRANS_Y] / matrixValues[Matrix.MSCALE_Y]);

            switch (maskedAction) {

                case MotionEvent.ACTION_DOWN:
                    Log.e(logTag, "onTouchEvent() flag_crop ACTION_DOWN");
                    // Grab tolerance of 100 image pixels around each edge. Corners are tested
                    // first because a corner touch also passes the edge tests. Edge tests check
                    // only one axis, so a touch lined up with an edge anywhere along it grabs that
                    // edge. A touch outside everything leaves cropHandle at 0 and cropDragMode at
                    // 0.
                    float touchArea = 100;
                    cropHandle = 0;

                    if((touchX > cropLeft - touchArea && touchX < cropLeft + touchArea) && (touchY > cropTop - touchArea && touchY < cropTop + touchArea)) {
                        cropHandle = 1;
                    }else if((touchX > cropRight - touchArea && touchX < cropRight + touchArea) && (touchY > cropTop - touchArea && touchY < cropTop + touchArea)) {
                        cropHandle = 2;
                    }else if((touchX > cropLeft - touchArea && touchX < cropLeft + touchArea) && (touchY > cropBottom - touchArea && touchY < cropBottom + touchArea)) {
                        cropHandle = 3;
                    }else if((touchX > cropRight - touchArea && touchX < cropRight + touchArea) && (touchY > cropBottom - touchArea && touchY < cropBottom + touchArea)) {
                        cropHandle = 4;
                    }else if((touchX > cropLeft - touchArea && touchX < cropLeft + touchArea)) {
                        cropHandle = 6;
                    }else if((touchX > cropRight - touchArea && touchX < cropRight + touchArea)) {
                        cropHandle = 7;
                    }else if((touchY > cropTop - touchArea && touchY < cropTop + touchArea)) {
                        cropHandle = 8;
                    }else if((touchY > cropBottom - touchArea && touchY < cropBottom + touchArea)) {
                        cropHandle = 9;
                    }else if(touchX >= cropLeft && touchX <= cropRight) {
                        if(touchY >= cropTop && touchY <= cropBottom) {
                            cropHandle = 5;
                        }
                    }

                    cropDragMode = (cropHandle == 5) ? modeDrag : (cropHandle > 0) ? modeZoom : 0;
                    Log.e(logTag, "onTouchEvent() flag_crop CropZoom : " + cropHandle);
                    Log.e(logTag, "onTouchEvent() flag_crop CropMode : " + cropDragMode);

                    prevX = touchX;
                    prevY = touchY;
                    Log.e(logTag, "onTouchEvent() flag_crop Pre_X : " + prevX);
                    Log.e(logTag, "onTouchEvent() flag_crop Pre_Y : " + prevY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    Log.e(logTag, "onTouchEvent() flag_crop ACTION_MOVE");
                    Log.e(logTag, "onTouchEvent() flag_crop CropMode : " + cropDragMode);

                    // Moves the whole box. prevX/prevY change only once a step exceeds 5 pixels,
                    // so small movements build up instead of being lost.
                    if(cropDragMode == modeDrag) {

                        float moveX = touchX - prevX;
                        float moveY = touchY - prevY;
                        float sizeW = cropRight - cropLeft;
                        float sizeH = cropBottom - cropTop;
                        float tempLeft = cropLeft + moveX;
                        float tempRight = cropRight + moveX;
                        float tempTop = cropTop + moveY;
                        float tempBottom = cropBottom + moveY;

                        if(Math.abs(moveX) > 5.0f || Math.abs(moveY) > 5.0f) {

                            Log.e(logTag, "onTouchEvent() flag_crop Move!!");

                            // When a move would cross the image edge, the box is pinned there and
                            // keeps its size. For example, with width 300 and imageWidth 1280, a
                            // tempRight of 1300 gives 980 to 1280. Only the edge in the direction
                            // of travel is checked.
                            if (moveX > 0) {
                                if (tempRight >= imageWidth) {
                                    cropRight = imageWidth;
                                    cropLeft = cropRight - sizeW;
                                } else {
                                    cropLeft = tempLeft;
                                    cropRight = tempRight;
                                }
                            } else {
                                if (tempLeft <= 0) {
                                    cropLeft = 0;
                                    cropRight = sizeW;
                                } else {
                                    cropLeft = tempLeft;
                                    cropRight = tempRight;
                                }
                            }

                            if (moveY > 0) {
                                if(tempBottom >= imageHeight) {
                                    cropBottom = imageHeight;
                                    cropTop = cropBottom - sizeH;
                                }else {
                                    cropBottom = tempBottom;
                                    cropTop = tempTop;
                                }
                            } else {
                                if(tempTop <= 0) {
                                    cropTop = 0;
                                    cropBottom = sizeH;
                                }else {
                                    cropTop = tempTop;
                                    cropBottom = tempBottom;
                                }
                            }
                            prevX = touchX;
                            prevY = touchY;
                            invalidate();
                        }

                    }else if(cropDragMode == modeZoom) {

                        // Resizes from the grabbed corner or edge, in steps larger than 10 pixels.
                        // Each edge stays inside the image and keeps the box at least 300 pixels
                        // wide and high.
                        float adjustValueX = touchX - prevX;
                        float adjustValueY = touchY - prevY;

                        float tempLeft = cropLeft + adjustValueX;
                        float tempRight = cropRight + adjustValueX;
                        float tempTop = cropTop + adjustValueY;
                        float tempBottom = cropBottom + adjustValueY;

                        if(Math.abs(adjustValueX) > 10.0f || Math.abs(adjustValueY) > 10.0f) {
                            // For corners the checks form one else-if chain, so at most one bound
                            // is applied per move. For example, if tempLeft is below 0, only
                            // cropLeft becomes 0 and that event's vertical movement is not
                            // applied, because prev still advances.
                            if (cropHandle == 1) {
                                if (tempLeft < 0) {
                                    cropLeft = 0;
                                } else if (tempLeft > cropRight - 300.0f) {
                                    cropLeft = cropRight - 300.0f;
                                } else if (tempTop < 0) {
                                    cropTop = 0;
                                } else if (tempTop > cropBottom - 300.0f) {
                                    cropTop = cropBottom - 300.0f;
                                } else {
                                    cropLeft = tempLeft;
                                    cropTop = tempTop;
                                }
                                prevX = touchX;
                                prevY = touchY;
                                invalidate();
                            } else if (cropHandle == 2) {
                                if (tempRight > imageWidth) {
                                    cropRight = imageWidth;
                                } else if (tempRight < cropLeft + 300.0f) {
                                    cropRight = cropLeft + 300.0f;
                                } else if (tempTop < 0) {
                                    cropTop = 0;
                                } else if (tempTop > cropBottom - 300.0f) {
                                    cropTop = cropBottom - 300.0f;
                                } else {
                                    cropRight = tempRight;
                                    cropTop = tempTop;
                                }
                                prevX = touchX;
                                prevY = touchY;
                                invalidate();
                            } else if (cropHandle == 3) {
                                if (tempLeft < 0) {
                                    cropLeft = 0;
                                } else if (tempLeft > cropRight - 300.0f) {
                                    cropLeft = cropRight - 300.0f;
                                } else if (tempBottom > imageHeight) {
                                    cropBottom = imageHeight;
                                } else if (tempBottom < cropTop + 300.0f) {
                                    cropBottom = cropTop + 300.0f;
                                } else {
                                    cropLeft = tempLeft;
                                    cropBottom = tempBottom;
                                }
                                prevX = touchX;
                                prevY = touchY;
                                invalidate();
                            } else if (cropHandle == 4) {
                                if (tempRight > imageWidth) {
                                    cropRight = imageWidth;
                                } else if (tempRight < cropLeft + 300.0f) {
                                    cropRight = cropLeft + 300.0f;
                                } else if (tempBottom > imageHeight) {
                                    cropBottom = imageHeight;
                                } else if (tempBottom <= cropTop + 300.0f) {
                                    cropBottom = cropTop + 300.0f;
                                } else {
                                    cropRight = tempRight;
                                    cropBottom = tempBottom;
                                }
                                prevX = touchX;
                                prevY = touchY;
                                invalidate();
                            } else if (cropHandle == 6) {
                                if (tempLeft < 0) {
                                    cropLeft = 0;
                                } else if (tempLeft > cropRight - 300.0f) {
                                    cropLeft = cropRight - 300.0f;
                                } else {
                                    cropLeft = tempLeft;
                                }
                                prevX = touchX;
                                prevY = touchY;
                                invalidate();
                            } else if (cropHandle == 7) {
                                if (tempRight > imageWidth) {
                                    cropRight = imageWidth;
                                } else if (tempRight < cropLeft + 300.0f) {
                                    cropRight = cropLeft + 300.0f;
                                } else {
                                    cropRight = tempRight;
                                }
                                prevX = touchX;
                                prevY = touchY;
                                invalidate();
                            } else if (cropHandle == 8) {
                                if (tempTop < 0) {
                                    cropTop = 0;
                                } else if (tempTop > cropBottom - 300.0f) {
                                    cropTop = cropBottom - 300.0f;
                                } else {
                                    cropTop = tempTop;
                                }
                                prevX = touchX;
                                prevY = touchY;
                                invalidate();
                            } else if (cropHandle == 9) {
                                if (tempBottom > imageHeight) {
                                    cropBottom = imageHeight;
                                } else if (tempBottom < cropTop + 300.0f) {
                                    cropBottom = cropTop + 300.0f;
                                } else {
                                    cropBottom = tempBottom;
                                }
                                prevX = touchX;
                                prevY = touchY;
                                invalidate();
                            }

                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    Log.e(logTag, "onTouchEvent() flag_crop ACTION_POINTER_UP");
                    // Lifting any finger ends the crop gesture. The next ACTION_DOWN hit-tests
                    // again.
                    touchX = 0;
                    touchY = 0;
                    prevX = 0;
                    prevY = 0;
                    cropDragMode = 0;
                    Log.e(logTag, "onTouchEvent() flag_crop CropMode : " + cropDragMode);
                    break;

                case MotionEvent.ACTION_UP:
                    Log.e(logTag, "onTouchEvent() flag_crop ACTION_UP");
                    touchX = 0;
                    touchY = 0;
                    prevX = 0;
                    prevY = 0;
                    cropDragMode = 0;
                    Log.e(logTag, "onTouchEvent() flag_crop CropMode : " + cropDragMode);
                    break;

                default:
                    break;
            }

        } else if (drawMode) {
            matrixValues = new float[9];
            imageMatrix.getValues(matrixValues);
            touchX = event.getX() / matrixValues[Matrix.MSCALE_X] - (matrixValues[Matrix.MTRANS_X] / matrixValues[Matrix.MSCALE_X]);
            touchY = event.getY() / matrixValues[Matrix.MSCALE_Y] - (matrixValues[Matrix.MTRANS_Y] / matrixValues[Matrix.MSCALE_Y]);
            // A new Paint is built for each event, so setting changes take effect on the next
            // touch.
            Paint paint = createPaint();

            switch (maskedAction) {

                case MotionEvent.ACTION_DOWN:
                    // Clears leftover points before the new stroke so the preview and freehand
                    // line start fresh.
                    prevX = 0;
                    prevY = 0;
                    startX = 0;
                    startY = 0;
                    strokeCount++;
                    // Recorded for a pinch, though the pinch itself only starts once a second
                    // finger lands.
                    savedMatrix.set(imageMatrix);
                    dragStart.set(event.getX(), event.getY());

                    if(stampMode) {
                        // With the CLEAR paint and a round cap, this erases a disc the width of
                        // the stamp.
                        drawCanvas.drawPoint(touchX, touchY, paint);
                    }else if(shapeType == 2 || shapeType == 3) { // 원, 사각형은 시작점을 저장한다
                        startX = touchX;
                        startY = touchY;
                    }
                    prevX = touchX;
                    prevY = touchY;
                    break;

                // A second finger leaves draw mode and clears the points, which also removes the
                // preview. If the fingers are over 10 pixels apart, it starts a zoom, and the next
                // moves go to the pan/zoom branch.
                case MotionEvent.ACTION_POINTER_DOWN:
                    drawMode = false;
                    prevX = 0;
                    prevY = 0;
                    startX = 0;
                    startY = 0;

                    pinchDistance = spacing(event);
                    if(pinchDistance > 10f) {
                        savedMatrix.set(imageMatrix);
                        midPoint(midPoint, event);
                        touchMode = modeZoom;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Stamp mode erases along the finger's path. Freehand draws a segment only
                    // once a previous point exists.
                    if(stampMode) {
                        drawCanvas.drawLine(prevX, prevY, touchX, touchY, paint);
                    }else if(shapeType == 1) {
                        if (prevX != 0 || prevY != 0) {
                            drawCanvas.drawLine(prevX, prevY, touchX, touchY, paint);
                        }
                    }
                    prevX = touchX;
                    prevY = touchY;
                    break;

                case MotionEvent.ACTION_UP:

                    // The circle is committed only when both startX and startY are non-zero. The
                    // rectangle needs just one of them non-zero.
                    if(shapeType == 2) {
                        if (startX != 0 && startY != 0) {
                            float radiusX = startX - touchX;
                            float radiusY = startY - touchY;
                            float radius = (float)Math.sqrt(radiusX*radiusX+radiusY*radiusY)+50;
                            drawCanvas.drawCircle(startX, startY, radius, paint);
                        }

                    }else if(shapeType == 3){
                        if (startX != 0 || startY != 0) {
                            float tempX2 = distance(startX, touchX);
                            float tempY2 = distance(startY, touchY);
                            drawCanvas.drawRect(startX - 25 - tempX2, startY - 25 - tempY2, startX + 25 + tempX2, startY + 25 + tempY2, paint);
                        }
                    }

                    // Reset so onDraw stops drawing the preview.
                    prevX = 0;
                    prevY = 0;
                    startX = 0;
                    startY = 0;

                    break;

                default:
                    break;

            }

            invalidate(); //재그리기
        }else {
            switch (maskedAction) {

                case MotionEvent.ACTION_DOWN:
                    // A new gesture restarts from the current matrix.
                    savedMatrix.set(imageMatrix);
                    dragStart.set(event.getX(), event.getY());
                    touchMode = modeDrag;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    pinchDistance = spacing(event);
                    // Pinches start only when the fingers are more than 10 pixels apart, which
                    // keeps a tiny starting spacing from producing a huge zoom factor.
                    if(pinchDistance > 10f) {
                        savedMatrix.set(imageMatrix);
                        midPoint(midPoint, event);
                        touchMode = modeZoom;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting either finger stops the gesture. The remaining finger doesn't pan
                    // until a new ACTION_DOWN.
                    touchMode = 0;
                    break;

                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == modeDrag) { //한손가락이 움직일 때
                        // Translates by the total offset since ACTION_DOWN from the saved matrix.
                        // onDraw then clamps the result.
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postTranslate(event.getX()-dragStart.x, event.getY()-dragStart.y);
                    } else if (touchMode == modeZoom) { //두손가락이 움직일때
                        float newDistance = spacing(event);
                        if (newDistance > 10f) {
                            imageMatrix.set(savedMatrix);
                            // The zoom factor is relative to the start of the pinch. For example,
                            // spacing that grows from 200 to 300 gives 1.5, applied around the
                            // midpoint.
                            float zoomFactor = newDistance / pinchDistance;
                            imageMatrix.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                        }
                    }
                    break;

            }

            invalidate(); //재그리기
        }

        // Reported after the event is handled, so the listener sees the updated state.
        if(editListener != null) {
            int action = event.getAction();
            editListener.onDrawTouch(action);
        }

        return true;
    } //end of onTouchEvent()

}
