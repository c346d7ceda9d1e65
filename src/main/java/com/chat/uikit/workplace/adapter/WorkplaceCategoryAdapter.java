/*
 * Binds category chips and highlights the chip at selectedPosition with the selected color and
 * bold text, while the others stay normal. Selection starts at index 0.
 */
package com.chat.uikit.workplace.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.workplace.entity.WorkplaceCategory;

public class WorkplaceCategoryAdapter extends BaseQuickAdapter<WorkplaceCategory, BaseViewHolder> {

    private int selectedPosition = 0;

    public WorkplaceCategoryAdapter() {
        super(R.layout.item_workplace_category);
    }

    public void setSelectedPosition(int position) {
        // Rebinds every row so the old chip loses its highlight and the new one gains it. A
        // position outside the list matches no row, so no chip is highlighted.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorkplaceCategory item) {
        TextView chipTv = holder.getView(R.id.chipTv);
        chipTv.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
        boolean selected = holder.getAdapterPosition() == selectedPosition;
        chipTv.setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.tab_text_selected : R.color.tab_text_normal));
        // Passing null keeps the view's default typeface family and switches only its style.
        chipTv.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
