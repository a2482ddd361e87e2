package rich;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a WebDialog's title bar: the container (a style's own layout) if any, the title, and a
 * close button when closeId is not 0.
 */
public class DialogViews {
    public static View create(Context context, View container, int titleId, int closeId, String title, View.OnClickListener onClose) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (container != null) {
            // The style's own layout goes first, to the left of the title.
            bar.addView(container);
        }

        TextView titleView = new TextView(context);
        titleView.setId(titleId);
        titleView.setText(title);
        // A width of 0 with weight 1 makes the title take all the spare width, which pushes the
        // close button to the right end.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // When a caller passes 0, no close button is made, so findViewById for that id gives null.
        if (closeId != 0) {
            Button close = new Button(context);
            close.setId(closeId);
            close.setText("Close");
            close.setOnClickListener(onClose);
            bar.addView(close);
        }
        return bar;
    }
}
