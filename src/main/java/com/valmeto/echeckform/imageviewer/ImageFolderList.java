/*
 * Lets the user pick a gallery folder and then an image in it, and returns that image's path as a
 * newly written JPEG. On create it starts a LoadTask chain: type 1 reads every external image row
 * into allImages on a worker thread, and its handler message starts type 2. Type 2 groups those
 * rows by bucket into folders, publishing them on the UI thread, and the final message dismisses
 * the progress dialog. Choosing a folder opens ImageThumbnailList with request code 10. An OK
 * result is turned upright by its EXIF tag, saved, and returned as this activity's result.
 */
package com.valmeto.echeckform.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.core.LoadingDialog;

import util.log.Logger;

import org.joda.time.DateTime;

import image.viewer.BitmapCache;
import image.viewer.FileInfo;
import image.viewer.FolderDialogShowTask;
import image.viewer.FolderInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageFolderList extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
  public final String logTag = getClass().getSimpleName();
  public LoadingDialog progressDialog = null;
  /**
   * Filled by loadAllImages with one FolderInfo per image row: size holds the row's _ID, name its
   * file path, modifiedTime its bucket id and path its bucket display name.
   */
  public ArrayList<FolderInfo> allImages = null;
  /**
   * One FileInfo per bucket, built by buildFolders: createdTime is the _ID of the bucket's first
   * image, modifiedTime the bucket id, name the bucket display name and type the image count; the
   * adapter holds this same list, so it is only cleared and refilled.
   */
  public ArrayList<FileInfo> folders = null;
  public FolderAdapter folderAdapter = null;
  public ListView folderListView;
  /**
   * Passed unchanged to ImageThumbnailList, which returns a tapped image at once when this equals
   * "A".
   */
  public String strImageTheme = "";
  public Button backButton;

  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // Callers get RESULT_CANCELED unless a picked image later replaces it with RESULT_OK, so
    // leaving by back or the back button cancels.
    this.setResult(Activity.RESULT_CANCELED);

    setContentView(R.layout.template_image_folder_list);

    Intent intent = getIntent();
    strImageTheme = intent.getStringExtra("ImageTheme");

    progressDialog = new LoadingDialog(this);

    backButton = (Button) findViewById(R.id.btn_back);
    backButton.setOnClickListener(this);

    allImages = new ArrayList<>();
    folders = new ArrayList<>();
    folderAdapter = new FolderAdapter(this, folders);

    folderListView = (ListView) findViewById(R.id.lv_media_select_folder);
    folderListView.setAdapter(folderAdapter);
    folderListView.setOnItemClickListener(this);

    runOnUiThread(new FolderDialogShowTask(this));

    // The chain continues through the handler, which receives each task's completion message, so
    // the folder build only starts after every image row has been read.
    new LoadTask(1).start();
  }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A canceled child returns early and leaves this activity open on the folder list; only OK
        // with request code 10, set in onItemClick, produces a result.
        switch(resultCode) {
            case Activity.RESULT_CANCELED:
                return;
            case Activity.RESULT_OK:
                // 사진 선택후 처리
                if(requestCode == 10) {
                    runOnUiThread(new FolderDialogShowTask(this));

                    // 이미지 캐쉬 해제
                    BitmapCache.recycleAll();

                    // The rewrite and finish run in a later main-thread message rather than inside
                    // this callback; getRotatedBitmapPath decodes and re-encodes the full image on
                    // the main thread.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            // This is the new JPEG copy's path, the original path if saving
                            // failed, or null if the output folder could not be created.
                            intent.putExtra("SelectedImagePath", getRotatedBitmapPath(data.getStringExtra("SelectedImagePath")));
                            intent.putExtra("EditImage", data.getBooleanExtra("EditImage", false));
                            setResult(RESULT_OK, intent);
                            dismissProgress();
                            finish();
                        }
                    });

                }
        }
    }

    /**
     * Back leaves with the RESULT_CANCELED set in onCreate, after releasing the shared bitmap
     * cache.
     */
    public void onBackPressed() {
        BitmapCache.recycleAll();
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
        Logger.info(logTag, "startThumbNailScreen strImageTheme "+strImageTheme);

        Intent intent = new Intent(this, ImageThumbnailList.class);
        // modifiedTime holds the bucket id (see buildFolders), which ImageThumbnailList uses to
        // select that folder's images.
        intent.putExtra("BucketId", folders.get(position).modifiedTime);
        intent.putExtra("BucketName", folders.get(position).name);
        intent.putExtra("ImageTheme", strImageTheme);
        startActivityForResult(intent, 10);
    }

    /**
     * Posts the dismissal to the UI thread so worker threads such as buildFolders can call it; a
     * dialog that is not showing is left alone.
     */
    public void dismissProgress() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Decodes the image, turns it upright by its EXIF orientation and writes it as a quality-60
     * JPEG named photo_ plus the current millis under the app's folder in external storage,
     * re-encoding it even when no rotation is needed. Returns the new path on success; returns the
     * original path if decoding failed, the EXIF read threw IOException or writing failed; returns
     * null when the output folder neither exists nor can be created.
     */
    private String getRotatedBitmapPath(String imagePath) {
        Bitmap srcBm = null;
        Bitmap rotatedBmp = null;
        int degree = 0;

        try {
            srcBm = BitmapFactory.decodeFile(imagePath);

            //Get Image Exif
            ExifInterface exif = new ExifInterface(imagePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled; mirrored and other orientations are saved
            // as decoded.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
            Logger.debug(logTag, "exif Degree: "+degree);

            //Rotation Option if there is
            if(degree != 0 && srcBm != null) {
                Matrix m = new Matrix();
                // createBitmap sizes the result to the rotated bounds, so 90 or 270 degrees swaps
                // width and height, e.g. 4000x3000 becomes 3000x4000.
                m.setRotate(degree, (float) srcBm.getWidth() / 2, (float) srcBm.getHeight() / 2);
                try {
                    rotatedBmp = Bitmap.createBitmap(srcBm, 0, 0, srcBm.getWidth(), srcBm.getHeight(), m, true);
                    // createBitmap can return the source itself; recycling it then would destroy
                    // the result, so the original is freed only when a distinct copy was made.
                    if(srcBm != rotatedBmp) {
                        srcBm.recycle();
                        srcBm = rotatedBmp;
                    }
                } catch (OutOfMemoryError ex) {
                    Logger.debug(logTag, "OutOfMemory");
                }
            }

            DateTime dateFormat = new DateTime();
            String photoName = "photo_" + dateFormat.getMillis() + ".jpg";

            //create a file to write bitmap data
            File f = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/Files");

            // mkdirs only runs when the folder is missing; if it fails, no file is written and
            // null is returned.
            if (f.exists() || f.mkdirs()) {
                String filePath = f.getPath() + File.separator + photoName;
                f = new File(filePath);

                FileOutputStream fos = null;
                boolean saved = false;
                try {
                    f.createNewFile();
                    fos = new FileOutputStream(f);

                    // srcBm is null when decoding failed, so this throws, the catch logs it and
                    // saved stays false.
                    saved = srcBm.compress(Bitmap.CompressFormat.JPEG, 60, fos);

                } catch (Exception e) {
                    Logger.info(logTag, "Exception : "+e);
                } finally {
                    // The saved file is only returned when it was written and its stream could be closed
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (saved) {
                            imagePath = filePath;
                        }
                    } catch (IOException e) {
                        Logger.info(logTag, "IOException : "+e);
                    }
                }

            } else {
                imagePath = null;
            }
        } catch (IOException ex) {
            Logger.info(logTag, "IOException : "+ex);
        }
        return imagePath;
    }

    /**
     * Stored in each row view's tag so a recycled row skips the findViewById lookups.
     */
    public class FolderViewHolder {
        public ImageView thumbnailView;
        public TextView folderNameView;
        public TextView countView;
    }

    public class FolderAdapter extends BaseAdapter {
        public ArrayList<FileInfo> items;
        public Context context;

        public FolderAdapter(Context inContext, ArrayList<FileInfo> list) {
            items = list;
            context = inContext;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.template_image_folder_list_item, null);

                holder = new FolderViewHolder();
                holder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
                holder.folderNameView = (TextView) convertView.findViewById(R.id.tv_folder_name);
                holder.countView = (TextView) convertView.findViewById(R.id.tv_count);

                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            // createdTime holds the _ID of the bucket's newest image, because the query orders by
            // DATE_ADDED descending and the stable sort keeps that order within a bucket. The
            // micro thumbnail is fetched on the UI thread each time a row is bound; when none
            // comes back, a default image is shown instead.
            Bitmap thumbItem = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), items.get(position).createdTime, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            if (thumbItem != null) {
                holder.thumbnailView.setImageBitmap(thumbItem);
            } else {
                holder.thumbnailView.setImageResource(R.drawable.img_default);
            }
            holder.folderNameView.setText(items.get(position).name);
            // type is the bucket's image count, accumulated in buildFolders.
            holder.countView.setText(String.valueOf(items.get(position).type));

            return convertView;
        }
    }

    /**
     * Worker thread for one step of the load chain: type 1 runs loadAllImages and type 2 runs
     * buildFolders; any other value does no work but still sends its message.
     */
    public class LoadTask extends Thread {
        public int requestType = -1;

        public LoadTask(int type) {
            super();

            requestType = type;
        }

        public void run() {
            try {
                synchronized (this) {
                    switch (requestType) {
                        case 1:
                            ImageFolderList.loadAllImages(ImageFolderList.this);
                            break;
                        case 2:
                            ImageFolderList.buildFolders(ImageFolderList.this);
                            break;
                    }
                }
            } catch (Exception e) {

                // Exceptions are only logged and the completion message is still sent, so a failed
                // type 1 still starts type 2, and a failed type 2 still dismisses the dialog.
                if (e.getMessage() != null) {
                    Logger.debug("BaseActivity-RequestThread(ex): ", e.getMessage().toString());
                }
            }

            Message m = handler.obtainMessage();
            m.what = requestType;
            handler.sendMessage(m);
        }
    }


    /**
     * Runs on the thread that created the activity; the adapter is refreshed here again after both
     * loads are done.
     */
    public Handler handler = new Handler() {
        // msg.what is the finished LoadTask's type: 1 chains the folder build, 2 ends the chain.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    new LoadTask(2).start();
                    break;
                case 2:
                    dismissProgress();
                    folderAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    public static final Comparator<FolderInfo> BUCKET_NAME_COMPARATOR = new Comparator<FolderInfo>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(FolderInfo object1, FolderInfo object2) {
            // Compares the bucket ids as text with the default locale's Collator, so the order
            // between buckets is not numeric ("10" sorts before "9"). Equal ids still compare
            // equal, which keeps each bucket's images adjacent for buildFolders.
            return collator.compare(String.valueOf(object1.modifiedTime), String.valueOf(object2.modifiedTime));
        }
    };


    /**
     * Runs on a worker thread and replaces allImages with one entry per external image row, newest
     * first by DATE_ADDED.
     */
    public static void loadAllImages(ImageFolderList list) {
        list.allImages.clear();

        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        String strOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

        Cursor c = list.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, strOrder);
        Logger.debug(list.logTag, "Cursor Size: "+c.getCount());

        int nIdIndex = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        int nDataIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int nBucketIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
        int nDirNameIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);


        // The cursor starts before the first row and moveToNext advances it once per pass, so pass
        // i reads row i.
        for (int i = 0 ; i < c.getCount() ; i++) {

            c.moveToNext();

            FolderInfo item = new FolderInfo();
            item.size = c.getLong(nIdIndex);
            item.name = c.getString(nDataIndex);
            item.modifiedTime = c.getLong(nBucketIndex);
            item.path = c.getString(nDirNameIndex);

            list.allImages.add(item);
        }
        c.close();
    }


    /**
     * Runs on a worker thread after loadAllImages. It groups consecutive entries with the same
     * bucket id into one FileInfo; for example, sorted bucket ids 5, 5, 7 give two folders with
     * counts 2 and 1, each using its first image's _ID for the thumbnail. With no images it only
     * dismisses the dialog and leaves folders unchanged.
     */
    public static void buildFolders(ImageFolderList list) {
        if(list.allImages == null || list.allImages.size() == 0) {
            list.dismissProgress();
            return;
        }
        // Collections.sort is stable, so within a bucket the DATE_ADDED descending order from the
        // query survives and the first entry is the newest.
        Collections.sort(list.allImages, BUCKET_NAME_COMPARATOR);

        final ArrayList<FileInfo> builtFolders = new ArrayList<>();

        FileInfo folderItem = new FileInfo();;
        long lastBucketId = 0;
        for( int i = 0 ; i < list.allImages.size() ; i++) {
            // A change of bucket id starts a new FileInfo, counted once for its first image; each
            // following image of the same bucket adds one more.
            if( lastBucketId == list.allImages.get(i).modifiedTime) {
                folderItem.type++;
            }
            else {
                folderItem = new FileInfo();
                folderItem.createdTime = list.allImages.get(i).size;
                String dataPath = list.allImages.get(i).name;
                folderItem.modifiedTime = list.allImages.get(i).modifiedTime;
                folderItem.name = list.allImages.get(i).path;
                folderItem.type++;

                builtFolders.add(folderItem);

            }
            lastBucketId = list.allImages.get(i).modifiedTime;
        }
        final ImageFolderList target = list;
        // folders backs the adapter, so it is changed only on the UI thread, and the adapter is
        // told right after.
        target.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                target.folders.clear();
                target.folders.addAll(builtFolders);
                target.folderAdapter.notifyDataSetChanged();
            }
        });
    }
}
