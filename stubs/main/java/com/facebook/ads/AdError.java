package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError, handed to onError.
 */
public class AdError {
}
