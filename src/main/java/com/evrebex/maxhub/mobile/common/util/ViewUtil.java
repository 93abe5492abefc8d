/*
 * View helpers: a per-view cache for findViewById lookups, dp to pixel conversion, grid item
 * width, and partial layout size updates.
 */
package com.evrebex.maxhub.mobile.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;

public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View v, int id) {
        // The view's tag holds the cache, so that tag must be unused or already a
        // SparseArrayCompat, else the cast throws ClassCastException.
        androidx.collection.SparseArrayCompat<View> viewCache = (androidx.collection.SparseArrayCompat<View>) v.getTag();
        if (viewCache == null) {
            viewCache = new androidx.collection.SparseArrayCompat<>();
            v.setTag(viewCache);
        }
        View cachedView = viewCache.get(id);
        if (cachedView == null) {
            cachedView = v.findViewById(id);
            viewCache.put(id, cachedView);
        }
        return (T) cachedView;
    }

    public static float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: 16 dp at density 2.0 gives 32 px.
        return dp * metrics.density;
    }

    public static int calcItemWidth(Context context, int column) {
        // Integer division, then one dp is removed. Example: a 1080 px screen with 3 columns and 1
        // dp as 3 px gives 360 - 3 = 357.
        return ScreenUtil.getScreenWidth(context) / column - ScreenUtil.dp2px(context, 1.0f);
    }

    public static void setViewSize(View view, int width, int height) {
        // 获取设置的配置信息
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // 给宽高添加属性值
        if (width >= 0) {
            params.width = width;
        }
        if (height >= 0) {
            params.height = height;
        }
        // 设置配置信息
        view.setLayoutParams(params);
    }
}
