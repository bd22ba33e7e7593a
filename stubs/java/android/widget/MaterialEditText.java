// Stand-in for the MaterialEditText library (not served by a registry), which the app imports as android.widget.MaterialEditText: a plain text field.
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MaterialEditText extends EditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
