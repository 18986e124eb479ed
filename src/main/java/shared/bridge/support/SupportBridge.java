package shared.bridge.support;

/**
 * Bridge to the support module.
 */
public class SupportBridge {
}
