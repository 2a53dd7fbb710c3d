/*
 * Shows the images of one MediaStore bucket, whose id arrives as BucketId, as a grid of
 * thumbnails, and hands a chosen image's path back to the caller. After a short delay on the main
 * thread, the shared BitmapCache.entries list is recycled and refilled from a query.
 * ThumbnailLoaderThread then fetches a thumbnail for each entry in the background and posts it to
 * the UI thread, where the adapter is refreshed. For theme "A" a tap finishes with the path at
 * once; otherwise ImageViewer is opened with request code 20, and its OK result is relayed
 * unchanged.
 */
package com.valmeto.echeckform.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.core.LoadingDialog;

import util.log.Logger;

import image.viewer.BitmapCache;
import image.viewer.ImageEntry;
import image.viewer.ThumbnailDialogDismissTask;
import image.viewer.ThumbnailDialogShowTask;

import java.io.File;
import java.util.ArrayList;

public class ImageThumbnailList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
  public final String logTag = getClass().getSimpleName();
  public LoadingDialog progressDialog = null;
  public ThumbnailAdapter thumbnailAdapter = null;
  public GridView gridView;
  public ThumbnailLoaderThread thumbnailLoader;
  public Button backButton;
  public TextView titleView;
  /**
   * The bucket id passed by ImageFolderList; 0 when the extra is missing.
   */
  public long bucketId = 0;
  public String bucketName = "";
  /**
   * Position of the last tapped cell; it is sent to ImageViewer as StartIndex and restored from it
   * on return.
   */
  public int selectedIndex = 0;
  /**
   * Replaced in onCreate from the screen width; getColumnWidth divides by it to size each cell.
   */
  public int columnCount = 4;
  public static final int NO_INDEX = 0;
  public String strImageTheme = "";

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setResult(Activity.RESULT_CANCELED);

    setContentView(R.layout.template_image_thumbnail_list);

    Intent intent = getIntent();
    strImageTheme = intent.getStringExtra("ImageTheme");

    Intent bucketIdIntent = getIntent();
    bucketId = bucketIdIntent.getLongExtra("BucketId", 0);
    bucketName = bucketIdIntent.getStringExtra("BucketName");

    progressDialog = new LoadingDialog(this);

    backButton = (Button) findViewById(R.id.btn_back);
    backButton.setOnClickListener(this);

    titleView = (TextView) findViewById(R.id.tv_title);
    titleView.setText(bucketName);

    // The adapter shares BitmapCache.entries directly, so filling or recycling that list changes
    // what the grid shows after the next notify.
    thumbnailAdapter = new ThumbnailAdapter(this, BitmapCache.entries);
    gridView = (GridView) findViewById(R.id.gv_thumbnail);
    gridView.setAdapter(thumbnailAdapter);
    gridView.setOnItemClickListener(this);

    int width = (int) getScreenWidthDp();

    // Wide screens get 200 dp cells and narrow ones 120 dp: a 360 dp phone gives 360 / 120 = 3
    // columns, and an 800 dp tablet gives 800 / 200 = 4.
    if (width > 400) {
      columnCount = ((int) getScreenWidthDp() / 200);
    }
    else {
      columnCount = ((int) getScreenWidthDp() / 120);
    }

    gridView.setNumColumns(columnCount);

    runOnUiThread(new ThumbnailDialogShowTask(this));

    // The query runs on the main thread 100 ms after onCreate, so the grid is first laid out
    // empty.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        new ArrayList<ImageEntry>();
        // Entries left from a previous bucket are released before the list is refilled.
        BitmapCache.recycleAll();

        // Query the images of the selected bucket, skipping files that no longer exist
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE};
        // Selects the rows of the chosen bucket, newest first, the same order ImageFolderList used
        // to pick its folder thumbnail.
        String selection = MediaStore.Images.ImageColumns.BUCKET_ID + "='" + bucketId + "'";
        String strOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, strOrder);

        int nIdIndex = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        int nDataIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int nNameIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
        int nSizeIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);

        for (int i = 0 ; i < c.getCount() ; i++) {
          c.moveToNext();

          // Rows whose file no longer exists are skipped, so grid positions follow the filtered
          // list, not the cursor.
          if (new File(c.getString(nDataIndex)).exists()) {
            ImageEntry item = new ImageEntry();
            // timestamp holds the row's _ID, which ThumbnailLoaderThread passes to getThumbnail.
            item.timestamp = c.getLong(nIdIndex);
            item.path = c.getString(nDataIndex);
            c.getString(nNameIndex);
            c.getLong(nSizeIndex);

            BitmapCache.entries.add(item);
          }
        }
        c.close();

        thumbnailAdapter.notifyDataSetChanged();

        runOnUiThread(new ThumbnailDialogDismissTask(ImageThumbnailList.this));

        // The loader starts only after the list is complete, and reads it by index.
        thumbnailLoader = new ThumbnailLoaderThread();
        thumbnailLoader.start();
      }
    }, 100);
  }

  /**
   * Back returns RESULT_CANCELED with an empty intent and, unlike the back button, leaves
   * BitmapCache as it is.
   */
  public void onBackPressed() {
    setResult(Activity.RESULT_CANCELED, new Intent());
    finish();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_back) {
      BitmapCache.recycleAll();
      finish();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    selectedIndex = position;

    Logger.info(logTag, "startImageViewer");

    // Theme "A" returns the tapped path directly; every other value opens ImageViewer.
    if ("A".compareTo(strImageTheme) == 0) {

      Intent intent = new Intent();
      intent.putExtra("SelectedImagePath", BitmapCache.entries.get(selectedIndex).path);
      intent.putExtra("EditImage", false);
      ImageThumbnailList.this.setResult(RESULT_OK, intent);
      finish();

    }
    else {

      Intent intent = new Intent(this, ImageViewer.class);
      intent.putExtra("BucketId", bucketId);
      intent.putExtra("BucketName", bucketName);
      intent.putExtra("StartIndex", selectedIndex);
      intent.putExtra("ImageTheme", strImageTheme);
      startActivityForResult(intent, 20);

    }

  }

  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {


    // Any non-OK result reads StartIndex from the returned intent, falling back to the current
    // index, and scrolls the grid there so the last viewed image is visible.
    if (resultCode != Activity.RESULT_OK) {

      int position = data.getIntExtra("StartIndex", selectedIndex);
      selectedIndex = position;

      gridView.smoothScrollToPosition(position);

      return;
    }

    // OK from ImageViewer: its path and edit flag are relayed to ImageFolderList, which handles
    // them under request code 10.
    if (requestCode == 20) {

      Intent intent = new Intent();
      intent.putExtra("SelectedImagePath", data.getStringExtra("SelectedImagePath"));
      intent.putExtra("EditImage", data.getBooleanExtra("EditImage", false));
      ImageThumbnailList.this.setResult(RESULT_OK, intent);
      finish();

    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Interrupts the loader and drops the reference so a later destroy does not interrupt it
    // again.
    if (thumbnailLoader != null) {
      thumbnailLoader.interrupt();
      thumbnailLoader = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Cell side in pixels: screen width minus 12 dp of spacing, divided by columnCount. For example,
   * 1080 px at density 3 makes 12 dp = 36 px, so (1080 - 36) / 3 = 348 px.
   */
  public static int getColumnWidth(ImageThumbnailList list) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    list.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    int screenSpaceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, list.getResources().getDisplayMetrics());

    return (displayMetrics.widthPixels - screenSpaceWidth) / list.columnCount;
  }

  public float getScreenWidthDp() {
    // Uses the system display metrics, e.g. 1080 px / density 3 = 360 dp.
    return (Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density);
  }

  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      // Refreshes the grid on the main thread whatever the message.
      thumbnailAdapter.notifyDataSetChanged();
    }
  };

  public class ThumbnailViewHolder {
    public ImageView thumbnailView;
  }

  public class ThumbnailAdapter extends BaseAdapter {
    public ArrayList<ImageEntry> items;
    public Context context;

    public ThumbnailAdapter(Context inContext, ArrayList<ImageEntry> list) {
      items = list;
      context = inContext;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ThumbnailViewHolder holder;

      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.template_image_thumbnail_list_item, null);

        holder = new ThumbnailViewHolder();
        holder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_thumbnail);

        CheckBox checkBoxView = (CheckBox) convertView.findViewById(R.id.cb_check);

        // Width and height both come from getColumnWidth, making each cell a square that fills one
        // column.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ImageThumbnailList.getColumnWidth(ImageThumbnailList.this), ImageThumbnailList.getColumnWidth(ImageThumbnailList.this)));

        convertView.setTag(holder);
      }
      else {
        holder = (ThumbnailViewHolder) convertView.getTag();
      }

      // A reused cell is cleared when its entry has no thumbnail yet, so it does not keep the
      // previous entry's image.
      if (items.get(position).bitmap == null) {
        holder.thumbnailView.setImageDrawable(null);
      }
      else {
        holder.thumbnailView.setImageBitmap(items.get(position).bitmap);
      }

      return convertView;
    }
  }

  /**
   * Fetches the MINI_KIND thumbnail of each entry in list order off the main thread; only the id
   * read is locked, so the slow getThumbnail call runs without holding the lock.
   */
  public class ThumbnailLoaderThread extends Thread {
    @Override
    public void run() {

      for (int i = 0 ; i < BitmapCache.entries.size() ; i++) {

        // The list may be emptied on the main thread (recycleAll) between the size check and get.
        long imageId;
        synchronized (BitmapCache.class) {
          if (i >= BitmapCache.entries.size()) break;
          imageId = BitmapCache.entries.get(i).timestamp;
        }
        final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);

        if (bitmap != null) {

          final int index = i;

          runOnUiThread(new Runnable() {
            @Override
            public void run() {

              // The size is checked again on the UI thread because the list can shrink between the
              // background fetch and this runnable running.
              if (BitmapCache.entries.size() > index) {

                BitmapCache.entries.get(index).bitmap = bitmap;
                thumbnailAdapter.notifyDataSetChanged();
              }
            }
          });
        }
      }
    }
  }
}
