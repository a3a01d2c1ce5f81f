/*
 * Enumerates detection states, each with a fixed numeric progress value. Negative values mark the
 * states before detection and failures.
 */
package app.face;

public enum DetectionState {

	NOT_READY(-200),
	CAMERA_READY(-100),

	START_DETECTION(0),
	/**
	 * FULL_PROGRESS is 1 and FINISHED_DETECTION is 100, so progress has no single scale.
	 */
	FULL_PROGRESS(1),
	NO_PROGRESS(-1),
	TIMEOUT(-2),
	FINISHED_DETECTION(100);

	public final double progress;

	DetectionState(double progress) {
		this.progress = progress;
	}

	public final double getProgress() {
		return progress;
	}

	/**
	 * Returns a new array on each call, in declaration order, so callers may change it freely.
	 */
	public static final DetectionState[] all() {
		return new DetectionState[]{NOT_READY, CAMERA_READY, START_DETECTION, FULL_PROGRESS, NO_PROGRESS, TIMEOUT, FINISHED_DETECTION};
	}
}
