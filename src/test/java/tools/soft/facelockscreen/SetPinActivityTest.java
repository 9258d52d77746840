/*
 * Checks that the PIN screen's second view, under the activity's root layout, is a field that
 * takes digits only and hides them like a password.
 */
package tools.soft.facelockscreen;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetPinActivityTest {
    @Test
    public void showsThePinLayout() {
        SetPinActivity pin = Robolectric.buildActivity(SetPinActivity.class).setup().get();
        // android.R.id.content wraps the inflated layout as its first child, and the cast requires
        // that layout's root to be a ViewGroup.
        ViewGroup layout = (ViewGroup) ((ViewGroup) pin.findViewById(android.R.id.content)).getChildAt(0);
        // Index 1 ties the test to the layout's child order, so moving the field breaks either
        // this cast or the input-type check.
        EditText field = (EditText) layout.getChildAt(1);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, field.getInputType());
    }
}
