/*
 * Shows the images in BitmapCache.entries in a swipeable pager, one zoomable PhotoView per page,
 * starting at the page given by the StartIndex extra. Each page is decoded at a reduced size that
 * fits the screen measured in onResume. currentIndex follows the selected page. Select and Edit
 * return that image's path with RESULT_OK, and back returns RESULT_CANCELED with the index. The
 * pager's locked flag is saved and restored when the activity is recreated.
 */
package com.valmeto.echeckform.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valmeto.echeckform.mfmc.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import image.viewer.BitmapCache;
import image.viewer.ImageEntry;
import image.viewer.ImageViewerListener;
import app.ui.listeners.BaseActivity;

import java.util.ArrayList;

public class ImageViewer extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public Button selectButton;
	public Button editButton;
	public HackyViewPager viewPager;
	public ImageAdapter imageAdapter = null;
	/**
	 * Screen size in pixels, filled in onResume and used by instantiateItem to choose a decode
	 * sample size.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;
	/**
	 * Index into BitmapCache.entries of the page on screen. It starts from StartIndex,
	 * onPageSelected keeps it current, and the buttons and onBackPressed read it.
	 */
	public int currentIndex = 0;
	public String imageTheme = "";
	
	@Override
	public void initViews() {
		Intent intent = this.getIntent();
		long bucketId = intent.getLongExtra("BucketId", 0);
		intent.getStringExtra("BucketName");
		currentIndex = intent.getIntExtra("StartIndex", 0);

		selectButton = (Button) findViewById(R.id.btn_select);
		editButton = (Button) findViewById(R.id.btn_edit);
		viewPager = (HackyViewPager) findViewById(R.id.vp_image_viewer);

		// Creates a new page adapter and sets everything up
		imageAdapter = new ImageAdapter(BitmapCache.entries);

		viewPager = (HackyViewPager) findViewById(R.id.vp_image_viewer);
		// The adapter keeps the BitmapCache.entries list itself, so the pages shown and the paths
		// returned by onClick come from the same list.
		viewPager.setAdapter(imageAdapter);

		imageAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentIndex);
	}
	
	@Override
	public void initData() {
		selectButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		
	}

	@Override
	public void onButtonClick(int id, String tag) {}
	
	@Override
	public void onRequestResult(int requestCode, int resultCode, int intentFlag) {}
	
	@Override
	public void handleResult(Message msg) {}
	
	@Override
	public void onBackPressed() {
		Intent intentResult = new Intent();
		// The caller gets RESULT_CANCELED but still learns which page was last shown.
		intentResult.putExtra("StartIndex", currentIndex);
		setResult(Activity.RESULT_CANCELED, intentResult);
		finish();
	}
	
	public class ImageAdapter extends PagerAdapter implements PhotoViewAttacher.OnMatrixChangedListener {

		public ArrayList<ImageEntry> images;

		public ImageAdapter(ArrayList<ImageEntry> paImages) {
			this.images = paImages;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the PhotoView itself as the page key, so a view matches only
			// its own key.
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as removed on
			// notifyDataSetChanged and rebuild it, so changes to the list are shown.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Read only the image bounds to pick a sample size for the screen
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(images.get(position).path, options);
			
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;
			// Integer division picks the larger shrink factor. For example, a 4000x3000 image on a
			// 1080x1920 screen gives max(3, 1) = 3, and BitmapFactory rounds that down to a power
			// of two, 2. An image smaller than the screen gives 0, which BitmapFactory treats as
			// 1.
			int scale = Math.max(imageWidth / screenWidth, imageHeight / screenHeight);
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			options.inPurgeable = true;
			
			photoView.setImageBitmap(BitmapFactory.decodeFile(images.get(position).path, options));
			
			photoView.setOnMatrixChangeListener(this);
			
			photoView.setOnPhotoTapListener(new ImageViewerListener(this));
			
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			return photoView;
		}

		@Override
		public void onMatrixChanged(RectF rect) {
		}
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_image_viewer);

		configureTitleBar(false, false);
		
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
			// Restores the flag written by onSaveInstanceState, so a locked pager stays locked
			// after recreation.
			viewPager.setLocked(isLocked);
		}
		
		Intent intent = getIntent();
		imageTheme = intent.getStringExtra("ImageTheme");
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set screen size
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (viewPager != null) {
			outState.putBoolean("isLocked", viewPager.locked);
		}
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intentResult;
		switch (v.getId()) {
		case R.id.btn_select:
			intentResult = new Intent();
			// Select and Edit differ only in the EditImage flag. Both return the path at
			// currentIndex with RESULT_OK and close.
			intentResult.putExtra("SelectedImagePath", BitmapCache.entries.get(currentIndex).path);
			intentResult.putExtra("EditImage", false);
			setResult(Activity.RESULT_OK, intentResult);
			finish();
			break;
		case R.id.btn_edit:
			intentResult = new Intent();
			intentResult.putExtra("SelectedImagePath", BitmapCache.entries.get(currentIndex).path);
			intentResult.putExtra("EditImage", true);
			setResult(Activity.RESULT_OK, intentResult);
			finish();
			break;
		default:
			break;
		}
	}
	
}
