package com.norravia.common.util;

/**
 * Utilities of the common module.
 */
public class UtilityProvider {
}
