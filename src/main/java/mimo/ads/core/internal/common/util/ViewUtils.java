/*
 * View helpers for inflating layouts, finding views, checking how much of a view is on screen, and
 * shortening text that overflows. A click-area type is stored as a string tag under a resource-id
 * key. setClickAreaType and the WithType variants write that tag, and getClickAreaType reads it
 * back.
 */
package mimo.ads.core.internal.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

import mimo.ads.core.internal.common.util.ContextChecks;

public class ViewUtils {
    public static <T extends View> ClickAreaType getClickAreaType(T v) {
        if (v == null) {
            return null;
        }
        // The key id is looked up by name, so setter and getter must use the same name. A tag of
        // any non-String type yields null.
        Object tag = v.getTag(ResourceIds.getId("mimo_click_area_type_id"));
        if (tag instanceof String) {
            return ClickAreaType.typeOf((String) tag);
        }
        return null;
    }

    public static <T extends View> void setClickAreaType(T v, ClickAreaType type) {
        // Stores type.getTag() rather than the enum; type must not be null here.
        v.setTag(ResourceIds.getId("mimo_click_area_type_id"), type.getTag());
    }

    public static View inflate(Context context, int layoutId) {
        return inflateWithType(context, layoutId, null, null);
    }

    public static View inflateIntoGroup(Context context, int layoutId, ViewGroup parent) {
        return inflateWithType(context, layoutId, parent, null);
    }

    public static View inflateView(ViewGroup parent, int layoutId) {
        return inflateFromParentWithType(parent, layoutId, false, null);
    }

    public static View inflateAttached(ViewGroup parent, int layoutId, boolean attachToRoot) {
        return inflateFromParentWithType(parent, layoutId, attachToRoot, null);
    }

    public static <T extends View> T findActivityView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }

    public static <T extends View> T findViewWithType(View view, int id, ClickAreaType type) {
        T v = findView(view, id);
        if (v != null && type != null) {
            setClickAreaType(v, type);
        }
        return v;
    }

    public static View inflateDetachedWithType(Context context, int layoutId, ClickAreaType type) {
        return inflateWithType(context, layoutId, null, type);
    }

    public static View inflateFromParentWithType(ViewGroup parent, int layoutId, boolean attachToRoot, ClickAreaType type) {
        // The parent supplies both the context and the layout params. attachToRoot decides whether
        // the result is the parent (true) or the new root (false).
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, attachToRoot);
        if (v != null && type != null) {
            setClickAreaType(v, type);
        }
        return v;
    }

    public static View inflateWithType(Context context, int layoutId, ViewGroup parent, ClickAreaType type) {
        // The two-argument inflate attaches when parent is non-null and then returns parent. In
        // that case a given type tags the parent rather than the inflated root.
        View v = LayoutInflater.from(context).inflate(layoutId, parent);
        if (v != null && type != null) {
            setClickAreaType(v, type);
        }
        return v;
    }

    public static <T extends View> T findActivityViewWithType(Activity activity, int id, ClickAreaType type) {
        T v = findActivityView(activity, id);
        if (v != null && type != null) {
            setClickAreaType(v, type);
        }
        return v;
    }

    /**
     * True when the window is visible, the view is attached, and its on-screen visible height is
     * at least ratio times its measured height. Example: measured height 200, visible height 120
     * and ratio 0.5 give 120 ≥ 100, so true. Width only has to be positive.
     */
    public static boolean isVisibleRatio(View view, double ratio) {
        if (view == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (view.getWindowVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
                return false;
            }
        } else if (view.getWindowVisibility() != View.VISIBLE || !isAttached(view)) {
            return false;
        }

        Rect viewRect = new Rect();
        // getGlobalVisibleRect returns false when the view is fully clipped or off screen, so
        // nothing further is measured.
        if (!(view.getGlobalVisibleRect(viewRect))) {
            return false;
        }
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        return viewHeight > 0
                && viewWidth > 0
                && (viewRect.bottom - viewRect.top) >= viewHeight * ratio;
    }

    public static boolean isAttached(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }
        return view.getWindowToken() != null;
    }

    public static void ellipsizeOnLayout(final TextView textView) {
        // A zero width means the view has not been laid out yet. The listener waits for the first
        // layout with a positive width and removes itself before truncating, so it runs only once.
        if (textView.getWidth() > 0) {
            truncateText(textView);
        } else {
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (textView.getWidth() > 0) {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        truncateTextNow(textView);
                    }
                }
            });
        }
    }

    public static void truncateText(TextView textView) {
        CharSequence text = textView.getText();
        if (text == null) {
            return;
        }
        String strText = text.toString();
        if (TextUtils.isEmpty(strText)) {
            return;
        }
        TextPaint paint = textView.getPaint();
        if (paint == null) {
            return;
        }
        int strContentWidth = (int) paint.measureText(strText);
        int viewWidth = textView.getWidth();
        int paddingLeft = textView.getPaddingLeft();
        int paddingRight = textView.getPaddingRight();
        if (viewWidth - paddingLeft - paddingRight > strContentWidth) {
            return;
        }
        // Longer text keeps its first six characters plus "..."; for example, "Download now"
        // becomes "Downlo...".
        int maxLength = 6;
        if (strText.length() > maxLength) {
            strText = strText.substring(0, maxLength) + "...";
        }
        // The view is resized to the shortened text's measured width plus horizontal padding plus
        // 6 dp, so it fits the new text.
        int width = (int) paint.measureText(strText) + paddingLeft + paddingRight + ContextChecks.dipToPx(textView.getContext(), 6.0F);
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (null != lp) {
            lp.width = width;
        }
        textView.setLayoutParams(lp);
        textView.setText(strText);
    }

    public static void truncateTextNow(TextView textView) {
        truncateText(textView);
    }
}
