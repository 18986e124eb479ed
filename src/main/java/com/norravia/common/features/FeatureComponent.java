package com.norravia.common.features;

/**
 * Feature switches of the common module.
 */
public class FeatureComponent {
}
