package x1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for Material's alert dialog builder, handing on to the platform's AlertDialog.Builder. */
public class b_2 {
    private final AlertDialog.Builder builder;

    public b_2(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    /** Title. */
    public b_2 g(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /** Message. */
    public b_2 d(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** Positive button. */
    public b_2 f(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** Negative button. */
    public b_2 e(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** Shows the dialog. */
    public AlertDialog c() {
        return builder.show();
    }
}
