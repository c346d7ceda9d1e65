/*
 * Builds a small horizontal action bar in code and shows it in a PopupWindow beside a tapped
 * button. The row always holds Like and Comment, then Edit and Delete when their flags are set,
 * with a thin divider before each item after the first. Every item dismisses the popup before it
 * calls its Callback method. The bar is measured before it is shown, so it can sit to the left of
 * the anchor and be centred on it vertically.
 */
package com.chat.uikit.moments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chat.uikit.R;

/**
 * 朋友圈动态更多操作弹窗：点赞 / 评论 / 编辑 / 删除，显示在触发按钮左侧。
 */
public class MomentMorePopup {

    /**
     * Receives the chosen action, always after the popup has been dismissed.
     */
    public interface Callback {
        void onLike();

        void onComment();

        void onEdit();

        void onDelete();
    }

    /**
     * @param anchor     触发按钮视图
     * @param liked      当前是否已赞
     * @param showDelete 是否显示删除
     * @param showEdit   是否显示编辑
     * @param callback   点击回调
     */
    public static void show(Context context, View anchor, boolean liked, boolean showDelete, boolean showEdit, Callback callback) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setBackgroundResource(R.drawable.moment_popup_bg);
        int px = dp(context, 14);
        int py = dp(context, 10);
        container.setPadding(px, py, px, py);

        LinearLayout itemLike = new LinearLayout(context);
        itemLike.setOrientation(LinearLayout.HORIZONTAL);
        itemLike.setGravity(Gravity.CENTER_VERTICAL);
        TextView icon = new TextView(context);
        // The like item reflects the current state. When liked it shows a filled red heart with
        // the unlike label. Otherwise it shows an outline white heart with the like label.
        icon.setText(liked ? "♥" : "♡");
        icon.setTextColor(liked ? Color.parseColor("#FF5252") : Color.WHITE);
        icon.setTextSize(16);
        TextView lbl = new TextView(context);
        lbl.setText(liked ? context.getString(R.string.moments_more_unlike) : context.getString(R.string.moments_more_like));
        lbl.setTextColor(Color.WHITE);
        lbl.setTextSize(14);
        lbl.setPadding(dp(context, 6), 0, 0, 0);
        itemLike.addView(icon);
        itemLike.addView(lbl);
        container.addView(itemLike);
        container.addView(divider(context));

        LinearLayout itemComment = new LinearLayout(context);
        itemComment.setOrientation(LinearLayout.HORIZONTAL);
        itemComment.setGravity(Gravity.CENTER_VERTICAL);
        ImageView cIcon = new ImageView(context);
        cIcon.setImageResource(R.drawable.moment_ic_comment);
        TextView cLbl = new TextView(context);
        cLbl.setText(R.string.moments_comment);
        cLbl.setTextColor(Color.WHITE);
        cLbl.setTextSize(14);
        cLbl.setPadding(dp(context, 6), 0, 0, 0);
        itemComment.addView(cIcon);
        itemComment.addView(cLbl);
        container.addView(itemComment);

        // The click handlers are created before the PopupWindow exists, so they reach it through
        // this one-slot array. The slot is filled further down, before the popup is shown, so it
        // is set by the time any item can be clicked.
        final PopupWindow[] holder = new PopupWindow[1];
        if (showEdit) {
            container.addView(divider(context));
            TextView itemEdit = new TextView(context);
            itemEdit.setText(R.string.moments_edit);
            itemEdit.setTextColor(Color.WHITE);
            itemEdit.setTextSize(14);
            container.addView(itemEdit);
            itemEdit.setOnClickListener(v -> {
                holder[0].dismiss();
                // callback may be null, and in that case the popup still closes.
                if (callback != null) callback.onEdit();
            });
        }
        if (showDelete) {
            container.addView(divider(context));
            TextView itemDel = new TextView(context);
            itemDel.setText(R.string.delete);
            itemDel.setTextColor(Color.WHITE);
            itemDel.setTextSize(14);
            container.addView(itemDel);
            itemDel.setOnClickListener(v -> {
                holder[0].dismiss();
                if (callback != null) callback.onDelete();
            });
        }

        itemLike.setOnClickListener(v -> {
            holder[0].dismiss();
            if (callback != null) callback.onLike();
        });
        itemComment.setOnClickListener(v -> {
            holder[0].dismiss();
            if (callback != null) callback.onComment();
        });

        // The popup is focusable and outside-touchable with a transparent background, so a tap
        // outside it closes it.
        PopupWindow popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        holder[0] = popup;

        // UNSPECIFIED specs let the container report its natural size before it is attached. The
        // offsets below need that size.
        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = container.getMeasuredWidth();
        int h = container.getMeasuredHeight();
        // showAsDropDown places the popup under the anchor's bottom-left corner. Shifting it left
        // by its own width plus 8dp puts it beside the anchor, and shifting it up by half of both
        // heights lines up their centres. For an anchor 40px tall and a popup 60px tall, yOff is
        // -20 - 30 = -50.
        int yOff = -anchor.getHeight() / 2 - h / 2;
        popup.showAsDropDown(anchor, -w - dp(context, 8), yOff);
    }

    private static View divider(Context context) {
        View v = new View(context);
        // A 1dp-wide line as tall as the row, with 14dp on each side and 2dp above and below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(dp(context, 14), dp(context, 2), dp(context, 14), dp(context, 2));
        v.setLayoutParams(lp);
        v.setBackgroundColor(Color.parseColor("#777777"));
        return v;
    }

    private static int dp(Context context, float dp) {
        // Converts dp to pixels with the screen density and truncates the result. At density 2.75,
        // 14dp is 38.5 and becomes 38px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
