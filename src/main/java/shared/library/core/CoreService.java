package shared.library.core;

/**
 * Core service of the shared library.
 */
public class CoreService {
}
