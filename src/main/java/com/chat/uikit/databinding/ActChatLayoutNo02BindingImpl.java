/*
 * Concrete binding for the chat layout. A static table maps view ids to slot indices. The public
 * constructor walks the view tree once with mapBindings to fill a 32-slot array, and the private
 * constructor casts each slot into the parent's typed fields. Slots 0 and 1 are absent from the id
 * table; they hold the root LinearLayout and the RelativeLayout, whose tags are cleared after
 * mapping. The layout declares no variables and no observable fields, so the dirty flag only
 * records that a rebind was requested, and executeBindings just clears it.
 */
package com.chat.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chat.uikit.R;

@SuppressWarnings("unchecked")
public class ActChatLayoutNo02BindingImpl extends ActChatLayoutNo02Binding  {

    /**
     * No include metadata is registered. The two included layouts are therefore found like
     * ordinary id'd views and wrapped by their own bind methods in the private constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Key is a view id and value is the slot in the bindings array. Values run from 2 to 31, must
     * be unique, and must stay below the 32 passed to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topLayout, 2);
        sViewsWithIds.put(R.id.chatUnreadLayout, 3);
        sViewsWithIds.put(R.id.panel_switch_layout, 4);
        sViewsWithIds.put(R.id.content_view, 5);
        sViewsWithIds.put(R.id.imageView, 6);
        sViewsWithIds.put(R.id.blurView, 7);
        sViewsWithIds.put(R.id.recyclerView, 8);
        sViewsWithIds.put(R.id.recyclerViewContentLayout, 9);
        sViewsWithIds.put(R.id.scrollViewLayout, 10);
        sViewsWithIds.put(R.id.callLayout, 11);
        sViewsWithIds.put(R.id.pinnedLayout, 12);
        sViewsWithIds.put(R.id.timeTv, 13);
        sViewsWithIds.put(R.id.followScrollView, 14);
        sViewsWithIds.put(R.id.bottomView, 15);
        sViewsWithIds.put(R.id.chatTopLayout, 16);
        sViewsWithIds.put(R.id.panelView, 17);
        sViewsWithIds.put(R.id.chatView, 18);
        sViewsWithIds.put(R.id.menuView, 19);
        sViewsWithIds.put(R.id.menuLayout, 20);
        sViewsWithIds.put(R.id.menuIv, 21);
        sViewsWithIds.put(R.id.emotionIv, 22);
        sViewsWithIds.put(R.id.editText, 23);
        sViewsWithIds.put(R.id.hitTv, 24);
        sViewsWithIds.put(R.id.flameIV, 25);
        sViewsWithIds.put(R.id.emotionView, 26);
        sViewsWithIds.put(R.id.sendTv, 27);
        sViewsWithIds.put(R.id.plusIv, 28);
        sViewsWithIds.put(R.id.toolbarRecyclerView, 29);
        sViewsWithIds.put(R.id.panel_container, 30);
        sViewsWithIds.put(R.id.panel_emotion, 31);
    }

    public ActChatLayoutNo02BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the slot count, covering indices 0 through 31. A view that mapBindings does not
        // find leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ActChatLayoutNo02BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means nothing is observed. Each cast must match the view type at that
        // slot: for example, slot 7 must hold a ShapeBlurView, or construction throws
        // ClassCastException. Slots 3 and 2 are wrapped in nested bindings only when non-null.
        super(bindingComponent, root, 0
            , (com.chat.base.views.blurview.ShapeBlurView) bindings[7]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[16]
            , bindings[3] != null ? ChatUnreadLayoutBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.LinearLayout) bindings[18]
            , (com.effective.android.panel.view.content.RelativeContentContainer) bindings[5]
            , (com.chat.base.ui.components.ContactEditText) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (android.view.View) bindings[26]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.TextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[19]
            , (com.effective.android.panel.view.panel.PanelContainer) bindings[30]
            , (com.effective.android.panel.view.panel.PanelView) bindings[31]
            , (com.effective.android.panel.view.PanelSwitchLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[29]
            , bindings[2] != null ? ChatTitleLayoutBinding.bind((android.view.View) bindings[2]) : null
            );
        // mapBindings located these two views through their tags. Resetting the tags to null
        // leaves them free for other use.
        this.recyclerViewLayout.setTag(null);
        this.rootView.setTag(null);
        // Stores this binding on the root view, so a later lookup of the binding for that view
        // returns this instance.
        setRootTag(root);
        // Marks everything dirty and schedules a first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding uses. Any nonzero value means a pass is
                // pending.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no layout variables, this returns true for every variableId and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so there are no cases, and false tells the base class
        // that no rebind is needed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock, so an invalidateAll arriving after this point
        // sets a fresh flag instead of being lost. No binding expressions follow.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
