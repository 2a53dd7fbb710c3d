/*
 * Once the video is ready, it sets up ExtractFromVideo's controls. It shows zero and the total
 * duration as text, sizes the seek bar to the duration, enables the play and extract buttons and
 * moves playback to the start.
 */
package video.player;

import android.media.MediaPlayer;

import com.valmeto.echeckform.imageextractor.ExtractFromVideo;

import app.core.BrieFormUtil;
import util.log.Logger;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {

		Logger.info(video.logTag, "onPrepared - Duration: " + video.videoView.getDuration());

		video.currentTimeText.setText(BrieFormUtil.formatDuration(0));
		video.durationText.setText(BrieFormUtil.formatDuration(video.videoView.getDuration()));
		// The seek bar's maximum uses the same units as getCurrentPosition, so
		// VideoProgressUpdater can pass the position straight to setProgress.
		video.seekBar.setMax(video.videoView.getDuration());
		video.playButton.setText("Play");
		video.playButton.setEnabled(true);
		video.extractButton.setEnabled(true);

		video.videoView.seekTo(0);

	}

	public final ExtractFromVideo video;

	public VideoPreparedListener(ExtractFromVideo video) {
		this.video = video;
	}
}
