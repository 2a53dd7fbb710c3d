/*
 * Lets the user pick a video through a system chooser opened from onCreate, plays it in views
 * built in code, and on extract writes the frame at the playback position as a JPEG in the temp
 * dir, then finishes with its path. onActivityResult loads the chosen URI. The prepared,
 * completion and progress helpers each get this activity and work on its public views, and a
 * Handler repeats progressTicker while the video plays.
 */
package com.valmeto.echeckform.imageextractor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import util.log.Logger;
import video.player.VideoCompletionListener;
import video.player.VideoPreparedListener;
import video.player.VideoProgressUpdater;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks a video, plays it, and returns the frame at the chosen position as a JPEG file in the app
 * temp dir: result extra "SelectedImagePath" (RESULT_OK), as the album picker returns a photo.
 */
public class ExtractFromVideo extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Resolves to the runtime class's simple name and is used as the tag for the error log lines.
     */
    public final String logTag = getClass().getSimpleName();

    public static final int REQUEST_PICK_VIDEO = 1;

    public VideoView videoView;
    public Button playButton;
    public Button extractButton;
    public SeekBar seekBar;
    public TextView currentTimeText;
    public TextView durationText;
    public Uri videoUri;
    public Handler handler = new Handler();
    public VideoProgressUpdater progressUpdater;

    /**
     * Runs the updater once per tick and reposts itself every 200 ms only while the video plays,
     * so a pause or the end of the video stops the loop on the next tick without a
     * removeCallbacks.
     */
    public Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            progressUpdater.run();
            if (videoView != null && videoView.isPlaying()) {
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        videoView = new VideoView(this);
        // A height of 0 with weight 1 gives the video all the height left over by the rows below
        // it.
        root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout times = new LinearLayout(this);
        currentTimeText = new TextView(this);
        durationText = new TextView(this);
        times.addView(currentTimeText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        times.addView(durationText);
        root.addView(times);

        seekBar = new SeekBar(this);
        seekBar.setOnSeekBarChangeListener(this);
        root.addView(seekBar);

        LinearLayout buttons = new LinearLayout(this);
        playButton = new Button(this);
        playButton.setText(R.string.video_play);
        playButton.setEnabled(false);
        playButton.setOnClickListener(this);
        extractButton = new Button(this);
        extractButton.setText(R.string.video_extract);
        extractButton.setEnabled(false);
        extractButton.setOnClickListener(this);
        buttons.addView(playButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(extractButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        setContentView(root);

        progressUpdater = new VideoProgressUpdater(this);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("video/*");
        // The pick starts at once; its answer comes back in onActivityResult under
        // REQUEST_PICK_VIDEO.
        startActivityForResult(Intent.createChooser(pick, getString(R.string.video_select)), REQUEST_PICK_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != REQUEST_PICK_VIDEO) {
            return;
        }
        // A cancelled pick, or one with no URI, ends this screen with RESULT_CANCELED, so the
        // caller gets no path.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        videoUri = data.getData();
        videoView.setVideoURI(videoUri);
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setText(R.string.video_play);
            } else {
                videoView.start();
                playButton.setText(R.string.video_pause);
                // Starts the progress loop, which stops itself once playback is no longer running.
                handler.post(progressTicker);
            }
        } else if (v == extractButton) {
            extractFrame(videoView.getCurrentPosition());
        }
    }

    /** Writes the frame at positionMs to a temp JPEG and returns its path to the caller. */
    public void extractFrame(int positionMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, videoUri);
            // Milliseconds become microseconds. The 1000L makes the product a long, because an int
            // would overflow past about 2,147,483 ms: for example 2,500,000 ms gives 2,500,000,000
            // µs. OPTION_CLOSEST asks for the frame nearest that time rather than the nearest key
            // frame.
            Bitmap frame = retriever.getFrameAtTime(positionMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame == null) {
                // With no frame, a toast shows and the screen stays open with no result set.
                BrieFormUtil.showToast(this, getString(R.string.file_not_exists), true);
                return;
            }
            File file = new File(BrieFormUtil.getTempDir(this), BrieFormUtil.createImageFileName());
            FileOutputStream stream = new FileOutputStream(file);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                // The stream is closed even if compress throws; the outer catch then logs the
                // error and no result is returned.
                stream.close();
            }

            Intent result = new Intent();
            result.putExtra("SelectedImagePath", file.getPath());
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            // Any failure, such as a file that cannot be written, is only logged; the activity
            // stays open.
            Logger.error(logTag, "extractFrame : " + e);
        } finally {
            try {
                // The retriever is released on every path, including the early return for a
                // missing frame.
                retriever.release();
            } catch (Exception e) {
                Logger.error(logTag, "release : " + e);
            }
        }
    }

    /**
     * Drops any pending tick before pausing, then rewinds to the start.
     */
    public void stopPlayback() {
        handler.removeCallbacks(progressTicker);
        videoView.pause();
        videoView.seekTo(0);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags seek; progress set on the bar by code arrives with fromUser false and is
        // ignored. The progress value is taken as milliseconds, so the bar's range must be set in
        // ms.
        if (fromUser) {
            videoView.seekTo(progress);
            progressUpdater.run();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onDestroy() {
        // Removes the pending tick so it cannot run against this activity after it is destroyed.
        handler.removeCallbacks(progressTicker);
        super.onDestroy();
    }
}
