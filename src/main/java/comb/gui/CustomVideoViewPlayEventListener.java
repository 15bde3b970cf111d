package comb.gui;

/**
 * CustomVideoView's playback start and end events.
 */
public interface CustomVideoViewPlayEventListener {
	void OnStarted(CustomVideoView view);

	void OnCompleted(CustomVideoView view);
}
