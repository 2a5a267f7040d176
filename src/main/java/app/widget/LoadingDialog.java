/*
 * Inflates its layout in the constructor and looks up the text view once, so setLoadingText works
 * even before show.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pridenix.convertvoice.R;

/**
 * Dialog with a spinner and a line of text.
 */
public class LoadingDialog extends Dialog {
    private final TextView tvLoadingText;

    public LoadingDialog(Context context, int themeResId) {
        // themeResId picks the dialog style; the content is set right after so findViewById can
        // find the layout's views.
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        tvLoadingText = findViewById(R.id.tvLoadingText);
    }

    public void setLoadingText(String text) {
        tvLoadingText.setText(text);
    }
}
