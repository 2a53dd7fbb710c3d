/*
 * A view that records finger strokes as a signature in an offscreen bitmap and can report that
 * bitmap once enough of it is drawn. onMeasure stores the size, and the first onLayout creates the
 * bitmap, canvas, path and paints at that size, only once. Touch events build the current stroke
 * in path. On finger-up the stroke is drawn into the bitmap, and onDraw paints the background, the
 * bitmap, then any stroke in progress. With checkValidity on, each finger-up counts black pixels
 * and passes the bitmap to onDataListener when enough are found.
 */
package com.valmeto.echeckform.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class SignatureBoard extends View
{
    public int color 			= Color.BLACK;
	public int bgColor 		= Color.WHITE;
	public float thickness 	= 5.0f;
	public Paint strokePaint;
	
	public Bitmap bitmap;
	public Canvas canvas;
	public Path path;
	public Paint bitmapPaint;
	
    public int width 			= 0;
    public int height 			= 0;	
	public float lastX;
	public float lastY;

	/**
	 * Guards onLayout so the bitmap and paints are built once; a later size change keeps the first
	 * bitmap.
	 */
	public boolean initialized = false;
	public boolean checkValidity = false;
	public boolean touched 	= false;
	
	public OnDataListener onDataListener = null;
	
	public SignatureBoard(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public int getBgColor()
	{
		return bgColor;
	}

	/** Clears the signature: the board shows its background again and counts as untouched. */
	public void erase()
	{
		if (canvas != null)
		{
			// Painting the background over the bitmap wipes every stroke drawn into it so far.
			canvas.drawColor(bgColor);
		}
		if (path != null)
		{
			path.reset();
		}
		touched = false;
		invalidate();
	}
	
	public byte[] getBitmapByteArray()
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}
	
	public Bitmap getBitmapImage()
	{
		return bitmap;
	}

	
	public boolean getTouch()
	{
		return touched;
	}
	
    @Override
    public void onDraw(Canvas canvas) 
    {
    	// The bitmap holds finished strokes and path holds the stroke still being drawn, so both
    	// are drawn every frame.
    	canvas.drawColor(bgColor);
    	canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oid, int oih)
    {
    	
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		float x = event.getX();
        float y = event.getY();
        
        switch (event.getAction()) 
        {
            case MotionEvent.ACTION_DOWN:
            	path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                touched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                
                // A point is added only after a move of at least 4 px on one axis. The curve uses
                // the last point as control and the midpoint as end: from (10,10) to (16,12), dx
                // is 6 and the curve ends at (13,11).
                if(dx >= 4 || dy >=4)
                {
                	float midPointX = (x+lastX)/2.0f;
                    float midPointY = (y+lastY)/2.0f;
                    path.quadTo(lastX, lastY, midPointX, midPointY);
                    lastX = x;
                    lastY = y;
                }
                
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Finishes the stroke at the last kept point and draws it into the bitmap; after
                // the reset, onDraw shows it only through the bitmap.
                path.lineTo(lastX, lastY);
                canvas.drawPath(path, strokePaint);
                path.reset();
                
                invalidate();
                
                if(checkValidity)
                {
                	boolean valid = false;
                	
                	if(bitmap != null)
                	{
	                	int width = bitmap.getWidth();
	                	int height = bitmap.getHeight();
	                	int badCount = 0;
	                	
	                	for(int y1=0; y1<height; y1++)
	                	{
	                		for(int x1=0; x1<width; x1++)
	                		{
	                			// Only pixels exactly equal to Color.BLACK count, whatever the
	                			// stroke color is.
	                			if(bitmap.getPixel(x1, y1) == Color.BLACK) badCount++;
	                		}
	                	}
	                	
	                	int goodCount = width * height;
	                	// Percent of pixels drawn: a 200×100 board has 20000 pixels, so 200 black
	                	// pixels give exactly 1 and pass.
	                	double p = (double)(badCount * 100) / goodCount;
	                	
	                	// At least 1% of the pixels must be drawn
	                	if(p >= 1)
	                	{
	                		valid = true;
	                	}
                	}
                	
                	if(valid) 
                	{
            			onDataListener.onData(bitmap);
                	}
                }
                
                break;
        }
       
		return true;
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		if(!initialized)
		{
			// width and height come from onMeasure, which runs before the first layout.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			path = new Path();
			bitmapPaint = new Paint(Paint.DITHER_FLAG);
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setDither(true);
			strokePaint.setColor(color);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			strokePaint.setStrokeWidth(thickness);
			bitmap.eraseColor(bgColor);
			invalidate();
			touched = false;
			
			initialized = true;
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int heightMeasureModeSpec = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (heightMeasureModeSpec) 
		{
			case MeasureSpec.AT_MOST:
				// Under AT_MOST the size is fixed at 100 px instead of the offered maximum;
				// EXACTLY and UNSPECIFIED keep the spec size.
				heightSize = 100;
				break;
			case MeasureSpec.UNSPECIFIED:
			case MeasureSpec.EXACTLY:
				heightSize = MeasureSpec.getSize(heightMeasureSpec);
				break;
		}
		
		height = heightSize;
		
		int widthMeasureModeSpec = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		switch (widthMeasureModeSpec) 
		{
			case MeasureSpec.AT_MOST:
				widthSize = 100;
				break;
			case MeasureSpec.UNSPECIFIED:
			case MeasureSpec.EXACTLY:
				widthSize = MeasureSpec.getSize(widthMeasureSpec);
				break;
		}
		
		width = widthSize;
		setMeasuredDimension(widthSize, heightSize);
	}
	
	public void setBgColor(int color)
	{
		this.bgColor = color;
	}
	
	public void setCheckValidity(boolean flag)
	{
		this.checkValidity = flag;
	}

	public void setColor(int color)
	{
		this.color = color;
		// strokePaint is created in the first onLayout, so this setter and setThickness need the
		// view to have been laid out.
		strokePaint.setColor(color);
	}
	
    public void setOnDataListener(OnDataListener listener)
    {
    	this.onDataListener = listener;
    }
	
	public void setThickness(float thickness)
	{
		this.thickness = thickness;
		strokePaint.setStrokeWidth(thickness);
	}
	
	public static interface OnDataListener
	{
		/**
		 * Receives the signature Bitmap once a finger-up passes the 1% check.
		 */
		public void onData(Object data);
	}
}
