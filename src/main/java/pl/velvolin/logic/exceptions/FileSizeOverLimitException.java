package pl.velvolin.logic.exceptions;

/**
 * A file is larger than an upload takes.
 */
public class FileSizeOverLimitException extends Exception {
}
