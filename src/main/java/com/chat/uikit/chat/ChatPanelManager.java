package com.chat.uikit.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.msg.IConversationContext;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.ui.Theme;
import com.chat.base.utils.AndroidUtilities;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.sticker.adapter.StickerGridAdapter;
import com.chat.uikit.sticker.entity.StickerItem;
import com.chat.uikit.sticker.entity.StickerPackage;
import com.chat.uikit.sticker.service.StickerModel;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.msgmodel.WKImageContent;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

/**
 * The chat's sticker panel: a chip per sticker package of mine, the chosen package's stickers in a
 * grid; tapping a sticker sends it as an image message.
 */
public class ChatPanelManager {
    private final ViewGroup panel;
    private final IConversationContext conversation;
    private final LinearLayout chipRow;
    private final ArrayList<AppCompatTextView> chipViews = new ArrayList<>();
    private final StickerGridAdapter stickerAdapter = new StickerGridAdapter();
    private final Ref.BooleanRef stickerLoaded = new Ref.BooleanRef();

    public ChatPanelManager(ViewGroup panel, IConversationContext conversation) {
        this.panel = panel;
        this.conversation = conversation;
        Context ctx = panel.getContext();
        chipRow = new LinearLayout(ctx);
        HorizontalScrollView chipScroll = new HorizontalScrollView(ctx);
        chipScroll.addView(chipRow);
        RecyclerView grid = new RecyclerView(ctx);
        grid.setLayoutManager(new GridLayoutManager(ctx, 4));
        grid.setAdapter(stickerAdapter);
        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(chipScroll);
        column.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(200)));
        panel.addView(column);
        panel.setVisibility(View.GONE);
        stickerAdapter.setOnItemClickListener((adapter, view, position) -> sendSticker(stickerAdapter.getItem(position)));
    }

    /** Shows or hides the panel; my packages load the first time it shows (again after a failure). */
    public void toggle() {
        boolean show = panel.getVisibility() != View.VISIBLE;
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && !stickerLoaded.element) {
            stickerLoaded.element = true;
            StickerModel.getInstance().myPackages(
                    new StickerListResultListener(chipRow, chipViews, this, stickerAdapter, stickerLoaded));
        }
    }

    public static void refreshEmojiChips(LinearLayout chipRow, ArrayList<AppCompatTextView> chipViews,
                                         ChatPanelManager panelManager, StickerGridAdapter stickerAdapter,
                                         List<StickerPackage> packages) {
        chipRow.removeAllViews();
        chipViews.clear();
        int padding = AndroidUtilities.dp(10);
        for (StickerPackage pkg : packages) {
            AppCompatTextView chip = new AppCompatTextView(chipRow.getContext());
            chip.setText(pkg.name);
            chip.setPadding(padding, padding, padding, padding);
            chip.setOnClickListener(v -> panelManager.showPackage(pkg, chip, chipViews, stickerAdapter));
            chipRow.addView(chip);
            chipViews.add(chip);
        }
        if (packages.isEmpty()) {
            stickerAdapter.setList(null);
        } else {
            panelManager.showPackage(packages.get(0), chipViews.get(0), chipViews, stickerAdapter);
        }
    }

    private void showPackage(StickerPackage pkg, AppCompatTextView chip, List<AppCompatTextView> chipViews,
                             StickerGridAdapter adapter) {
        for (AppCompatTextView c : chipViews) {
            c.setTextColor(c == chip ? Theme.colorAccount : 0xFF888888);
        }
        StickerModel.getInstance().listItems(pkg.package_id, new IRequestResultListener<List<StickerItem>>() {
            @Override
            public void onSuccess(List<StickerItem> result) {
                adapter.setList(result);
            }

            @Override
            public void onFail(int code, String msg) {
                WKToastUtils.getInstance().showToastNormal(msg);
            }
        });
    }

    private void sendSticker(StickerItem item) {
        WKImageContent content = new WKImageContent();
        content.url = item.image_url;
        WKIM.getInstance().getMsgManager().send(content, conversation.getChatChannelInfo());
    }
}
