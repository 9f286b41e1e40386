/*
 * Interface for views that take a background and font color.
 */
package syderel.minicontact.lib.views;

public interface IView {
	public abstract void setColor(int bgColor, int fontColor);
}
