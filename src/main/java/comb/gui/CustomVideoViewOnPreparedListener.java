package comb.gui;

/**
 * CustomVideoView's callbacks around opening a file and the previous/next-frame seeks.
 */
public interface CustomVideoViewOnPreparedListener {
	/** The file is open and its first frame can be shown. */
	void OnPrepared(CustomVideoView view);

	/** A step to the previous or next frame has finished. */
	void OnPrevNextSeeked(CustomVideoView view);

	/** Asked on each step back: true keeps stepping, false pauses the player. */
	boolean OnGetPrevSeekState(CustomVideoView view);

	/** Asked on each step forward: true keeps stepping, false pauses the player. */
	boolean OnGetNextSeekState(CustomVideoView view);
}
