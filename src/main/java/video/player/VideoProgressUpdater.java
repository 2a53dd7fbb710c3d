/*
 * A Runnable that copies the video's current position into ExtractFromVideo's time text and seek
 * bar each time it runs.
 */
package video.player;

import com.valmeto.echeckform.imageextractor.ExtractFromVideo;

import app.core.BrieFormUtil;

public class VideoProgressUpdater implements Runnable {

	@Override
	public void run() {
		// If the view has not been created, the update is skipped.
		if (video.videoView != null) {
			video.currentTimeText.setText(BrieFormUtil.formatDuration(video.videoView.getCurrentPosition()));
			video.seekBar.setProgress(video.videoView.getCurrentPosition());
		}
	}

	public final ExtractFromVideo video;

	public VideoProgressUpdater(ExtractFromVideo video) {
		this.video = video;
	}
}
