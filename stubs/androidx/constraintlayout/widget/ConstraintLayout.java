// Stand-in for androidx's ConstraintLayout (not served by any registry here): a plain container;
// layouts place its children with RelativeLayout's rules.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This stub lays out as a RelativeLayout; androidx applies constraints.
 */
public class ConstraintLayout extends RelativeLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
