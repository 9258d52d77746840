/*
 * Configures a BaseDialog subclass that uses the dialog_success layout. The constructor passes the
 * success colour and icon to base setters and tints the yes, no and done buttons with the same
 * colour. Every setter returns this so calls can be chained, and the yes click runs the caller's
 * callback, then hides the dialog.
 */
package tools.soft.facelockscreen;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

public class SuccessDialog extends BaseDialog<SuccessDialog> {

    /**
     * Field initializers run after the BaseDialog constructor returns and before this
     * constructor's body, so the lookups happen first and the tinting calls in the body see their
     * results. The null checks in the setters cover a button that findView did not return.
     */
    private Button yesButton = (Button) findView(R.id.btDialogYes);

    private Button noButton = (Button) findView(R.id.btDialogNo);
    private Button doneButton = (Button) findView(R.id.btDialogDone);

    public SuccessDialog(Context context) {
        super(context);
        setDialogColor(R.color.dialogSuccessBackgroundColor);
        setIcon(R.drawable.ic_success, R.color.white);
        setNoBackgroundColor(R.color.dialogSuccessBackgroundColor);
        setYesBackgroundColor(R.color.dialogSuccessBackgroundColor);
        setDoneBackgroundColor(R.color.dialogSuccessBackgroundColor);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_success;
    }


    /**
     * Setting the text also makes the button visible.
     */
    public SuccessDialog setYesText(String text) {
        if (yesButton != null) {
            yesButton.setText(text);
            yesButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The dialog hides after every yes click, whether or not a listener was given.
     */
    public SuccessDialog setYesClickListener(final DialogClickListener listener) {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
                hide();
            }
        });
        return this;
    }

    public SuccessDialog setYesBackgroundColor(int resid) {
        if (yesButton != null) {
            // resid is a colour resource id resolved through ContextCompat; SRC_IN paints that
            // colour over the visible pixels of the background drawable and keeps its shape.
            yesButton.getBackground().setColorFilter(
                    ContextCompat.getColor(getContext(), resid), PorterDuff.Mode.SRC_IN);
        }
        return this;
    }

    public SuccessDialog setYesTextColor(int resid) {
        if (yesButton != null) {
            yesButton.setTextColor(ContextCompat.getColor(getContext(), resid));
        }
        return this;
    }

    public SuccessDialog setNoBackgroundColor(int resid) {
        if (noButton != null) {
            noButton.getBackground().setColorFilter(
                    ContextCompat.getColor(getContext(), resid), PorterDuff.Mode.SRC_IN);
        }
        return this;
    }

    public SuccessDialog setDoneBackgroundColor(int resid) {
        if (doneButton != null) {
            doneButton.getBackground().setColorFilter(
                    ContextCompat.getColor(getContext(), resid), PorterDuff.Mode.SRC_IN);
        }
        return this;
    }
}
