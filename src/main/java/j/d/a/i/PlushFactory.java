package j.d.a.i;

/**
 * Creates push messages.
 */
public interface PlushFactory {
}
