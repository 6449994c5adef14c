package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad: what the listener callbacks are about.
 */
public interface Ad {
}
