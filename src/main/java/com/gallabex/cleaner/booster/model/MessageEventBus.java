package com.gallabex.cleaner.booster.model;

/**
 * Event posted through EventBus between screens.
 */
public class MessageEventBus {
    public String receiveName;
    public int type;
    public int scanovercputemp;
    public int coolhowmuch;
}
