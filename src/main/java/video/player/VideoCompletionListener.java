/*
 * When playback reaches the end, it logs the event, stops playback through ExtractFromVideo and
 * resets the play button's label to "Play".
 */
package video.player;

import android.media.MediaPlayer;

import com.valmeto.echeckform.imageextractor.ExtractFromVideo;
import util.log.Logger;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Logger.info(video.logTag, "onCompletion");
		video.stopPlayback();
		video.playButton.setText("Play");
	}

	public final ExtractFromVideo video;

	public VideoCompletionListener(ExtractFromVideo video) {
		this.video = video;
	}
}
