package com.norravia.common.util;

/**
 * Resolves utilities of the common module.
 */
public class UtilityResolver {
}
