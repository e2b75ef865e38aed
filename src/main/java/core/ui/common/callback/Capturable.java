package core.ui.common.callback;

/**
 * A screen part that can draw itself into a bitmap.
 */
public interface Capturable {
    void capture();
}
