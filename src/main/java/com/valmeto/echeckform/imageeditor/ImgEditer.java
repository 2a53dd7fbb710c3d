/*
 * Runs an image-editing screen. It reads an image path and a memo type from the launching intent,
 * wires the toolbar and settings-bar buttons to two shared click listeners, and then loads the
 * image into the Memo view shortly afterwards on the main thread. The activity keeps its own mode
 * flags (drawMode, cropMode, settingsVisible) next to the Memo view's flags, and each toolbar tap
 * sets both together. The Memo view is held in a static field so that the static endCropMode can
 * reach it, and onDestroy recycles the view's bitmaps and then clears that field. Shape, pen and
 * colour choices are stored as small integers on the Memo view, and updateSettingButtons redraws
 * the button highlights from them.
 */
package com.valmeto.echeckform.imageeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmeto.echeckform.mfmc.R;

import app.editor.listener.ClearDrawingListener;
import app.editor.listener.CropApplyListener;
import app.editor.listener.CropConfirmListener;
import app.editor.listener.DismissClickListener;
import app.editor.base.listener.SaveCancelListener;
import app.editor.listener.SaveEditedImageListener;
import app.popup.MessageDialog;

/**
 * Expects the extras read in onCreate; a missing path extra leaves imagePath null, and that null
 * is passed on to the Memo view as is.
 */
public class ImgEditer extends Activity {
	// TAG
	public String logTag = "ImgEditer";
	public String imagePath;
	/**
	 * Read from the "MemoType" extra. The value 1 selects the built-in template background in
	 * loadImageTask; any other value loads the file at imagePath.
	 */
	public int memoType = 0;

	/**
	 * Loaded once per onCreate and reused each time the drawing toolbar is shown.
	 */
	public static Animation slideInAnimation;

	/**
	 * Set in onCreate and cleared to null in onDestroy, so any code that reaches it after
	 * destruction sees null.
	 */
	public static Memo memoView;
	public LinearLayout toolbarLayout;
	public Button drawButton;
	public Button settingButton;
	public Button eraseButton;
	public Button clearButton;
	public Button cropButton;
	public Button saveButton;
	public View settingBar;
	public Button figureLineButton;
	public Button figureCircleButton;
	public Button figureRectButton;
	public Button penThick1Button;
	public Button penThick2Button;
	public Button penThick3Button;
	public Button penStyle1Button;
	public Button penStyle2Button;
	public Button penColor1Button;
	public Button penColor2Button;
	public Button penColor3Button;
	public Button penColor4Button;
	public Button penColor5Button;
	
	/**
	 * drawMode tracks whether the drawing toolbar is open. The Memo view keeps separate drawMode
	 * and cropMode flags, and the listeners below set those in parallel.
	 */
	public boolean drawMode = false;
	public boolean cropMode = false;
	public boolean settingsVisible = false;
	public static Context appContext;

	// -----------------------------------------------
	// 이미지로드THREAD
	public Runnable loadImageTask = new Runnable() {
		// Runs on the main thread through the Handler posted in onCreate, so it may touch the view
		// directly.
		public void run() {
			if(memoType != 1){
				memoView.loadImage(imagePath);
			} else {//별도이미지 이용
				// The template branch does the whole load here instead of calling loadImage. It
				// sets the Memo fields by hand: cursor bitmap, path, EXIF rotation, view size,
				// background, scale, crop bounds and drawing layer.
				Memo memo = memoView;
				memo.cursorBitmap = BitmapFactory.decodeResource(memo.getResources(), R.drawable.drawing_clear_cursor);
				memo.imagePath = imagePath;
				memo.readExifRotation(imagePath);
				new BitmapFactory.Options().inMutable = true;
				// The view size is read at run time. If layout has not happened yet the size is
				// zero, and the createScaledBitmap call below then throws into the first catch.
				memo.viewWidth = memo.getWidth();
				memo.viewHeight = memo.getHeight();

				// 배경 이미지를 화면 크기로 불러오고, 실패하면 오류 메시지를 띄웁니다.
				String errorMessage;
				// Each failure breaks out of this labelled block to the single Toast after it. The
				// success path returns from inside the block, so the Toast appears only on
				// failure.
				loadBackground: {
					Bitmap bitmap;
					try {
						memo.sourceBitmap = BitmapFactory.decodeResource(memo.getResources(), R.drawable.bg_input_template);
						// Stretches the template to exactly the view size, ignoring its aspect
						// ratio, and replaces sourceBitmap with the scaled copy.
						bitmap = Bitmap.createScaledBitmap(memo.sourceBitmap, memo.viewWidth, memo.viewHeight, true);
						memo.sourceBitmap = bitmap;
					} catch (Exception e) {
						errorMessage = "\uc774\ubbf8\uc9c0\ub97c \ubd88\ub7ec\uc624\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4. 0x01";
						break loadBackground;
					} catch (Throwable e) {
						errorMessage = "\uba54\ubaa8\ub9ac\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4. 0x02";
						break loadBackground;
					}
					if (bitmap != null) {
						// The bitmap was scaled to the view, so imageWidth and imageHeight equal
						// viewWidth and viewHeight here. The crop rectangle starts out covering
						// the whole image.
						memo.imageWidth = bitmap.getWidth();
						memo.imageHeight = memo.sourceBitmap.getHeight();
						memo.cropLeft = 0.0F;
						memo.cropTop = 0.0F;
						memo.cropRight = memo.imageWidth;
						memo.cropBottom = memo.imageHeight;
						// Fits the image by the smaller axis ratio and then halves that. Example:
						// a 1080x1920 view gives a 1080x1920 image, scaleX = scaleY = 1.0 and
						// scale = 0.5. Then imageScale = 1080 / 1080 * 0.5 = 0.5.
						float scaleX = memo.viewWidth / (float) memo.imageWidth;
						float scaleY = memo.viewHeight / (float) memo.imageHeight;
						float scale = (scaleX > scaleY ? scaleY : scaleX) / 2.0F;
						// postScale multiplies into whatever imageMatrix already holds, so the
						// result is a plain 0.5 scale only if the matrix is still identity at this
						// point.
						memo.imageMatrix.postScale(scale, scale);
						memo.imageScale = (float) memo.imageWidth / memo.viewWidth * scale;
						memo.updateStrokeScale();
						// Saved once the scale is set, so entering crop mode can reset the view
						// to this exact placement.
						memo.initialMatrix.set(memo.imageMatrix);
						try {
							// The drawing layer matches the image's pixel size in ARGB_8888, which
							// takes four bytes per pixel. For 1080x1920 that is 8,294,400 bytes.
							memo.drawingBitmap = Bitmap.createBitmap(memo.imageWidth, memo.imageHeight, Bitmap.Config.ARGB_8888);
						} catch (Exception e) {
							errorMessage = "\uc774\ubbf8\uc9c0\ub97c \ubd88\ub7ec\uc624\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4.. 0x04";
							break loadBackground;
						} catch (Throwable e) {
							errorMessage = "\uba54\ubaa8\ub9ac\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4. 0x05";
							break loadBackground;
						}
						// drawCanvas paints into drawingBitmap. invalidate asks the view to redraw
						// with the new background and the empty layer.
						memo.drawCanvas = new Canvas(memo.drawingBitmap);
						memo.invalidate();
						return;
					}
					// Reached only when createScaledBitmap returned null without throwing.
					errorMessage = "\uc798\ubabb\ub41c \uc774\ubbf8\uc9c0\uc785\ub2c8\ub2e4. 0x03";
				}
				// Shows the Toast through the Memo view's context field. Each message ends in a
				// code such as 0x01, which tells apart the step that failed.
				Toast.makeText(memo.context, errorMessage, Toast.LENGTH_LONG).show();
			}
			
		}
	};

	// -----------------------------------------------
	// Activity Life Cycles
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 인텐트에서 전달받은 이미지 경로를 읽어옵니다.
		Intent intent = getIntent();
		// Both extras are read once here. MemoType defaults to 0, which takes the file-loading
		// branch.
		imagePath = intent.getStringExtra("ImagePathToEdit");
		memoType = intent.getIntExtra("MemoType", 0);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.template_imgediter);

		// 프로그램 전역에서 쓸 Context를 저장합니다.
		ImgEditer.appContext = getBaseContext();

		ImgEditer.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_to_right);

		// 버튼 객체를 연결하고 리스너를 할당합니다.
		toolbarLayout = (LinearLayout) findViewById(R.id.layout_toolbar);

		// All six toolbar buttons share toolbarClickListener, which chooses its action from the
		// view id.
		drawButton = (Button) findViewById(R.id.btn_draw);
		drawButton.setOnClickListener(toolbarClickListener);

		settingButton = (Button) findViewById(R.id.btn_setting);
		settingButton.setOnClickListener(toolbarClickListener);

		eraseButton = (Button) findViewById(R.id.btn_erase);
		eraseButton.setOnClickListener(toolbarClickListener);

		clearButton = (Button) findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(toolbarClickListener);

		cropButton = (Button) findViewById(R.id.btn_crop);
		cropButton.setOnClickListener(toolbarClickListener);

		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(toolbarClickListener);

		// 메뉴 바의 각 버튼들을 불러옵니다.
		settingBar = (View) findViewById(R.id.layout_settingbar);
        // The empty listener makes the settings bar clickable, so taps on its background stop
        // there and do not reach the Memo view beneath it.
        settingBar.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            }
        });
        
		// The setting buttons share settingClickListener. It writes one value onto the Memo view
		// and then refreshes every highlight.
		figureLineButton = (Button) findViewById(R.id.btn_setting_figure_line);
		figureLineButton.setOnClickListener(settingClickListener);
		figureCircleButton = (Button) findViewById(R.id.btn_setting_figure_circle);
		figureCircleButton.setOnClickListener(settingClickListener);
		figureRectButton = (Button) findViewById(R.id.btn_setting_figure_rect);
		figureRectButton.setOnClickListener(settingClickListener);

		penThick1Button = (Button) findViewById(R.id.btn_setting_penthick1);
		penThick1Button.setOnClickListener(settingClickListener);
		penThick2Button = (Button) findViewById(R.id.btn_setting_penthick2);
		penThick2Button.setOnClickListener(settingClickListener);
		penThick3Button = (Button) findViewById(R.id.btn_setting_penthick3);
		penThick3Button.setOnClickListener(settingClickListener);

		penStyle1Button = (Button) findViewById(R.id.btn_setting_penstyle1);
		penStyle1Button.setOnClickListener(settingClickListener);
		penStyle2Button = (Button) findViewById(R.id.btn_setting_penstyle2);
		penStyle2Button.setOnClickListener(settingClickListener);

		penColor1Button = (Button) findViewById(R.id.btn_setting_pencolor1);
		penColor1Button.setOnClickListener(settingClickListener);

		penColor2Button = (Button) findViewById(R.id.btn_setting_pencolor2);
		penColor2Button.setOnClickListener(settingClickListener);

		penColor3Button = (Button) findViewById(R.id.btn_setting_pencolor3);
		penColor3Button.setOnClickListener(settingClickListener);

		penColor4Button = (Button) findViewById(R.id.btn_setting_pencolor4);
		penColor4Button.setOnClickListener(settingClickListener);

		penColor5Button = (Button) findViewById(R.id.btn_setting_pencolor5);
		penColor5Button.setOnClickListener(settingClickListener);

		// 메모 뷰를 연결하고 이벤트 리스너를 할당합니다.
		memoView = (Memo) findViewById(R.id.view_memo);
		// This screen ignores the touch callbacks from the Memo view.
		memoView.editListener = new Memo.EditListener()
		{
			public void onDrawTouch(int action) {
			}
		};

		// 버튼들을 비활성화합니다.
		hideDrawingTools();
		// Must run after memoView is bound, because both this call and hideDrawingTools read or
		// write the Memo view. It sets the first highlights from the view's starting settings.
		updateSettingButtons();
		
		// 잠시 기다렸다가 이미지를 로드합니다.
		Handler imageLoader = new Handler();
		// The Handler is created on the main thread, so loadImageTask runs there about 100 ms
		// later, after onCreate has returned and layout has had a chance to size the Memo view.
		imageLoader.postDelayed(loadImageTask, 100);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	public void onDestroy() {
		// Recycles both bitmaps before dropping the static reference, so nothing may draw with
		// them afterwards.
		Log.i(logTag, "onDestroy");

		// 비트맵들을 파기합니다.
		if (memoView.sourceBitmap != null) {
			memoView.sourceBitmap.recycle();
		}
		if (memoView.drawingBitmap != null) {
			memoView.drawingBitmap.recycle();
		}
		// Clearing the static field stops it from holding the view, and through the view this
		// activity, after destruction.
		ImgEditer.memoView = null;

		super.onDestroy();
		Log.i(logTag, "onDestroy End");
	}

	// Draw Mode 사용 도중에 호출합니다.
	public OnClickListener toolbarClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Crop mode is checked first. While it is on, only the crop button acts, and it opens
			// a confirmation dialog; every other button is ignored.
			int targetId = v.getId();

			// 자르기 모드일 경우 다른 버튼들은 작동하지 않습니다.
			if (cropMode) {
				if (targetId == R.id.btn_crop) {
					// 그림 자르기 버튼 - 잘라내기 수행
					final MessageDialog dialog = new MessageDialog(ImgEditer.this);
					dialog.title = getString(R.string.imgediter_crop_title);
					dialog.message = getString(R.string.imgediter_crop_msg);
					// The negative and positive actions are separate listener objects, each given
					// this activity and the dialog; nothing is cropped in this listener itself.
					dialog.setNegativeButton(null, 0, new CropConfirmListener(ImgEditer.this, dialog));
					dialog.setPositiveButton(null, 0, new CropApplyListener(ImgEditer.this, dialog));
					dialog.show();
				}
				return;
			}
			// 사용자 그리기 버튼
			if (targetId == R.id.btn_draw) {
				// Opening turns on drawing in the Memo view and slides the toolbar in. A second
				// tap closes everything through hideDrawingTools.
				if (!drawMode) {
					// 상단바 : 그리기 모드가 아닐 때는 그리기 모드로 전환하고, 그리기 버튼에서 다른 버튼들을 띄웁니다.
					drawMode = true;
					memoView.enableDrawMode();
					drawButton.setBackgroundResource(R.drawable.b_drawing_icon_n);
					settingButton.setBackgroundResource(R.drawable.b_drawing_s);
					toolbarLayout.setVisibility(View.VISIBLE);
					toolbarLayout.startAnimation(slideInAnimation);
				} else {
					// 상단바가 보이는 중일 때는 상단바를 지웁니다.
					hideDrawingTools();
				}
			} else if (targetId == R.id.btn_setting) {
				// 설정 버튼 - 설정바를 토글하고 지우기 모드를 끕니다.
				if (settingsVisible) {
					// 설정바가 보이는 중일 때는 설정바를 지웁니다.
					settingsVisible = false;
					settingBar.setVisibility(View.GONE);
					memoView.enableDrawMode();
				} else {
					// Opening settings switches stamp mode off and stops drawing on the Memo view
					// while options are chosen. Closing settings turns drawing back on.
					if(memoView.stampMode){
						eraseButton.setBackgroundResource(R.drawable.b_drawing_eraser_n);
						memoView.stampMode = false;
					}
					// 설정바가 닫혀있을 때는 설정바를 엽니다.
					settingsVisible = true;
					settingButton.setBackgroundResource(R.drawable.b_drawing_s);
					settingBar.setVisibility(View.VISIBLE);
					memoView.drawMode = false;
					memoView.invalidate();
				}
			} else if (targetId == R.id.btn_erase) {
				// 지우기 버튼 - 설정바를 끄고 지우기 모드를 토글합니다.
				if (memoView.stampMode) {
					// 현재 지우기 모드 중일 경우 도장모드를 끕니다.
					eraseButton.setBackgroundResource(R.drawable.b_drawing_eraser_n);
					memoView.stampMode = false;
				} else {
					// 설정바가 보이는 중이면 설정바를 끕니다.
					if (settingsVisible) {
						settingsVisible = false;
						settingBar.setVisibility(View.GONE);
						memoView.enableDrawMode();
					}
					// Whether or not the settings bar was open, the settings button gets its
					// normal image back before stamp mode starts.
					settingButton.setBackgroundResource(R.drawable.b_drawing_n);
					// 도장모드를 켭니다.
					eraseButton.setBackgroundResource(R.drawable.b_drawing_eraser_s);
					memoView.enableStampMode();
				}
			} else if (targetId == R.id.btn_clear) {
				// 전체지우기 버튼 - 경고창을 띄웁니다.
				final MessageDialog dialog = new MessageDialog(ImgEditer.this);
				// Nothing is cleared here; the work happens in the listeners bound to the dialog's
				// buttons.
				dialog.title = getString(R.string.imgediter_clear_title);
				dialog.message = getString(R.string.imgediter_clear_msg);
				dialog.setNegativeButton(null, 0, new DismissClickListener(ImgEditer.this, dialog));
				dialog.setPositiveButton(null, 0, new ClearDrawingListener(ImgEditer.this, dialog));
				dialog.show();
			} else if (targetId == R.id.btn_crop) {
				// 그림 자르기 버튼 - 자르기 모드를 켭니다.
				if (cropMode) {
					cropButton.setBackgroundResource(R.drawable.b_drawing_crop_n);
					endCropMode(ImgEditer.this);
				} else {
					// Entering crop mode resets imageMatrix to initialMatrix, the placement saved
					// at load time, so the handles and crop rectangle are laid out against that
					// placement.
					cropButton.setBackgroundResource(R.drawable.b_drawing_crop_p);
					cropMode = true;

					float[] matrixValues = new float[9];
					
					memoView.imageMatrix.set(memoView.initialMatrix);
					
					memoView.imageMatrix.getValues(matrixValues);
					// Each of the four corner handles comes from transformStamp, given the
					// matrix's x scale and a code from 1 to 4. The last three start from the
					// top-left result. Example: after the template load above, MSCALE_X is 0.5.
					memoView.cornerTopLeft = memoView.transformStamp(BitmapFactory.decodeResource(memoView.getResources(), R.drawable.cut_01), matrixValues[Matrix.MSCALE_X], 1);
					memoView.cornerTopRight = memoView.transformStamp(memoView.cornerTopLeft, matrixValues[Matrix.MSCALE_X], 2);
					memoView.cornerBottomLeft = memoView.transformStamp(memoView.cornerTopLeft, matrixValues[Matrix.MSCALE_X], 3);
					memoView.cornerBottomRight = memoView.transformStamp(memoView.cornerTopLeft, matrixValues[Matrix.MSCALE_X], 4);

					// The crop rectangle is reset to the full image, so every entry into crop mode
					// starts from the whole picture.
					memoView.cropMode = true;
					memoView.cropTop = 0;
					memoView.cropLeft = 0;
					memoView.cropRight = memoView.imageWidth;
					memoView.cropBottom = memoView.imageHeight;
					memoView.invalidate();
				}
			} else if (targetId == R.id.btn_save) {
				// 그림 저장 버튼 - 저장 여부에 관한 경고창을 띄웁니다.
				final MessageDialog dialog = new MessageDialog(ImgEditer.this);
				dialog.title = getString(R.string.imgediter_save_title);
				dialog.message = getString(R.string.imgediter_save_msg);
				dialog.setNegativeButton(null, 0, new SaveCancelListener(ImgEditer.this, dialog));
				// As with clear and crop, the save work is left to the dialog's listeners.
				dialog.setPositiveButton(null, 0, new SaveEditedImageListener(ImgEditer.this, dialog));
				dialog.show();
			}
		}
	};

	public OnClickListener settingClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Each button writes one small integer: shapeType 1 to 3, brushSizeMode 1 to 3,
			// lineStyle 1 or 2, or colorIndex 1 to 5. An unlisted id changes nothing but still
			// refreshes the highlights.
			int target = v.getId();

			if (target == R.id.btn_setting_figure_line) {
				memoView.shapeType = 1;
			} else if (target == R.id.btn_setting_figure_circle) {
				memoView.shapeType = 2;
			} else if (target == R.id.btn_setting_figure_rect) {
				memoView.shapeType = 3;
			} else if (target == R.id.btn_setting_penthick1) {
				memoView.brushSizeMode = 1;
			} else if (target == R.id.btn_setting_penthick2) {
				memoView.brushSizeMode = 2;
			} else if (target == R.id.btn_setting_penthick3) {
				memoView.brushSizeMode = 3;
			} else if (target == R.id.btn_setting_penstyle1) {
				memoView.lineStyle = 1;
			} else if (target == R.id.btn_setting_penstyle2) {
				memoView.lineStyle = 2;
			} else if (target == R.id.btn_setting_pencolor1) {
				memoView.colorIndex = 1;
			} else if (target == R.id.btn_setting_pencolor2) {
				memoView.colorIndex = 2;
			} else if (target == R.id.btn_setting_pencolor3) {
				memoView.colorIndex = 3;
			} else if (target == R.id.btn_setting_pencolor4) {
				memoView.colorIndex = 4;
			} else if (target == R.id.btn_setting_pencolor5) {
				memoView.colorIndex = 5;
			}
			updateSettingButtons();
		}
	};

	/**
	 * Closes both the toolbar and the settings bar and stops drawing on the Memo view. Stamp mode,
	 * crop mode and the erase button's image are left as they are.
	 */
	public final void hideDrawingTools() {
		drawMode = false;
		memoView.drawMode = false;
		memoView.invalidate();
		drawButton.setBackgroundResource(R.drawable.b_drawing_icon_d);
		settingsVisible = false;
		settingBar.setVisibility(View.GONE);
		toolbarLayout.setVisibility(View.GONE);

	}

	/**
	 * In each group, the button for the current value gets its selected image and the others get
	 * the normal one. A value outside the handled range leaves that group's images unchanged.
	 */
	public final void updateSettingButtons() {
		if (memoView.shapeType == 1) {
			figureLineButton.setBackgroundResource(R.drawable.b_drawing_popup_line_s);
			figureCircleButton.setBackgroundResource(R.drawable.b_drawing_popup_citcle_n);
			figureRectButton.setBackgroundResource(R.drawable.b_drawing_popup_square_n);
		} else if (memoView.shapeType == 2) {
			figureLineButton.setBackgroundResource(R.drawable.b_drawing_popup_line_n);
			figureCircleButton.setBackgroundResource(R.drawable.b_drawing_popup_citcle_s);
			figureRectButton.setBackgroundResource(R.drawable.b_drawing_popup_square_n);
		} else if (memoView.shapeType == 3) {
			figureLineButton.setBackgroundResource(R.drawable.b_drawing_popup_line_n);
			figureCircleButton.setBackgroundResource(R.drawable.b_drawing_popup_citcle_n);
			figureRectButton.setBackgroundResource(R.drawable.b_drawing_popup_square_s);
		}

		if (memoView.brushSizeMode == 1) {
			penThick1Button.setBackgroundResource(R.drawable.b_drawing_popup_line_01_s);
			penThick2Button.setBackgroundResource(R.drawable.b_drawing_popup_line_02_n);
			penThick3Button.setBackgroundResource(R.drawable.b_drawing_popup_line_03_n);
		} else if (memoView.brushSizeMode == 2) {
			penThick1Button.setBackgroundResource(R.drawable.b_drawing_popup_line_01_n);
			penThick2Button.setBackgroundResource(R.drawable.b_drawing_popup_line_02_s);
			penThick3Button.setBackgroundResource(R.drawable.b_drawing_popup_line_03_n);
		} else if (memoView.brushSizeMode == 3) {
			penThick1Button.setBackgroundResource(R.drawable.b_drawing_popup_line_01_n);
			penThick2Button.setBackgroundResource(R.drawable.b_drawing_popup_line_02_n);
			penThick3Button.setBackgroundResource(R.drawable.b_drawing_popup_line_03_s);
		}

		if (memoView.lineStyle == 1) {
			penStyle1Button.setBackgroundResource(R.drawable.b_drawing_popup_storke_line_s);
			penStyle2Button.setBackgroundResource(R.drawable.b_drawing_popup_storke_dot_n);
		} else if (memoView.lineStyle == 2) {
			penStyle1Button.setBackgroundResource(R.drawable.b_drawing_popup_storke_line_n);
			penStyle2Button.setBackgroundResource(R.drawable.b_drawing_popup_storke_dot_s);
		}

		if (memoView.colorIndex == 1) {
			penColor1Button.setBackgroundResource(R.drawable.b_drawing_popup_color_01_s);
			penColor2Button.setBackgroundResource(R.drawable.b_drawing_popup_color_02_n);
			penColor3Button.setBackgroundResource(R.drawable.b_drawing_popup_color_03_n);
			penColor4Button.setBackgroundResource(R.drawable.b_drawing_popup_color_04_n);
			penColor5Button.setBackgroundResource(R.drawable.b_drawing_popup_color_05_n);
		} else if (memoView.colorIndex == 2) {
			penColor1Button.setBackgroundResource(R.drawable.b_drawing_popup_color_01_n);
			penColor2Button.setBackgroundResource(R.drawable.b_drawing_popup_color_02_s);
			penColor3Button.setBackgroundResource(R.drawable.b_drawing_popup_color_03_n);
			penColor4Button.setBackgroundResource(R.drawable.b_drawing_popup_color_04_n);
			penColor5Button.setBackgroundResource(R.drawable.b_drawing_popup_color_05_n);
		} else if (memoView.colorIndex == 3) {
			penColor1Button.setBackgroundResource(R.drawable.b_drawing_popup_color_01_n);
			penColor2Button.setBackgroundResource(R.drawable.b_drawing_popup_color_02_n);
			penColor3Button.setBackgroundResource(R.drawable.b_drawing_popup_color_03_s);
			penColor4Button.setBackgroundResource(R.drawable.b_drawing_popup_color_04_n);
			penColor5Button.setBackgroundResource(R.drawable.b_drawing_popup_color_05_n);
		} else if (memoView.colorIndex == 4) {
			penColor1Button.setBackgroundResource(R.drawable.b_drawing_popup_color_01_n);
			penColor2Button.setBackgroundResource(R.drawable.b_drawing_popup_color_02_n);
			penColor3Button.setBackgroundResource(R.drawable.b_drawing_popup_color_03_n);
			penColor4Button.setBackgroundResource(R.drawable.b_drawing_popup_color_04_s);
			penColor5Button.setBackgroundResource(R.drawable.b_drawing_popup_color_05_n);
		} else if (memoView.colorIndex == 5) {
			penColor1Button.setBackgroundResource(R.drawable.b_drawing_popup_color_01_n);
			penColor2Button.setBackgroundResource(R.drawable.b_drawing_popup_color_02_n);
			penColor3Button.setBackgroundResource(R.drawable.b_drawing_popup_color_03_n);
			penColor4Button.setBackgroundResource(R.drawable.b_drawing_popup_color_04_n);
			penColor5Button.setBackgroundResource(R.drawable.b_drawing_popup_color_05_s);
		}

	}
	
	/**
	 * Clears both crop flags and redraws the view, but leaves the crop button's image alone. It
	 * reads the static memoView, so it must run before onDestroy sets that field to null.
	 */
	public static void endCropMode(ImgEditer activity) {
		activity.cropMode = false;
		ImgEditer.memoView.cropMode = false;
		ImgEditer.memoView.invalidate();
	}

}
