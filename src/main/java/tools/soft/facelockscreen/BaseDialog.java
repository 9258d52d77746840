/*
 * Wraps a title-less platform Dialog whose content comes from the subclass's getLayout(), then
 * fills views with the ids dialog_title, dialog_message, dialog_icon, dialog_color_area and
 * dialog_body. Any layout a subclass returns must contain the id that each setter it uses looks
 * up. Each setter returns self(), so calls such as setTitle(...).setMessage(...).show() chain on
 * the subclass type.
 */
package tools.soft.facelockscreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A dialog showing the subclass's layout; the setters return the subclass so calls can be chained.
 */
public abstract class BaseDialog<T extends BaseDialog> {
    private Dialog dialog;

    /**
     * getLayout() runs here, inside the base constructor, before any subclass field is
     * initialized, so an override must return a constant resource id rather than read its own
     * fields.
     */
    public BaseDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayout());
    }

    protected abstract int getLayout();

    protected View findView(int id) {
        return dialog.findViewById(id);
    }

    public Context getContext() {
        return dialog.getContext();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(int title) {
        ((TextView) findView(R.id.dialog_title)).setText(title);
        return self();
    }

    public T setMessage(String message) {
        ((TextView) findView(R.id.dialog_message)).setText(message);
        return self();
    }

    /**
     * Both arguments are resource ids. The color is resolved through the context and applied with
     * SRC_IN, so the icon keeps its shape and alpha but takes that single color.
     */
    public T setIcon(int drawable, int color) {
        ImageView icon = (ImageView) findView(R.id.dialog_icon);
        icon.setImageResource(drawable);
        icon.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        return self();
    }

    public T setDialogColor(int color) {
        findView(R.id.dialog_color_area).setBackgroundColor(ContextCompat.getColor(getContext(), color));
        return self();
    }

    public T setBackgroundColor(int color) {
        findView(R.id.dialog_body).setBackgroundColor(ContextCompat.getColor(getContext(), color));
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
