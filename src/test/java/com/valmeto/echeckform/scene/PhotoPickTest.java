/*
 * Picks a photo for the first image slot of template T001's native report in two ways and checks
 * what the slot receives. The album test installs Album as the media store with pictures in two
 * buckets. It walks the folder list, thumbnail grid and select screen, and expects a new file of
 * the picked picture's 64x48 size. The video test registers frames of two sizes, returns a video
 * from the chooser, moves the seek bar to 1500 and expects the 64x48 frame. photoSheet, photos and
 * pickedPath share the Phone object whose screen field holds the activity shown.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.valmeto.echeckform.component.BrieFormImageList;
import com.valmeto.echeckform.imageextractor.ExtractFromVideo;
import com.valmeto.echeckform.imageviewer.ImageFolderList;
import com.valmeto.echeckform.imageviewer.ImageThumbnailList;
import com.valmeto.echeckform.mfmc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import app.form.widget.ImageItemView;
import app.start.Phone;

/**
 * A picture for the photo item of a native report, picked from the album (folders,
 * thumbnails, viewer) or taken from a video at the position the user seeks to.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest extends SceneServerSupport
{
    @Before
    public void phone() throws Exception
    {
        Phone.setUp(true, "5c1f0a7e3b9d2468");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        assertTrue(login("inspector1", "pass1234"));
    }

    @Test
    public void albumPictureComesBackAsACopy() throws Exception
    {
        // Registering Album under MediaStore.AUTHORITY routes the app's media queries to it.
        Album album = Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // Bucket 100 holds a 40x30 picture and bucket 200 a 64x48 one, so the size check tells
        // which was picked.
        album.add(1, picture("Camera", 40, 30), 100, "Camera");
        File picked = picture("Screenshots", 64, 48);
        album.add(2, picked, 200, "Screenshots");

        Phone phone = photoSheet(R.id.btn_sheet_album);
        ImageFolderList folders = (ImageFolderList) phone.screen;
        // The folder list must put Screenshots second, which is why row 1 is clicked next.
        assertEquals("Screenshots", folders.folders.get(1).name);
        folders.folderListView.performItemClick(null, 1, 0);
        phone.settle();
        ((ImageThumbnailList) phone.screen).gridView.performItemClick(null, 0, 0);
        phone.settle();
        phone.screen.findViewById(R.id.btn_select).performClick();
        phone.settle();

        String path = pickedPath(phone);
        // A different path with the same size shows the picture came back as a copy, not as the
        // album file itself.
        assertNotEquals(picked.getPath(), path);
        assertSize(path, 64, 48);
    }

    @Test
    public void videoFrameAtTheSeekPositionComesBack() throws Exception
    {
        Uri video = Uri.parse("content://media/external/video/media/7");
        // Frames are keyed by time in microseconds: 0 gives 40x30 and 1500000 gives 64x48.
        ShadowMediaMetadataRetriever.addFrame(context, video, 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(context, video, 1500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        Phone phone = photoSheet(R.id.btn_sheet_video);
        ExtractFromVideo player = (ExtractFromVideo) phone.screen;
        // The last intent sent outside the app must be the chooser, and its result supplies the
        // video URI.
        Intent chooser = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(player).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(video));
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null); // the player has opened the video
        player.onProgressChanged(player.seekBar, 1500, true); // the user drags the bar to 1.5 s
        player.extractButton.performClick();
        phone.settle();

        // A 64x48 image means the frame at 1,500,000 µs was taken for seek position 1500, not the
        // frame at 0.
        assertSize(pickedPath(phone), 64, 48);
    }

    /** The native report of T001 with the attach sheet of its photo item open, and the choice made. */
    private Phone photoSheet(int choice)
    {
        // ReceiverYn Y and the template extras open the report directly, without the form list.
        Intent intent = new Intent(context, SceneMakeNativeReport.class).putExtra("TemplateCode", "T001")
                .putExtra("ReportTitle", "Daily safety checklist").putExtra("ReceiverYn", "Y");
        Phone phone = Phone.open(SceneMakeNativeReport.class, intent);
        // photos stays null until the form's image item is built.
        waitFor(() -> photos(phone) != null);
        ((ImageItemView) photos(phone).imageContainer.getChildAt(0)).imageView.performClick();
        // The sheet button passed as choice, album or video, decides which screen comes next.
        Phone.dialog().findViewById(choice).performClick();
        return phone.settle();
    }

    private static BrieFormImageList photos(Phone phone)
    {
        SceneMakeNativeReport report = (SceneMakeNativeReport) phone.screen;
        for (int i = 0; i < report.formManager.formContainer.getChildCount(); i++) {
            if (report.formManager.formContainer.getChildAt(i) instanceof BrieFormImageList) {
                return (BrieFormImageList) report.formManager.formContainer.getChildAt(i);
            }
        }
        return null;
    }

    private static String pickedPath(Phone phone)
    {
        // The pick must end back on the report screen with an existing file at the slot's path;
        // the path is also the failure message.
        assertEquals(SceneMakeNativeReport.class, phone.screen.getClass());
        String path = photos(phone).getImagePath(0);
        assertTrue(path, new File(path).isFile());
        return path;
    }

    private static void assertSize(String path, int width, int height)
    {
        Bitmap image = BitmapFactory.decodeFile(path);
        // Comparing "WxH" strings shows both dimensions of a wrong size in one message. A file
        // that does not decode gives a null bitmap and fails here.
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    /** A JPEG of the given size in a folder under DCIM. */
    private static File picture(String folder, int width, int height) throws Exception
    {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        // The name depends only on width, so two pictures of one width in one folder share a file.
        File file = new File(dir, "IMG_" + width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The phone's media store: the images it holds, answered for the columns and bucket asked. */
    public static class Album extends ContentProvider
    {
        /**
         * The order of each stored row; query maps projection names to positions in this list.
         */
        private static final List<String> COLUMNS = Arrays.asList(ImageColumns._ID, ImageColumns.DATA,
                ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DISPLAY_NAME, ImageColumns.SIZE);
        private final List<Object[]> images = new ArrayList<>();

        void add(long id, File file, long bucket, String bucketName)
        {
            // Values in COLUMNS order: id, path, bucket id, bucket name, file name and byte
            // length.
            images.add(new Object[] {id, file.getPath(), bucket, bucketName, file.getName(), file.length()});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] image : images) {
                // Only a null selection or the exact text bucket_id='200' (for bucket 200)
                // matches; any other selection returns no rows.
                if (selection == null || selection.equals(ImageColumns.BUCKET_ID + "='" + image[2] + "'")) {
                    Object[] row = new Object[projection.length];
                    // A projection column outside COLUMNS gives index -1, and the array lookup
                    // throws.
                    for (int i = 0; i < projection.length; i++) row[i] = image[COLUMNS.indexOf(projection[i])];
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public String getType(Uri uri)
        {
            // Every URI reports image/jpeg, and the write methods below change nothing.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }
}
