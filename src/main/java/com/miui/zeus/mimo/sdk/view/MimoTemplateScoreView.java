package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An app's rating as five stars and the score, with its comment count when there is one.
 */
public class MimoTemplateScoreView extends TextView {
    public MimoTemplateScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float ratingScore, String commentNum) {
        // Stars are rounded and clamped to 0..5: 3.5 gives 4 full stars, 7 gives 5, and -1 gives
        // 0.
        int full = Math.max(0, Math.min(5, Math.round(ratingScore)));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append(i < full ? '★' : '☆');
        }
        // The raw score is printed next to the stars, so 3.5 shows as 3.5 while 4 stars are drawn.
        text.append(' ').append(ratingScore);
        // An empty comment count still prints the separator; only null leaves it out.
        if (commentNum != null) {
            text.append(" | ").append(commentNum).append("条评论");
        }
        setText(text);
    }
}
