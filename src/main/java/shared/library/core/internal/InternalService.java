package shared.library.core.internal;

/**
 * Internal service of the shared library.
 */
public class InternalService {
}
