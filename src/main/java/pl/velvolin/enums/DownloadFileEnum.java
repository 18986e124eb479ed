/*
 * Lists the outcomes of a file download: success, a failure while downloading, or a failure while
 * saving.
 */
package pl.velvolin.enums;

public enum DownloadFileEnum {
    Success,
    DownloadingFileError,
    SavingFileError
}
