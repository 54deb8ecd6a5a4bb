/*
 * Display options for a screen: frame delay, animation, visibility, redraw, interaction and
 * looping. copyFrom copies all six fields.
 */
package unnamed;

public final class Settings {
	public long frameDelay = 10L;
	public boolean animated = false;
	public boolean visible = true;
	public boolean redraw = true;

	public boolean interactive = true;
	public boolean looping = false;

	public final void copyFrom(Settings r1) {
		frameDelay = r1.frameDelay;
		animated = r1.animated;
		visible = r1.visible;
		interactive = r1.interactive;
		looping = r1.looping;
		redraw = r1.redraw;
	}
}
