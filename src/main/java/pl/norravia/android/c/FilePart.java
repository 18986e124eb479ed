package pl.norravia.android.c;

import retrofit.mime.TypedOutput;

/**
 * A file sent as a part of a multipart request.
 */
public abstract class FilePart implements TypedOutput {
}
