package com.chat.base.endpoint.entity;

import com.xinbida.wukongim.entity.WKChannel;

import java.util.List;

/**
 * Asks the contacts module to let the user pick contacts ("choose_contacts"); the picked ones
 * come back through {@link IChooseBack}.
 */
public class ChooseContactsMenu {
    /** Most contacts that may be picked; -1 for no limit. */
    public final int maxCount;
    /** True when several contacts may be picked. */
    public final boolean multiChoose;
    /** True when the logged-in user is offered too. */
    public final boolean includeSelf;
    /** Contacts shown as already picked; may be null. */
    public final List<WKChannel> defaultSelected;
    public final IChooseBack iChooseBack;

    public ChooseContactsMenu(int maxCount, boolean multiChoose, boolean includeSelf,
                              List<WKChannel> defaultSelected, IChooseBack iChooseBack) {
        this.maxCount = maxCount;
        this.multiChoose = multiChoose;
        this.includeSelf = includeSelf;
        this.defaultSelected = defaultSelected;
        this.iChooseBack = iChooseBack;
    }

    public interface IChooseBack {
        void onBack(List<WKChannel> selectedList);
    }
}
