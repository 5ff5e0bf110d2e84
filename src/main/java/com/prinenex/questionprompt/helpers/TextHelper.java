/*
 * Builds styled text for TextViews: whole-string bold or strikethrough spans, a trailing speaker
 * icon that reads the text aloud when tapped, and a compact clock-style duration string.
 */
package com.prinenex.questionprompt.helpers;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.prinenex.questionprompt.R;
import com.prinenex.questionprompt.activity.BaseActivity;

public class TextHelper {

    public static SpannableString boldText(String pseudoText) {
        SpannableString text = new SpannableString(pseudoText);
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, pseudoText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return text;
    }

    public static SpannableString strikethroughText(String pseudoText) {
        SpannableString text = new SpannableString(pseudoText);
        text.setSpan(new StrikethroughSpan(), 0, pseudoText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return text;
    }

    public static void addReadAloudLink(final Context context, final TextView textView, final String text) {
        if (textView == null) return;

        // One placeholder character carries both the click span and the image span, so the icon is
        // drawn in its place and a tap on it triggers the click.
        SpannableString spannableString = new SpannableString("e");

        // The context must be a BaseActivity, whose speak() reads the same text that is shown.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) context).speak(text);
            }
        };
        spannableString.setSpan(clickableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, CommunityMaterial.Icon.cmd_volume_high);
        icon.color(androidx.core.content.ContextCompat.getColor(context, R.color.read_aloud_icon));
        icon.sizeDp(20);

        spannableString.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The non-breaking space keeps the icon on the same line as the last word.
        textView.setText(new SpannableStringBuilder(text)
                .append("\u00a0")
                .append(spannableString));
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static String formatDuration(long duration) {
        // Takes seconds and drops leading zero units: 3725 gives "1:02:05", 125 gives "2:05", and
        // 5 gives "05". Minutes are zero-padded only when hours are shown.
        long min = duration / 60;
        long hour = 0;
        if (min >= 60) {
            hour = min / 60;
            min = min % 60;
        }
        long sec = duration % 60;
        String minString = hour >= 1 && min <= 9 ? "0" + min : Long.toString(min);
        String secString = sec <= 9 ? "0" + sec : Long.toString(sec);
        if (hour >= 1) {
            return hour + ":" + minString + ":" + secString;
        } else if (min >= 1) {
            return minString + ":" + secString;
        } else {
            return secString;
        }
    }

    public static String justifyHint() {
        return "Justify your answer.";
    }
}
