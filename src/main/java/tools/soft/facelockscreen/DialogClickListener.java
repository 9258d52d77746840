/*
 * No-argument callback that SuccessDialog runs when its yes button is clicked.
 */
package tools.soft.facelockscreen;

public interface DialogClickListener {
    void onClick();
}
