package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * A quest of the user as listed on the player info card; it carries the quest fields of MsgQuest.
 */
public class MsgUserQuest extends MsgQuest {
}
