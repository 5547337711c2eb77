/*
 * Clickable text span drawn without an underline and coloured by type: tough_orange for 0 and 1,
 * material_blue_grey_800 for any other type. Clicking a span of any other type opens its text as a
 * URI with ACTION_VIEW. Clicks on types 0 and 1 do nothing.
 */
package com.obrarel.toughenough.android.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obrarel.toughenough.android.R;

public class NonUnderlinedClickableSpan extends ClickableSpan {

    /**
     * For types other than 0 and 1 this must parse as a URI, since onClick opens it.
     */
    String text;
    int type;
    String time;

    private Context mContext;

    public NonUnderlinedClickableSpan(Context context, String text, int type) {
        this.text = text;
        this.type = type;

        // Used for colour lookups and for startActivity. Starting an activity from a non-Activity
        // context without FLAG_ACTIVITY_NEW_TASK fails, so an Activity context is needed.
        mContext = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if(type == 0)
            ds.setColor(mContext.getResources().getColor(R.color.tough_orange));
        else if(type == 1)
            ds.setColor(mContext.getResources().getColor(R.color.tough_orange));
        else
            ds.setColor(mContext.getResources().getColor(R.color.material_blue_grey_800));

        // ClickableSpan underlines by default; this turns it off.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View v) {
        // Only links of other types open in a browser
        if (type != 0 && type != 1) {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(text));
            mContext.startActivity(i);
        }
    }
}
