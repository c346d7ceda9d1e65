package com.chat.uikit.flagship.entity;

import java.util.List;

/**
 * Answer of GET flagship/read/detail: who read a message and who has not.
 */
public class FlagshipReadDetail {
    public List<FlagshipPerson> read;
    public List<FlagshipPerson> unread;
}
