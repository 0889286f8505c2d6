package com.google.ads;

/**
 * Stand-in for the ad network SDK's ad type (no registry serves that SDK): what an AdListener
 * hears about.
 */
public interface Ad {
}
