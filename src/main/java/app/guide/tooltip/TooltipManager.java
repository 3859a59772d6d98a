package app.guide.tooltip;

import android.view.View;

import java.util.ArrayList;

/**
 * Shows tips one at a time in the order they were added; tapping the one on screen replaces it
 * with the next, and after the last nothing is shown. Tips without a view are skipped.
 */
public class TooltipManager {
    public final ArrayList<TooltipBuilder> tips = new ArrayList<>();
    /** Index of the tip on screen or about to be, -1 when none. */
    public int current = -1;

    public void add(TooltipBuilder tip) {
        tips.add(tip);
    }

    public void show(int index) {
        // The tip on screen is removed first; current is -1 when there is none.
        if (current >= 0 && current < tips.size()) {
            tips.get(current).dismiss();
        }
        // A negative index starts from the first tip.
        int i = Math.max(index, 0);
        while (i < tips.size() && tips.get(i).anchor == null) {
            i++;
        }
        if (i >= tips.size()) {
            current = -1;
            return;
        }
        current = i;
        final int shown = i;
        final TooltipBuilder tip = tips.get(i);
        // Posted through the view, so it runs once the view is attached and laid out: show(0) is
        // called from onCreate, before the menu has a position on screen.
        tip.anchor.post(new Runnable() {
            @Override
            public void run() {
                // A later show() may have moved on, or the activity may be closing, before this
                // runs. The stale tip is then dropped.
                if (current != shown || tip.activity.isFinishing()) {
                    return;
                }
                tip.show(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Steps to the tip after this one, or ends the sequence after the last.
                        show(shown + 1);
                    }
                });
            }
        });
    }
}
